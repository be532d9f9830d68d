package com.evrito.mopub.sdk

import android.os.Looper
import com.evrito.mopub.example.BANNER_JSON
import com.evrito.mopub.example.UNIT_ID
import com.evrito.mopub.example.callbackListener
import com.evrito.mopub.example.idleUntil
import com.evrito.mopub.example.initializeMoPub
import com.evrito.mopub.example.startActivity
import com.evrito.mopub.stubs.AdServerStandIn
import com.mopub.common.MoPub
import com.mopub.network.Networking
import java.time.Duration
import org.junit.After
import org.robolectric.Shadows.shadowOf

/**
 * The engine's side for the tests, as the README's example joins it: an activity, the ad server
 * stand-in with an ad for UNIT_ID, and a MopubSdkImpl whose callbacks are recorded.
 */
abstract class EngineTestHost {
    val activity = startActivity()
    val server = AdServerStandIn().apply { start() }
    val ad = AdServerStandIn.NativeAd("Klondike", "Three draws a day", "Play", "${server.address}/landing")
    val events = mutableListOf<String>()
    val listener = callbackListener { events.add(it) }
    val sdk = MopubSdkImpl()

    fun unitset(refreshSeconds: Int, vararg ids: String) = """{"config":{"native_refresh_rate":$refreshSeconds},
        "banner_units":[${ids.joinToString { """{"type":"Native","ad_unit_id":"$it"}""" }}]}"""

    /** MoPub as a new process has it: not initialised, no request queue. */
    fun resetMoPub() {
        MoPub::class.java.getDeclaredMethod("resetMoPub").apply { isAccessible = true }.invoke(null)
        Networking.clearForTesting()
    }

    /** MoPub.initializeSdk pointed at the stand-in, then onSdkInitialized when it finishes. */
    fun initialize(unitsetJson: String = unitset(30, UNIT_ID)) {
        resetMoPub()
        var done = false
        initializeMoPub(activity, server) {
            sdk.onSdkInitialized(activity, unitsetJson, BANNER_JSON, listener)
            done = true
        }
        idleUntil("the initialisation") { done }
    }

    fun await(event: String, times: Int = 1) = idleUntil(event) { events.count { it.startsWith(event) } >= times }

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @After
    fun stopServer() {
        sdk.invalidate()
        server.stop()
    }
}
