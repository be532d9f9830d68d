/*
 * Connects a host app to MoPub native banner adapters and relays their events back through an
 * IAdWrapperCallbackListener. onSdkInitialized parses the JSON configuration and builds native
 * adapters into adList, which is keyed by format. It then replays any commands that were queued
 * earlier. Banner loads and shows, plus GDPR changes, are queued in pendingQueue when the
 * initialization check fails or no activity is set. invalidate tears down the adapters, the
 * listener, the queue and coroutines, then clears activity so that later calls queue again.
 */
package com.evrito.mopub.sdk

import android.app.Activity
import android.view.ViewGroup
import com.mopub.common.MoPub
import com.mopub.network.ImpressionData
import com.mopub.network.ImpressionListener
import com.mopub.network.ImpressionsEmitter
import com.evrito.mopub.mytarget.advertisement.AdFormatDto
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.BannerSize
import com.evrito.mopub.mytarget.advertisement.adapter.AdAdapter
import com.evrito.mopub.mytarget.advertisement.adapter.AdBanner
import com.evrito.mopub.mytarget.advertisement.adapter.AdReadyListener
import com.evrito.mopub.mytarget.advertisement.adapter.NativeBannerAdapter
import com.evrito.mopub.mytarget.advertisement.adapter.NativeBannerRendersFactory
import com.evrito.mopub.mytarget.advertisement.adapter.NativeBannerRendersFactoryImpl
import com.evrito.mopub.mytarget.advertisement.listeners.AdAdapterListener
import com.evrito.mopub.sdk.configuration.Configuration
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings
import com.evrito.mopub.sdk.configuration.units.Unitset
import com.evrito.mopub.sdk.pending.CommandType
import com.evrito.mopub.sdk.pending.PendingCommand
import com.evrito.mopub.sdk.pending.PendingCommandQueue
import com.evrito.mopub.sdk.pending.PendingCommandQueueImpl
import com.evrito.mopub.sdk.pending.PendingGDPR
import com.evrito.mopub.sdk.pending.PendingLoadBanner
import com.evrito.mopub.sdk.pending.PendingShowBanner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import timber.log.Timber

class MopubSdkImpl : MopubSdk, ImpressionListener, AdAdapterListener {

    /**
     * Set in onSdkInitialized and cleared last in invalidate; while it is null, the banner calls
     * that fall back to the queue are queued rather than run on the UI thread.
     */
    private var activity: Activity? = null
    private var adWrapperCallbackListener: IAdWrapperCallbackListener? = null
    /**
     * Reused across loads while the requested orientation and position stay the same.
     */
    private var bannerManipulator: BannerManipulator? = null

    /**
     * Keyed by format, so it holds at most one adapter per AdFormatDto.
     */
    private val adList = mutableMapOf<AdFormatDto, AdAdapter>()
    private val nativeBannerRendersFactory: NativeBannerRendersFactory by lazy { NativeBannerRendersFactoryImpl() }
    /**
     * One instance is shared by every native adapter built here, so setPause reaches all of them
     * at once.
     */
    private val appPauseInformer = AppPauseInformer()
    private val pendingQueue: PendingCommandQueue by lazy { PendingCommandQueueImpl() }

