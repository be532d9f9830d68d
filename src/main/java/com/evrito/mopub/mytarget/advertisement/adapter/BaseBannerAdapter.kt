/*
 * Runs the shared lifecycle of a banner ad: request, load or failure, caching, display and
 * teardown. cache() stores the container, context, size and orientation, notifies listeners and
 * calls the subclass's doRequest(). The subclass reports back through doLoaded, doFailed, doClick
 * and onImpression. A loaded view is rendered at once if show() came first; otherwise it is held
 * until show(). Rendering puts the view into a wrapper from bannerWrapper(), and invalidate()
 * clears the state so that cache() has to be called again.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.mopub.mobileads.MoPubView.MoPubAdSize
import com.evrito.mopub.R
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.BannerSize
import com.evrito.mopub.mytarget.advertisement.listeners.AdAdapterListener
import com.evrito.mopub.mytarget.advertisement.listeners.ListenerHandlerImpl
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

internal abstract class BaseBannerAdapter(
    final override val adUnitId: String
) : BaseAdapter(), AdBanner {

    /**
     * Set by cache() and cleared by invalidate(); while it is null, render() silently drops the
     * banner.
     */
    protected var container: ViewGroup? = null

    protected var mopubBannerSize: MoPubAdSize = MoPubAdSize.HEIGHT_50

    protected var orientation: BannerOrientation = BannerOrientation.HORIZONTAL

    /**
     * Weak so the adapter does not keep a Context alive; the context getter returns null once it
     * has been collected.
     */
    private var contextReference: WeakReference<Context>? = null

    /**
     * True from show() until hide() or invalidate(); doLoaded checks it to decide whether to
     * render now or only cache.
     */
    private var showOnLoaded = AtomicBoolean(false)

    /**
     * Soft, so under memory pressure the view may be reclaimed, and show() then has nothing to
     * render until the next load.
     */
    private var cachedBanner: SoftReference<View?>? = null

    /**
     * Blocks overlapping requests; it is cleared only by doLoaded, doFailed or invalidate.
     */
    private var _isProcessingRequest = false

    private var _isReady = false

    private val listenerHandler : ListenerHandlerImpl<AdAdapterListener> by lazy {
        ListenerHandlerImpl<AdAdapterListener>()
    }
    /**
     * Set only by onImpression; doLoaded resets it so each new banner starts as not shown.
     */
    private var shown = false

    protected val context: Context?
        get() = contextReference?.get()

    override val isReady: Boolean
        get() = _isReady

    override val isShown: Boolean
        get() = shown

    private var _isCaching: Boolean = false

    override val listeners: List<AdAdapterListener>
        get() = listenerHandler.listeners

    /**
     * The when is exhaustive, so a new BannerSize constant will not compile until it is mapped
     * here.
     */
    private fun convertToSDKBannerSize(size: BannerSize) = when(size) {
        BannerSize.HEIGHT_50 -> MoPubAdSize.HEIGHT_50
        BannerSize.HEIGHT_90 -> MoPubAdSize.HEIGHT_90
        BannerSize.HEIGHT_250 -> MoPubAdSize.HEIGHT_250
        BannerSize.HEIGHT_280 -> MoPubAdSize.HEIGHT_280
    }

    /**
     * MATCH_VIEW has no dimension of its own and reuses the 50 height; getDimension gives float
     * pixels that toInt truncates, so 50.9 becomes 50.
     */
    protected fun convertToPxSize(context: Context, size: MoPubAdSize): Int = when(size) {
        MoPubAdSize.HEIGHT_50 -> context.resources.getDimension(R.dimen.native_banner_height_50)
        MoPubAdSize.HEIGHT_90 -> context.resources.getDimension(R.dimen.native_banner_height_90)
        MoPubAdSize.HEIGHT_250 -> context.resources.getDimension(R.dimen.native_banner_height_250)
        MoPubAdSize.HEIGHT_280 -> context.resources.getDimension(R.dimen.native_banner_height_280)
        MoPubAdSize.MATCH_VIEW -> context.resources.getDimension(R.dimen.native_banner_height_50)
    }.toInt()

    /**
     * Calls made while a request is in flight still replace the container, size and orientation,
     * but they start no second request; the pending load then renders into the latest container.
     */
    override fun cache(context: Context, container: ViewGroup, size: BannerSize, orientation: BannerOrientation) {
        if (allowedCache) {
            this.container = container
            contextReference = WeakReference(context)
            mopubBannerSize = convertToSDKBannerSize(size)
            this.orientation = orientation
            _isCaching = true
            if (!_isProcessingRequest) {
                Timber.d("[MOPUB] adEvent $format REQUEST and RUN CACHING  adUnitId $adUnitId size: ${mopubBannerSize.toInt()}")
                _isProcessingRequest = true
                listeners.forEach {
                    it.onAdRequest(this)
                }
                doRequest()
            }
        } else {
            Timber.d("[MOPUB] adEvent $format doesn't allow cache adUnitId $adUnitId size: ${mopubBannerSize.toInt()}")
        }
    }

    /**
     * Setting showOnLoaded first means that a load arriving later renders by itself; a cached
     * banner is rendered right away.
     */
    open override fun show() {
        showOnLoaded.set(true)
        container?.apply {
            visibility = View.VISIBLE
        }
        // A banner that was already shown is not attached again
        if (!isShown) {
            cachedBanner?.get()?.let {
                render(it)
            }
        }
    }

    /**
     * Only hides the container, so the attached view and any cached view stay; the next load is
     * cached instead of rendered.
     */
    open override fun hide() {
        showOnLoaded.set(false)
        container?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Listeners get onAdClose before the state is wiped.
     */
    open override fun invalidate() {
        super.invalidate()
        listeners.forEach {
            it.onAdClose(this)
        }
        cachedBanner = null
        _isProcessingRequest = false
        _isReady = false
        showOnLoaded.set(false)
        shown = false
        container?.removeAllViews()
        container = null
    }

    /**
     * Listeners hear onAdLoaded before the view is cached or rendered, so onAdLoaded always comes
     * before onAdAttached.
     */
    protected open fun doLoaded(banner: View) {
        Timber.d("[MOPUB] adEvent $format LOADED adUnitId $adUnitId size: ${mopubBannerSize.toInt()}")
        _isReady = true
        _isProcessingRequest = false
        shown = false
        listeners.forEach {
            it.onAdLoaded(this)
        }

        Timber.d("[MOPUB] adEvent $format CACHE adUnitId $adUnitId")
        cachedBanner = SoftReference(banner)
        if (showOnLoaded.get()) {
            render(banner)
        }
    }

    /**
     * The cache is dropped first so a view is attached only once. The view is detached from any
     * old parent because adding a view that still has a parent throws. removeAllViews also
     * discards the previous wrapper before a new one is made.
     */
    private fun render(banner: View) {
        cachedBanner?.clear()
        cachedBanner = null

        container?.run {
            removeAllViews()
            (banner.parent as? ViewGroup)?.removeView(banner)
            Timber.d("[MOPUB] adEvent  $format ADD TO CONTAINER adUnitId $adUnitId")
            bannerWrapper(this).addView(banner, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
            listeners.forEach {
                it.onAdAttached(this@BaseBannerAdapter)
            }
        }
    }

    protected fun doClick() {
        Timber.d("[MOPUB] adEvent $format CLICK adUnitId $adUnitId")
        listeners.forEach {
            it.onAdClick(this)
        }
    }

    /**
     * Only sets the flag; no listener is told.
     */
    protected fun onImpression() {
        Timber.d("[MOPUB] adEvent $format IMPRESSION adUnitId $adUnitId")
        shown = true
    }


    /**
     * _isReady is left as it is, so a banner loaded earlier still counts as ready after a failed
     * refresh.
     */
    protected open fun doFailed(errorMessage: String) {
        Timber.e("[MOPUB] adEvent $format FILED error: [msg:$errorMessage] adUnitId $adUnitId")
        _isProcessingRequest = false
        listeners.forEach {
            it.onAdFailed(this, errorMessage)
        }
    }

    override fun addListener(listener: AdAdapterListener) {
        listenerHandler.addListener(listener)
    }

    override fun removeListener(listener: AdAdapterListener) {
        listenerHandler.removeListener(listener)
    }

    override fun removeAllListeners() {
        listenerHandler.removeAllListeners()
    }

    /**
     * Results have to come back through doLoaded or doFailed; otherwise _isProcessingRequest stays
     * set and cache() never requests again.
     */
    abstract protected fun doRequest()
    abstract protected fun bannerWrapper(container: ViewGroup): FrameLayout
    protected abstract val allowedCache: Boolean
}
