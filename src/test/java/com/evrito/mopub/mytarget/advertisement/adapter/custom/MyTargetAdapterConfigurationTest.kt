/*
 * Tests MyTargetAdapterConfiguration. initializeNetwork must report success for its own class to
 * the listener. fillCustomParams copies gender, age and the two ids from the extras map into
 * myTarget's CustomParams and sets the mediation param to "2" in both cases shown. Values that
 * break its rules are left out.
 */
package com.evrito.mopub.mytarget.advertisement.adapter.custom

import com.mopub.common.AdapterConfiguration
import com.mopub.common.OnNetworkInitializationFinishedListener
import com.mopub.mobileads.MoPubErrorCode
import com.my.target.common.CustomParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyTargetAdapterConfigurationTest {
    @Test
    fun reportsItsInitialisationAndCopiesTheExtras() {
        var reported: Pair<Class<out AdapterConfiguration>, MoPubErrorCode>? = null
        // A null extras map is passed; the listener must be called before initializeNetwork
        // returns, since reported is checked right after.
        MyTargetAdapterConfiguration().initializeNetwork(RuntimeEnvironment.getApplication(), null,
            OnNetworkInitializationFinishedListener { type, code -> reported = type to code })
        assertEquals(MyTargetAdapterConfiguration::class.java to MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS, reported)

        val params = CustomParams()
        MyTargetAdapterConfiguration.fillCustomParams(params, mapOf("mytarget_gender" to "2", "mytarget_age" to "31",
            "mytarget_vk_id" to "vk7", "mytarget_ok_id" to "ok9"))
        // Gender and age arrive as strings but read back as the Ints 2 and 31, while the ids stay
        // strings.
        assertEquals(listOf("2", 2, 31, "vk7", "ok9"),
            listOf(params.getCustomParam("mediation"), params.gender, params.age, params.getVKId(), params.getOkId()))
    }

    @Test
    fun leavesOutValuesOutsideTheRules() {
        val params = CustomParams()
        // Gender 3, age 0 and empty ids are all refused, leaving each field null, yet the
        // mediation param is still set.
        MyTargetAdapterConfiguration.fillCustomParams(params, mapOf("mytarget_gender" to "3", "mytarget_age" to "0",
            "mytarget_vk_id" to "", "mytarget_ok_id" to ""))
        assertEquals("2", params.getCustomParam("mediation"))
        assertEquals(listOf(null, null, null, null), listOf(params.gender, params.age, params.getVKId(), params.getOkId()))
        // Non-numeric input differs by field: gender "male" gives 0, while age "old" stays null.
        MyTargetAdapterConfiguration.fillCustomParams(params, mapOf("mytarget_gender" to "male", "mytarget_age" to "old"))
        assertEquals(0, params.gender)
        assertNull(params.age)
    }
}