    /**
     * Logs exceptions from coroutines in coroutineScope instead of letting them propagate.
     */
    val handler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        Timber.e("[MOPUB] CoroutineExceptionHandler got $exception")
    }
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings; invalidate cancels the
     * children but leaves the scope usable.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + handler)

    override fun setPause(isPaused: Boolean) {
        Timber.d("[MOPUB] set isPaused $isPaused")
        appPauseInformer.setPaused(isPaused)
    }

    override fun onSdkInitialized(
        activity: Activity,
        unisetConfigJson: String,
        bannerConfigsJson: String,
        adWrapperCallbackListener: IAdWrapperCallbackListener
    ) {
        this.adWrapperCallbackListener = adWrapperCallbackListener
        ImpressionsEmitter.addListener(this)
        // Both JSON strings feed a single Configuration, which supplies the unit set and the click
        // settings.
        val configuration = Configuration.fromJson(unisetConfigJson, bannerConfigsJson)
        onSdkInitialized(activity, configuration.unitset, configuration.clickableBannerSettings)
    }

    private fun onSdkInitialized(
        activity: Activity,
        unitset: Unitset,
        bannerClickSettings: BannerClickSettings
    ) {
        this.activity = activity
        val appendNewAdapters: MutableMap<AdFormatDto, AdAdapter> = mutableMapOf()
        // An empty banner list yields no adapters, yet pending commands are still processed below.
        val nativeBannerAdapters = if (unitset.banners.isNotEmpty()) {
            unitset.banners
                .filter { it.format == AdFormatDto.NATIVE }
                .map {
                    // Refresh timeout is converted from seconds to milliseconds; for example, 30
                    // becomes 30000L.
                    NativeBannerAdapter(
                        adUnitId = it.id,
                        rendersFactory = nativeBannerRendersFactory,
                        refreshRate = unitset.config.nativeBannerRefreshTimeout * 1000L,
                        bannerClickSettings = bannerClickSettings,
                        appPauseInformer = appPauseInformer
                    ).apply { addListener(this@MopubSdkImpl) }
                        .also {
                            // Every native unit writes the same key, so with two native units only
                            // the second adapter ends up stored in adList.
                            appendNewAdapters[AdFormatDto.NATIVE] = it
                        }
                }
                .toList()
        } else listOf()
        adList.putAll(appendNewAdapters)
        // Runs after adList is filled, so replayed commands see the new adapters.
        processingPendingCommand()
    }

    override fun isReady(format: AdFormatDto, timeout: Long, listener: AdReadyListener) {
        // With no adapter for the format, the listener is told notReady at once, without waiting
        // for the timeout.
        adList[format]?.isReady(timeout, listener) ?: listener.notReady()
    }

    override fun isReady(format: AdFormatDto): Boolean {
        return adList[format]?.isReady ?: false
    }

    private fun isInitialize(callFunction: String): Boolean {
        // All three conditions must hold; on failure the host also gets an onAdFailed carrying the
        // NATIVE format name, a null unit id and the calling method's label.
        val isInitialized = MoPub.isSdkInitialized() && adList.isNotEmpty() && activity != null
        if (!isInitialized) {
            Timber.e("Sdk is not initialized or method 'onSdkInitialized(Activity) not called'")
            adWrapperCallbackListener?.onAdFailed(
                AdFormatDto.NATIVE.name,
                null,
                callFunction + " call before onSdkInitialized() or MopubSdk is not initialized"
            )
        }
        return isInitialized
    }

    override fun loadBannerUnity(size: Int, orientation: Int, bannerPosition: Int) {
        if (isInitialize("loadBannerUnity()")) {
            // The conversion runs on the UI thread; loadBanner then posts to it again.
            activity?.runOnUiThread {
                loadBanner(
                    BannerSize.fromValue(size),
                    BannerOrientation.fromValue(orientation),
                    BannerPosition.fromValue(bannerPosition)
                )
            }
        }
    }

    private fun loadBanner(
        size: BannerSize,
        orientation: BannerOrientation,
        position: BannerPosition
    ) {
        activity?.runOnUiThread {
            // A new manipulator is built only when none exists or the orientation or position
            // differs; a change in size alone reuses the current one, because size is passed on to
            // cache below.
            if (bannerManipulator == null || bannerManipulator?.orientation != orientation || bannerManipulator?.position != position) {
                if (bannerManipulator != null) destroyBanner()
                // destroyBanner posts its work to the UI thread, so on that path the field is
                // reset after this assignment has run.
                bannerManipulator = BannerManipulator(activity!!, orientation, size, position)
                adWrapperCallbackListener?.onBannerCreated()
            }
            // Not null here, because the branch above assigns it whenever it was null.
            bannerManipulator!!.setBannerPosition(position)

            loadBannerWithContainer(bannerManipulator!!.getContainer(), size, orientation)
        }
    }

    override fun loadBannerWithContainer(
        container: ViewGroup,
        size: BannerSize,
        orientation: BannerOrientation
    ) {
        // runOnUiThread returns Unit, so the Elvis fallback runs only when activity is null; with
        // an activity present but the check failing, the command is queued from the UI thread
        // after onAdFailed has fired.
        activity?.runOnUiThread {
            if (isInitialize("showBannerWithContainer()")) {
                (adList[AdFormatDto.NATIVE] as? AdBanner)?.cache(activity!!, container, size, orientation)
            } else {
                addPendingCommand(PendingLoadBanner(this, container, size, orientation))
            }
        } ?: addPendingCommand(PendingLoadBanner(this, container, size, orientation)) // no activity yet
    }

    override fun visibleBanner() {
        // Follows the same pattern as loadBannerWithContainer: it shows when initialized, and
        // otherwise queues a show for the next onSdkInitialized.
        activity?.runOnUiThread {
            if (isInitialize("showBannerWithContainer()")) {
                (adList[AdFormatDto.NATIVE] as? AdBanner)?.show()
            } else {
                addPendingCommand(PendingShowBanner(this))
            }
        } ?: addPendingCommand(PendingShowBanner(this)) // no activity yet
    }

    /**
     * Hiding is never queued; with no activity this does nothing.
     */
    override fun hideBanner() {
        activity?.runOnUiThread {
            (adList[AdFormatDto.NATIVE] as? AdBanner)?.hide()
        }
    }

    /**
     * The adapter stays in adList after invalidate, while queued banner commands are dropped and
     * the manipulator is released so the next load builds a fresh one.
     */
    override fun destroyBanner() {
        activity?.runOnUiThread {
            adList[AdFormatDto.NATIVE]?.invalidate()
            removePendingCommandByType(CommandType.BANNER)
            bannerManipulator = null
        }
    }

    override fun enableGDPR(enable: Boolean) {
        // Consent is applied only once initialized; otherwise the choice is queued and replayed.
        if (isInitialize("enableGDPR()")) {
            val manager = MoPub.getPersonalInformationManager()
            if (enable) {
                manager?.grantConsent()
            } else {
                manager?.revokeConsent()
            }

        } else {
            addPendingCommand(PendingGDPR(this, enable))
        }
    }

    /**
     * Impressions with null data are ignored; every reported impression is attributed to the
     * NATIVE format.
     */
    override fun onImpression(adUnitId: String, impressionData: ImpressionData?) {
        if (impressionData != null) {
            Timber.i("[MOPUB] Impression: {${impressionData.jsonRepresentation}}")
            adWrapperCallbackListener?.onAdShown(AdFormatDto.NATIVE.name, adUnitId)
        }
    }

    /**
     * These adapter callbacks map one to one onto the host listener, passing the adapter's format
     * name and unit id where the host method takes them.
     */
    override fun onAdClick(adapter: AdAdapter) {
        adWrapperCallbackListener?.onAdClick(adapter.format.name, adapter.adUnitId)
    }

    override fun onAdClose(adapter: AdAdapter) {
        adWrapperCallbackListener?.onAdClosed(adapter.format.name, adapter.adUnitId)
    }

    override fun onAdFailed(adapter: AdAdapter, error: String) {
        adWrapperCallbackListener?.onAdFailed(adapter.format.name, adapter.adUnitId, error)
    }

    override fun onAdLoaded(adapter: AdAdapter) {
        adWrapperCallbackListener?.onAdLoaded(adapter.format.name, adapter.adUnitId)
    }

    override fun onAdAttached(adapter: AdAdapter) {
        adWrapperCallbackListener?.onBannerAttached(adapter.adUnitId)
    }

    override fun onAdRequest(adapter: AdAdapter) {
        adWrapperCallbackListener?.onAdRequest(adapter.format.name, adapter.adUnitId)
    }

    private fun addPendingCommand(command: PendingCommand) {
        pendingQueue.push(command)
    }

    /**
     * Used by destroyBanner so that loads or shows queued earlier are not replayed after the
     * banner is gone.
     */
    private fun removePendingCommandByType(type: CommandType) {
        pendingQueue.removeByType(type)
    }

    override fun invalidate() {
        // Adapters are invalidated before the listener is dropped, so callbacks raised during
        // teardown can still reach it.
        clearAdvertisementList()
        adWrapperCallbackListener = null
        pendingQueue.clean()
        // Stops impression callbacks from reaching this instance after teardown.
        ImpressionsEmitter.removeListener(this)
        coroutineScope.coroutineContext.cancelChildren()
        // Cleared last; from here on loads and shows are queued again until onSdkInitialized.
        activity = null
    }

    private fun clearAdvertisementList() {
        Timber.i("[MOPUB] Clear advertisement adapters list")
        // Each adapter is invalidated before the map is emptied.
        if (adList.isNotEmpty()) {
            adList.values.forEach { it.invalidate() }
            adList.clear()
        }
    }

    private fun processingPendingCommand() {
        // The queue is drained first, so a command that fails the initialization check again is
        // queued anew for the next onSdkInitialized instead of being replayed without end.
        generateSequence { pendingQueue.poll() }.toList().forEach {
            Timber.d("[MOPUB] execute pending command ${it.type.name}")
            it.execute()
        }
    }
}
