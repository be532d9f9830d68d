/*
 * Contract for the ad SDK facade. It covers consent and pause switches, readiness checks for an ad
 * format (a direct answer, or with a timeout and a listener), and setup from an activity with
 * configuration JSON strings and a callback listener. Banners load into a given container or, in
 * the Unity variant, from integer codes for size, orientation and position, and can be hidden,
 * shown or destroyed.
 */
package com.evrito.mopub.sdk

import android.app.Activity
import android.view.ViewGroup
import com.evrito.mopub.mytarget.advertisement.AdFormatDto
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.BannerSize
import com.evrito.mopub.mytarget.advertisement.adapter.AdReadyListener

interface MopubSdk {
    fun enableGDPR(enable: Boolean)

    fun setPause(isPaused: Boolean)

    fun isReady(format: AdFormatDto, timeout: Long, listener: AdReadyListener)

    fun isReady(format: AdFormatDto): Boolean

    fun onSdkInitialized(activity: Activity, unisetConfigJson: String, bannerConfigsJson: String, adWrapperCallbackListener: IAdWrapperCallbackListener)

    fun loadBannerWithContainer(container: ViewGroup,
                                size: BannerSize,
                                orientation: BannerOrientation)

    fun loadBannerUnity(size: Int,
                        orientation: Int,
                        bannerPosition: Int)

    fun hideBanner()

    fun destroyBanner()

    /**
     * Освобождение ресурсов
     */
    fun invalidate()

    fun visibleBanner()
}
