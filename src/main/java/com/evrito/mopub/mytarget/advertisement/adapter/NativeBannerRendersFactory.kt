/*
 * Declares how to get the native ad renderers for a banner of a given size and orientation, with
 * click settings for renderers that need them.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.MoPubAdRenderer
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings

interface NativeBannerRendersFactory {
    fun renders(
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation,
        bannerClickSettings: BannerClickSettings
    ): List<MoPubAdRenderer<out BaseNativeAd>>
}
