/*
 * Exercises MopubSdkImpl end to end under Robolectric through EngineTestHost, with the engine's
 * callbacks recorded as "name(arguments)" strings in events. The test ad server supplies the ad,
 * and getPrivateProperty reads private fields to check the adapter and the overlay container.
 * Calls made before onSdkInitialized, or before MoPub finishes initialising, are either failed at
 * once or queued and replayed. The tests also cover loading, showing, hiding, destroying,
 * readiness, GDPR consent, refresh with pause, clicks, and release by invalidate.
 */
package com.evrito.mopub.sdk

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.evrito.mopub.R
import com.evrito.mopub.example.UNIT_ID
import com.evrito.mopub.mytarget.advertisement.AdFormatDto.NATIVE
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.BannerSize
import com.evrito.mopub.mytarget.advertisement.adapter.AdReadyListener
import com.evrito.mopub.mytarget.advertisement.adapter.NativeBannerAdapter
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings
import com.evrito.mopub.utils.getPrivateProperty
import com.mopub.common.MoPub
import com.mopub.common.privacy.ConsentStatus
import com.mopub.nativeads.NativeErrorCode
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MopubSdkImplTest : EngineTestHost() {
    /**
     * The three callbacks a successful overlay load produces, in this order.
     */
    private val loaded = listOf("onBannerCreated()", "onAdRequest(NATIVE, $UNIT_ID)", "onAdLoaded(NATIVE, $UNIT_ID)")
    /**
     * Reads MoPub's consent status, which enableGDPR sets once MoPub is initialised.
     */
    private val consent get() = MoPub.getPersonalInformationManager()!!.personalInfoConsentStatus
    /**
     * Read afresh on every access, so it reflects whatever bannerManipulator the SDK holds at that
     * moment.
     */
    private val container get() = ((sdk getPrivateProperty "bannerManipulator") as BannerManipulator).getContainer()

    /** The overlay's banner: shown, attached and counted, as the engine sees it. */
    private fun showBanner() {
        // Loads a 50-high horizontal banner at position 1, the bottom edge, asks to show it and
        // waits for the impression.
        server.serve(UNIT_ID, ad)
        initialize()
        sdk.loadBannerUnity(50, 0, 1)
        sdk.visibleBanner()
        await("onAdShown")
    }

    @Test
    fun initialisesWithTheConfigurationAndReplaysQueuedCommands() {
        // GDPR is set before any initialisation, so the command is queued and replayed after
        // onSdkInitialized.
        sdk.enableGDPR(false)
        // Refresh is 7 seconds and two native units are listed. The adapter ends up with UNIT_ID
        // and 7000 ms.
        initialize(unitset(7, "first-unit", UNIT_ID))
        val adapter = ((sdk getPrivateProperty "adList") as Map<*, *>)[NATIVE] as NativeBannerAdapter
        assertEquals(UNIT_ID, adapter.adUnitId)
        assertEquals(7000L, adapter getPrivateProperty "refreshRate")
        // 3 and 60 are the two fields of BANNER_JSON, in order.
        assertEquals(BannerClickSettings(3, 60), adapter getPrivateProperty "bannerClickSettings")
        assertEquals(ConsentStatus.EXPLICIT_NO, consent)
        // An empty unitset makes onSdkInitialized throw, as Configuration.fromJson does.
        assertThrows(IllegalArgumentException::class.java) { sdk.onSdkInitialized(activity, "", "", listener) }
    }

    @Test
    fun loadsABannerOnTheOverlay() {
        server.serve(UNIT_ID, ad)
        resetMoPub()
        // MoPub is reset and not initialised here, so the load that follows fails at once with a
        // null unit id and the message below.
        sdk.onSdkInitialized(activity, unitset(30, UNIT_ID), "", listener)
        sdk.loadBannerUnity(50, 0, 1)
        assertEquals(listOf("onAdFailed(NATIVE, null, loadBannerUnity() call before onSdkInitialized() or MopubSdk is not initialized)"), events)
        events.clear()

        initialize()
        sdk.loadBannerUnity(50, 0, 1)
        await("onAdLoaded")
        assertEquals(loaded, events)
        val params = container.layoutParams as RelativeLayout.LayoutParams
        // Robolectric's default screen, 320 dp wide at density 1, gives a 320 x 50 container
        // aligned to the bottom edge.
        assertEquals(320 to 50, params.width to params.height)
        assertEquals(RelativeLayout.TRUE, params.rules[RelativeLayout.ALIGN_PARENT_BOTTOM])
        assertEquals(0f, container.rotation)
        // Each argument is checked against its own set: size 100, orientation 2 and position 4 are
        // each refused.
        assertThrows(IllegalArgumentException::class.java) { sdk.loadBannerUnity(100, 0, 1) }
        assertThrows(IllegalArgumentException::class.java) { sdk.loadBannerUnity(50, 2, 1) }
        assertThrows(IllegalArgumentException::class.java) { sdk.loadBannerUnity(50, 0, 4) }
    }

    @Test
    fun loadsIntoTheCallersContainerOnceInitialised() {
        server.serve(UNIT_ID, ad)
        resetMoPub()
        val own = FrameLayout(activity).also { activity.setContentView(it) }
        // This load into the caller's container happens before initialisation. It fails once while
        // MoPub is not initialised, then is replayed and loads after initialize.
        sdk.loadBannerWithContainer(own, BannerSize.HEIGHT_90, BannerOrientation.VERTICAL)
        sdk.onSdkInitialized(activity, unitset(30, UNIT_ID), "", listener)
        assertTrue(events.single().startsWith("onAdFailed(NATIVE, null, "))

        initialize()
        await("onAdLoaded")
        sdk.visibleBanner()
        await("onBannerAttached")
        val wrapper = own.getChildAt(0)
        // The vertical wrapper is 90 px wide and fills its parent's height.
        assertEquals(90 to ViewGroup.LayoutParams.MATCH_PARENT, wrapper.layoutParams.width to wrapper.layoutParams.height)
        assertTrue(wrapper.findViewById<View>(R.id.native_title) != null)
    }

    @Test
    fun showsTheBannerAskedForBeforeInitialisation() {
        server.serve(UNIT_ID, ad)
        resetMoPub()
        sdk.onSdkInitialized(activity, unitset(30, UNIT_ID), "", listener)
        // A show asked before any ad or initialisation is remembered, and the banner loaded later
        // is attached and shown without another call.
        sdk.visibleBanner()
        initialize()
        sdk.loadBannerUnity(50, 0, 0)
        await("onAdShown")
        assertEquals(listOf("onBannerAttached($UNIT_ID)", "onAdShown(NATIVE, $UNIT_ID)"), events.takeLast(2))
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(50, container.getChildAt(0).layoutParams.height)
    }

    @Test
    fun hidesTheBannerAndShowsItAgain() {
        showBanner()
        // Hiding and showing change visibility only; the single child stays attached throughout.
        sdk.hideBanner()
        assertEquals(View.GONE, container.visibility)
        sdk.visibleBanner()
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, container.childCount)
    }

    @Test
    fun destroysTheBannerAndItsQueuedCommands() {
        resetMoPub()
        sdk.onSdkInitialized(activity, unitset(30, UNIT_ID), "", listener)
        sdk.visibleBanner()
        // destroyBanner drops the queued show, so the later load attaches nothing on its own.
        sdk.destroyBanner()
        server.serve(UNIT_ID, ad)
        initialize()
        sdk.loadBannerUnity(50, 0, 1)
        await("onAdLoaded")
        // 1.5 s of idle gives a still-queued show time to fire before the count is checked.
        idleFor(1500)
        assertEquals(0, events.count { it.startsWith("onBannerAttached") })
        sdk.visibleBanner()
        await("onAdShown")
        val shown = container
        // Destroying a shown banner reports onAdClosed and empties the container it was in.
        sdk.destroyBanner()
        assertEquals("onAdClosed(NATIVE, $UNIT_ID)", events.last())
        assertEquals(0, shown.childCount)
        // A load after destroy builds a new banner, so onBannerCreated is seen twice.
        sdk.loadBannerUnity(50, 0, 1)
        assertEquals(2, events.count { it == "onBannerCreated()" })
    }

    @Test
    fun answersWhetherAnAdIsReady() {
        server.serve(UNIT_ID, ad)
        initialize()
        val answers = mutableListOf<String>()
        val readyListener = object : AdReadyListener {
            override fun ready() { answers.add("ready") }
            override fun notReady() { answers.add("notReady") }
        }
        // Nothing is loaded yet, so the 500 ms wait runs out and answers notReady.
        sdk.isReady(NATIVE, 500, readyListener)
        idleFor(600)
        assertFalse(sdk.isReady(NATIVE))
        sdk.loadBannerUnity(50, 0, 1)
        await("onAdLoaded")
        assertTrue(sdk.isReady(NATIVE))
        // The ad is already loaded, so this wait answers ready.
        sdk.isReady(NATIVE, 500, readyListener)
        // A new MopubSdkImpl that was never initialised answers notReady.
        MopubSdkImpl().isReady(NATIVE, 500, readyListener)
        assertEquals(listOf("notReady", "ready", "notReady"), answers)
    }

    @Test
    fun setsGdprConsentQueuedBeforeInitialisation() {
        sdk.enableGDPR(true)
        // With no native unit the replayed command fails the check again: it is queued, not looped.
        val replay = thread(isDaemon = true) { sdk.onSdkInitialized(activity, unitset(30), "", listener) }
        // join returns after at most 5 s; isAlive then shows whether onSdkInitialized returned on
        // that thread.
        replay.join(5000)
        assertFalse(replay.isAlive)
        initialize()
        // After MoPub's initialisation the queued consent is applied as EXPLICIT_YES, and the
        // later call takes effect at once.
        assertEquals(ConsentStatus.EXPLICIT_YES, consent)
        sdk.enableGDPR(false)
        assertEquals(ConsentStatus.EXPLICIT_NO, consent)
    }

    @Test
    fun refreshesEveryIntervalAndWaitsWhilePaused() {
        server.serve(UNIT_ID, ad)
        // With a 5 s refresh, one interval of idle brings the second load.
        initialize(unitset(5, UNIT_ID))
        sdk.loadBannerUnity(50, 0, 1)
        await("onAdLoaded")
        idleFor(5000)
        await("onAdLoaded", 2)
        // While paused, two intervals pass with no new load. The sleep and short idle let any work
        // from other threads post back before the count.
        sdk.setPause(true)
        idleFor(5000)
        idleFor(5000)
        Thread.sleep(300)
        idleFor(100)
        assertEquals(2, events.count { it.startsWith("onAdLoaded") })
        // Unpausing lets the next interval load a third ad.
        sdk.setPause(false)
        idleFor(5000)
        await("onAdLoaded", 3)
    }

    @Test
    fun reportsClicksImpressionsAndFailures() {
        showBanner()
        // Clicking the call-to-action view reports onAdClick right after onAdShown.
        activity.findViewById<View>(R.id.native_cta)!!.performClick()
        assertEquals(listOf("onAdShown(NATIVE, $UNIT_ID)", "onAdClick(NATIVE, $UNIT_ID)"), events.takeLast(2))
        val other = MopubSdkImpl()
        // A second SDK instance, with a unit the server has no ad for, reports the empty response
        // with that unit id.
        other.onSdkInitialized(activity, unitset(30, "unit-without-ads"), "", listener)
        other.loadBannerUnity(50, 0, 1)
        await("onAdFailed")
        assertEquals("onAdFailed(NATIVE, unit-without-ads, ${NativeErrorCode.EMPTY_AD_RESPONSE})", events.last())
        other.invalidate()
    }

    @Test
    fun releasesEverything() {
        sdk.enableGDPR(true)
        // invalidate also drops the queued GDPR command, so consent is not set to yes after
        // initialisation.
        sdk.invalidate()
        server.serve(UNIT_ID, ad)
        initialize(unitset(5, UNIT_ID))
        assertTrue(consent != ConsentStatus.EXPLICIT_YES)
        sdk.loadBannerUnity(50, 0, 1)
        await("onAdLoaded")
        // invalidate closes the loaded banner and stops the 5 s refresh, so no event is added over
        // 6 s of idle and nothing is ready.
        sdk.invalidate()
        assertEquals("onAdClosed(NATIVE, $UNIT_ID)", events.last())
        val count = events.size
        idleFor(6000)
        Thread.sleep(300)
        idleFor(100)
        assertEquals(count, events.size)
        assertFalse(sdk.isReady(NATIVE))
    }
}
