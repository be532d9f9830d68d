/*
 * Drives NativeBannerAdapter against the test ad server through EngineTestHost, recording the
 * adapter's listener calls as strings in adapterEvents. Each test initialises MoPub, builds an
 * adapter for a unit, then calls show, cache, hide, invalidate or isReady. It then idles the main
 * looper until the expected event count appears. The cases are a show asked before the load, a
 * repeated cache call, a no-fill retry after the refresh interval, and which ready listener gets
 * the answer.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

import android.view.View
import android.widget.FrameLayout
import com.evrito.mopub.example.UNIT_ID
import com.evrito.mopub.example.idleUntil
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.BannerSize
import com.evrito.mopub.mytarget.advertisement.listeners.AdAdapterListenerStub
import com.evrito.mopub.sdk.AppPauseInformer
import com.evrito.mopub.sdk.EngineTestHost
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings
import com.mopub.nativeads.NativeErrorCode.EMPTY_AD_RESPONSE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeBannerAdapterTest : EngineTestHost() {
    private val container = FrameLayout(activity).also { activity.setContentView(it) }
    private val adapterEvents = mutableListOf<String>()
    /**
     * Only five callbacks are overridden; onAdFailed keeps its error text so a test can match the
     * exact error code.
     */
    private val adapterListener = object : AdAdapterListenerStub() {
        override fun onAdRequest(adapter: AdAdapter) { adapterEvents.add("onAdRequest") }
        override fun onAdLoaded(adapter: AdAdapter) { adapterEvents.add("onAdLoaded") }
        override fun onAdFailed(adapter: AdAdapter, error: String) { adapterEvents.add("onAdFailed $error") }
        override fun onAdAttached(adapter: AdAdapter) { adapterEvents.add("onAdAttached") }
        override fun onAdClose(adapter: AdAdapter) { adapterEvents.add("onAdClose") }
    }

    /**
     * The third argument, 5000, matches the 5000 ms the no-fill test idles before it expects a
     * second failure.
     */
    private fun adapter(unit: String) =
        NativeBannerAdapter(unit, NativeBannerRendersFactoryImpl(), 5000, BannerClickSettings(0, 0), AppPauseInformer())
            .apply { addListener(adapterListener) }

    /**
     * Matching is by prefix, so "onAdFailed" counts a failure whatever error text follows it.
     */
    private fun awaitAdapter(event: String, times: Int = 1) =
        idleUntil(event) { adapterEvents.count { it.startsWith(event) } >= times }

    @Test
    fun attachesAShowAskedBeforeTheLoadAndRequestsOnceWhileLoading() {
        server.serve(UNIT_ID, ad)
        initialize()
        val banner = adapter(UNIT_ID)
        // show comes before any ad exists; the adapter must remember it and attach once the load
        // finishes.
        banner.show()
        banner.cache(activity, container, BannerSize.HEIGHT_50, BannerOrientation.HORIZONTAL)
        // The second cache arrives while the first load is pending, and the expected list below
        // holds a single onAdRequest.
        banner.cache(activity, container, BannerSize.HEIGHT_50, BannerOrientation.HORIZONTAL)
        awaitAdapter("onAdAttached")
        assertEquals(listOf("onAdRequest", "onAdLoaded", "onAdAttached"), adapterEvents)

        // hide and show only change the container's visibility and do not attach again, so
        // onAdAttached stays at one.
        banner.hide()
        assertEquals(View.GONE, container.visibility)
        banner.show()
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, adapterEvents.count { it == "onAdAttached" })

        // invalidate must empty the container, report onAdClose last and leave isReady false.
        banner.invalidate()
        assertEquals("onAdClose", adapterEvents.last())
        assertEquals(0, container.childCount)
        assertFalse(banner.isReady)
    }

    @Test
    fun reportsNoFillAndRequestsAgainAfterTheRefreshInterval() {
        initialize()
        // No ad is served for this unit, so the server answers with an empty response.
        adapter("unit-without-ads").cache(activity, container, BannerSize.HEIGHT_90, BannerOrientation.VERTICAL)
        awaitAdapter("onAdFailed")
        idleFor(5000)
        awaitAdapter("onAdFailed", 2)
        // The retry after the interval fails again without a new onAdRequest event, giving one
        // request and two failures.
        assertEquals(listOf("onAdRequest", "onAdFailed $EMPTY_AD_RESPONSE", "onAdFailed $EMPTY_AD_RESPONSE"), adapterEvents)
    }

    @Test
    fun answersOnlyTheLatestReadyWaitOnTheLoad() {
        server.serve(UNIT_ID, ad)
        initialize()
        val answers = mutableListOf<String>()
        fun readyListener(name: String) = object : AdReadyListener {
            override fun ready() { answers.add("$name ready") }
            override fun notReady() { answers.add("$name notReady") }
        }
        val first = readyListener("first")
        val second = readyListener("second")
        val banner = adapter(UNIT_ID)
        // Two waits are registered before any load. Only the second, latest one is answered, and
        // the first gets neither ready nor notReady.
        banner.isReady(5000, first)
        banner.isReady(5000, second)
        banner.cache(activity, container, BannerSize.HEIGHT_50, BannerOrientation.HORIZONTAL)
        awaitAdapter("onAdLoaded")
        // A short idle lets any callback posted after onAdLoaded run before the check.
        idleFor(10)
        assertEquals(listOf("second ready"), answers)
    }
}
