/*
 * Tests Configuration.fromJson. Units are read in order with their format and id, and the refresh
 * rate and both click settings come through. An empty unitset throws IllegalArgumentException, and
 * an empty or blank click settings string gives BannerClickSettings(0, 0).
 */
package com.evrito.mopub.sdk.configuration

import com.evrito.mopub.mytarget.advertisement.AdFormatDto
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ConfigurationTest {
    private val unitset = """{"config":{"native_refresh_rate":45},"banner_units":[{"type":"Native","ad_unit_id":"a1"},{"type":"Native","ad_unit_id":"b2"}]}"""

    @Test
    fun readsUnitsAndClickSettings() {
        val configuration = Configuration.fromJson(unitset, """{"rtouroudne":4,"posuotuabu":55}""")
        assertEquals(listOf(AdFormatDto.NATIVE to "a1", AdFormatDto.NATIVE to "b2"), configuration.unitset.banners.map { it.format to it.id })
        assertEquals(45, configuration.unitset.config.nativeBannerRefreshTimeout)
        // The two fields of the second JSON become the two arguments in the same order.
        assertEquals(BannerClickSettings(4, 55), configuration.clickableBannerSettings)
    }

    @Test
    fun refusesAnEmptyUnitsetAndZeroesMissingClickSettings() {
        assertThrows(IllegalArgumentException::class.java) { Configuration.fromJson("", "") }
        assertEquals(BannerClickSettings(0, 0), Configuration.fromJson(unitset, "").clickableBannerSettings)
        // A string of spaces counts as missing, just like the empty one.
        assertEquals(BannerClickSettings(0, 0), Configuration.fromJson(unitset, "  ").clickableBannerSettings)
    }
}
