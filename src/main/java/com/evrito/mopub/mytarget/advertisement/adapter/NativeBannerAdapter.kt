/*
 * Loads native ads through MoPub and shows them as banners, reloading on a timer. doRequest
 * creates one MoPubNative, with renderers from rendersFactory and local extras, and makes requests
 * with it. The adapter is its own network and event listener: onNativeLoad builds a view and hands
 * it to doLoaded, and onNativeFail goes to doFailed. Both callbacks schedule the next request
 * after refreshRate on the main looper, and that runnable waits while the app is paused.
 * invalidate cancels the pending refresh and destroys the MoPubNative.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder
import com.evrito.mopub.R
import com.evrito.mopub.mytarget.advertisement.AdFormatDto
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.sdk.IAppPauseInformer
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings
import com.evrito.mopub.utils.AutoscrollHorizontalScrollView
import java.util.EnumSet
import java.util.HashMap
import timber.log.Timber

internal class NativeBannerAdapter(
    adUnitId: String,
    private val rendersFactory: NativeBannerRendersFactory,
    private var refreshRate: Long,
    private val bannerClickSettings: BannerClickSettings,
    private var appPauseInformer: IAppPauseInformer
) : BaseBannerAdapter(adUnitId),
        MoPubNative.MoPubNativeNetworkListener,
        NativeAd.MoPubNativeEventListener {

    private var nativeBanner: MoPubNative? = null

    /**
     * Main looper, so the refresh runnable runs on the UI thread whatever thread posts it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * While paused it reschedules instead of dropping the refresh. It calls doRequest directly,
     * not cache(), so no onAdRequest is fired for refreshes.
     */
    private val delayedRefreshRunnable = Runnable {
        if (appPauseInformer.getIsPaused().not()) {
            Timber.d("[MOPUB] Reload native banner")
            doRequest()
        } else {
            Timber.w("[MOPUB] Wait for the app to leave the pause state")
            postDelayedRefresh(refreshRate)
        }
    }

    override val format: AdFormatDto
        get() = AdFormatDto.NATIVE

    /**
     * Always true, so cache() never refuses this adapter.
     */
    override val allowedCache: Boolean = true

    private fun setupOptions(): HashMap<String, Any> = hashMapOf<String, Any>().apply {
        put("ad_choices_placement", 0)
        put(FACEBOOK_NATIVE_BANNER_FLAG, true)
    }

    private fun postDelayedRefresh(rate: Long) {
        Timber.d("[MOPUB] Post delayed native banner refresh. Rate: $rate")
        handler.postDelayed(delayedRefreshRunnable, rate)
    }

    /**
     * The axis along the orientation fills the parent and the other axis gets the size's pixel
     * height; for example, HORIZONTAL with HEIGHT_90 gives MATCH_PARENT width and the 90 dimension
     * as height, and VERTICAL swaps the two. The wrapper is returned already added to the
     * container.
     */
    override fun bannerWrapper(container: ViewGroup): FrameLayout = FrameLayout(container.context).also {
        container.addView(it,
                FrameLayout.LayoutParams(
                        if(orientation == BannerOrientation.VERTICAL) {
                            convertToPxSize(container.context, mopubBannerSize)
                        } else {
                            FrameLayout.LayoutParams.MATCH_PARENT
                        },
                        if(orientation == BannerOrientation.VERTICAL) {
                            FrameLayout.LayoutParams.MATCH_PARENT
                        } else {
                            convertToPxSize(container.context, mopubBannerSize)
                        }
                ).apply {
                    gravity = Gravity.CENTER
                }
        )
    }

    /**
     * Prefers the container's context and falls back to the weakly held one; with neither it
     * returns null and onNativeLoad skips doLoaded.
     */
    private fun getAdView(nativeAd: NativeAd): View? = (container?.context ?: context)?.let { context ->
        AdapterHelper(context, 0, 2).getAdView(
            null,
            null,
            nativeAd,
            ViewBinder
                .Builder(0)
                .build()
        )
    }

    /**
     * The pending refresh is removed so it cannot call doRequest after teardown; nulling
     * nativeBanner makes the next doRequest build a fresh instance.
     */
    override fun invalidate() {
        super.invalidate()
        handler.removeCallbacks(delayedRefreshRunnable)

        nativeBanner?.run {
            Timber.d("[MOPUB] Destroy native banner")
            destroy()
        }
        nativeBanner = null
    }

    /**
     * Renderers and extras are bound only when the MoPubNative is created, so a later cache() with
     * another size or orientation does not change them until invalidate. Without any context no
     * request is made and neither callback fires.
     */
    override fun doRequest() {
        if (nativeBanner == null) {
            nativeBanner = (container?.context ?: context)?.let {
                Timber.d("[MOPUB] adEvent create NativeBanner adUnitId: $adUnitId,  size: ${mopubBannerSize.toInt()}")
                MoPubNative(it, adUnitId, this).apply {
                    rendersFactory.renders(mopubBannerSize, orientation, bannerClickSettings).forEach { renderer -> registerAdRenderer(renderer) }
                    setLocalExtras(setupOptions())
                }
            }
        }

        nativeBanner?.makeRequest(requestParameters)
    }

    /**
     * Has to stay above requestParameters, which reads it during construction; declared after it,
     * it would still be null.
     */
    val desiredAssets: EnumSet<RequestParameters.NativeAdAsset> = EnumSet.of(
            RequestParameters.NativeAdAsset.TITLE,
            RequestParameters.NativeAdAsset.TEXT,
            RequestParameters.NativeAdAsset.ICON_IMAGE,
            RequestParameters.NativeAdAsset.MAIN_IMAGE,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT)

    val requestParameters: RequestParameters = RequestParameters.Builder()
            .desiredAssets(desiredAssets)
            .build()

    /**
     * doLoaded runs before the text views are looked up, so an eager render has already attached
     * the view. Selecting the TextViews enables their marquee scrolling. The refresh is scheduled
     * even when no view could be built.
     */
    override fun onNativeLoad(nativeAd: NativeAd) {
        Timber.e("[MOPUB] onNativeLoad: ${nativeAd.getAdUnitId()}")
        nativeAd.setMoPubNativeEventListener(this)
        getAdView(nativeAd)?.let { adView ->
            doLoaded(adView)
            adView.findViewById<TextView>( R.id.native_text )?.let {
                it.isSelected = true
            }
            adView.findViewById<TextView>( R.id.native_title )?.let {
                it.isSelected = true
            }

            adView.findViewById<AutoscrollHorizontalScrollView>(R.id.horizontalScroll)?.startAutoScroll(0L, 200L, 500L)
        }
        postDelayedRefresh(refreshRate)
    }

    /**
     * Failures reschedule too, so retries continue every refreshRate.
     */
    override fun onNativeFail(errorCode: NativeErrorCode) {
        doFailed(errorCode.toString())
        postDelayedRefresh(refreshRate)
    }

    /**
     * Forwards the MoPub click and impression callbacks to the base class bookkeeping.
     */
    override fun onClick(view: View?) {
        doClick()
    }

    override fun onImpression(view: View?) {
        onImpression()
    }

    companion object {
        /**
         * Key placed in the local extras by setupOptions.
         */
        private const val FACEBOOK_NATIVE_BANNER_FLAG = "native_banner"
    }
}
