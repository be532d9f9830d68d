package com.mopub.nativeads

import android.widget.RelativeLayout
import android.widget.TextView
import com.evrito.mopub.R
import com.evrito.mopub.example.startActivity
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.adapter.NativeBannerRendersFactoryImpl
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings
import com.evrito.mopub.utils.ClickableAreaFactorView
import com.facebook.ads.AdOptionsView
import com.mopub.mobileads.MoPubView.MoPubAdSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FacebookAdRendererEvritoTest {
    @Test
    fun fillsTheFacebookLayoutWithAdChoicesAndClickSettings() {
        val activity = startActivity()
        val renderer = NativeBannerRendersFactoryImpl().renders(MoPubAdSize.HEIGHT_50, BannerOrientation.HORIZONTAL,
            BannerClickSettings(4, 70)).filterIsInstance<FacebookAdRendererEvrito>().single()
        val facebookAd = com.facebook.ads.NativeAd(activity, "placement")
        val ad = FacebookNative.FacebookNativeAd(activity, facebookAd, object : CustomEventNative.CustomEventNativeListener {
            override fun onNativeAdLoaded(ad: BaseNativeAd) {}
            override fun onNativeAdFailed(errorCode: NativeErrorCode) {}
        }, "placement")
        val view = renderer.createAdView(activity, null)
        val texts = listOf(R.id.native_title, R.id.native_text, R.id.native_cta).map { view.findViewById<TextView>(it)!! }
        texts.forEach { it.text = "from an older ad" }
        renderer.renderAdView(view, ad)

        assertEquals(listOf(ad.title, ad.text, ad.callToAction).map { it.orEmpty() }, texts.map { it.text.toString() })
        val adChoices = view.findViewById<RelativeLayout>(R.id.ad_choices_container)!!
        assertTrue(adChoices.getChildAt(0) is AdOptionsView)
        val clickableArea = view.findViewById<ClickableAreaFactorView>(R.id.clickable_area)!!
        assertEquals(4, clickableArea.allowedFullAreaClickCount)
        assertEquals(0.7f, clickableArea.factor)
    }
}
