/*
 * Tests string and number lookups. GDPRState.enumOf maps the strings shown to states, and
 * "ALLOWED" and null fall back to UNKNOWN. The banner fromValue lookups throw
 * IllegalArgumentException on values outside their sets.
 */
package com.evrito.mopub.sdk

import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.BannerSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class GDPRStateTest {
    @Test
    fun readsConsentStatesByName() {
        assertEquals(GDPRState.ALLOW_CANCELED, GDPRState.enumOf("allow_cancelled"))
        // The uppercase name "ALLOWED" is not matched and yields UNKNOWN.
        assertEquals(GDPRState.UNKNOWN, GDPRState.enumOf("ALLOWED"))
        assertEquals(GDPRState.UNKNOWN, GDPRState.enumOf(null))
        // Only ALLOWED and NOT_NEEDED count as allowing, in declaration order.
        assertEquals(listOf(GDPRState.ALLOWED, GDPRState.NOT_NEEDED), GDPRState.values().filter { it.isAllowed() })
    }

    @Test
    fun refusesUnknownBannerValues() {
        assertEquals(BannerSize.HEIGHT_280, BannerSize.fromValue(280))
        assertEquals(BannerOrientation.VERTICAL, BannerOrientation.fromValue(1))
        assertEquals(BannerPosition.RIGHT, BannerPosition.fromValue(3))
        // 100 is not one of BannerSize's values, so fromValue throws rather than returning a
        // default.
        assertThrows(IllegalArgumentException::class.java) { BannerSize.fromValue(100) }
        assertThrows(IllegalArgumentException::class.java) { BannerOrientation.fromValue(-1) }
        assertThrows(IllegalArgumentException::class.java) { BannerPosition.fromValue(4) }
    }
}
