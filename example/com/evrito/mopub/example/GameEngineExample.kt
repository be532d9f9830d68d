/*
 * The start: does the game engine's part, and no more, under Robolectric (the Android host here)
 * through the library's real classes, with ads from the ad server stand-in. Run it with
 *     mvn -B test -Dtest=GameEngineExample
 */
package com.evrito.mopub.example

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import com.evrito.mopub.R
import com.evrito.mopub.mytarget.advertisement.adapter.custom.MyTargetAdapterConfiguration
import com.evrito.mopub.sdk.IAdWrapperCallbackListener
import com.evrito.mopub.sdk.MopubSdkImpl
import com.evrito.mopub.sdk.logger.LoggerManagerImpl
import com.evrito.mopub.stubs.AdServerStandIn
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.network.Networking
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog

const val UNIT_ID = "b195f8dd8ded45fe847ad89ed1d016da"
const val UNITSET_JSON = """{"config":{"rv_id":"","inter_id":"","rv_lifetime":0,"inter_lifetime":0,
"native_refresh_rate":30,"banner_unit_request_timeout":10},"banner_units":[{"type":"Native","ad_unit_id":"$UNIT_ID"}]}"""
const val BANNER_JSON = """{"rtouroudne":3,"posuotuabu":60}"""

/** Runs the main looper, with its clock, until the condition holds. */
fun idleUntil(what: String, condition: () -> Boolean) {
    repeat(500) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting for $what")
}

/**
 * An activity as Android starts it, with the permissions Android grants at install. Frames wait
 * for the clock, so the banner's endless autoscroll does not run the clock on by itself.
 */
fun startActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get().also {
    ShadowChoreographer.setPaused(true)
    shadowOf(it.application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
}

/** A callback listener that hands each callback on as "name(arguments)". */
fun callbackListener(onCallback: (String) -> Unit) =
    Proxy.newProxyInstance(IAdWrapperCallbackListener::class.java.classLoader, arrayOf(IAdWrapperCallbackListener::class.java)) { _, method, args ->
        onCallback("${method.name}(${args?.joinToString() ?: ""})")
        null
    } as IAdWrapperCallbackListener

/** Points MoPub at the stand-in, then initialises it as the engine does, myTarget included. */
fun initializeMoPub(activity: Activity, server: AdServerStandIn, onInitialized: () -> Unit) {
    Networking.getRequestQueue(activity, server.urlRewriter)
    val configuration = SdkConfiguration.Builder(UNIT_ID)
        .withAdditionalNetwork(MyTargetAdapterConfiguration::class.java.name)
        .build()
    MoPub.initializeSdk(activity, configuration) { onInitialized() }
}

@RunWith(RobolectricTestRunner::class)
class GameEngineExample {

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val activity = startActivity()
        val server = AdServerStandIn()
        server.serve(UNIT_ID, AdServerStandIn.NativeAd("Solitaire Club", "Daily tournaments with friends", "Play", "${server.address}/landing"))
        server.start()
        LoggerManagerImpl().apply {
            enableConsoleLog()
            enableMopubLog()
        }

        val events = mutableListOf<String>()
        val listener = callbackListener {
            events.add(it.substringBefore("("))
            println("[engine] $it")
        }
        val sdk = MopubSdkImpl()
        initializeMoPub(activity, server) {
            sdk.onSdkInitialized(activity, UNITSET_JSON, BANNER_JSON, listener)
            events.add("initialised")
        }
        idleUntil("the initialisation") { "initialised" in events }

        sdk.loadBannerUnity(50, 0, 1)
        idleUntil("the ad") { "onAdLoaded" in events }
        sdk.visibleBanner()
        idleUntil("the impression") { "onAdShown" in events }
        activity.findViewById<View>(R.id.native_cta)!!.performClick()
        sdk.destroyBanner()
        sdk.invalidate()
        idleUntil("the trackers") { server.trackerHits.size == 2 }
        println("[ad server] tracker hits: ${server.trackerHits}")
        server.stop()
    }
}
