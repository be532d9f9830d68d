/*
 * Checks the Facebook native renderer that NativeBannerRendersFactoryImpl builds. The renderer
 * must fill the title, text and call-to-action views from the ad and put an AdOptionsView into the
 * ad choices container. It must also pass the click settings on to the clickable area and must not
 * keep a view it rendered alive.
 */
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
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FacebookAdRendererEvritoTest {
    private val activity = startActivity()

    /**
     * Wraps a Facebook NativeAd that is never loaded, with a listener that ignores both of its
     * callbacks.
     */
    private fun facebookAd() = FacebookNative.FacebookNativeAd(activity, com.facebook.ads.NativeAd(activity, "placement"),
        object : CustomEventNative.CustomEventNativeListener {
            override fun onNativeAdLoaded(ad: BaseNativeAd) {}
            override fun onNativeAdFailed(errorCode: NativeErrorCode) {}
        }, "placement")

    /** A view rendered with a new ad, of which nothing but the renderer is kept. */
    private fun renderedAndDropped(renderer: FacebookAdRendererEvrito) =
        WeakReference(renderer.createAdView(activity, null).apply { renderer.renderAdView(this, facebookAd()) })

    @Test
    fun fillsTheFacebookLayoutWithAdChoicesAndClickSettings() {
        // single() fails unless the factory returns exactly one FacebookAdRendererEvrito for this
        // size, orientation and set of settings.
        val renderer = NativeBannerRendersFactoryImpl().renders(MoPubAdSize.HEIGHT_50, BannerOrientation.HORIZONTAL,
            BannerClickSettings(4, 70)).filterIsInstance<FacebookAdRendererEvrito>().single()
        val ad = facebookAd()
        val view = renderer.createAdView(activity, null)
        val texts = listOf(R.id.native_title, R.id.native_text, R.id.native_cta).map { view.findViewById<TextView>(it)!! }
        // Stale text proves that rendering overwrites each field; a null field must end up as
        // empty text.
        texts.forEach { it.text = "from an older ad" }
        renderer.renderAdView(view, ad)

        assertEquals(listOf(ad.title, ad.text, ad.callToAction).map { it.orEmpty() }, texts.map { it.text.toString() })
        val adChoices = view.findViewById<RelativeLayout>(R.id.ad_choices_container)!!
        assertTrue(adChoices.getChildAt(0) is AdOptionsView)
        val clickableArea = view.findViewById<ClickableAreaFactorView>(R.id.clickable_area)!!
        assertEquals(4, clickableArea.allowedFullAreaClickCount)
        // The settings' 70 arrives as a factor of 0.7, and the 4 arrives as the count of full-area
        // clicks.
        assertEquals(0.7f, clickableArea.factor)

        val dropped = renderedAndDropped(renderer)
        // Up to 50 rounds of gc, each followed by a 20 ms pause, give the collector about one
        // second; a strong reference held by the renderer would keep the view alive and fail the
        // check.
        repeat(50) { if (dropped.get() != null) { System.gc(); Thread.sleep(20) } }
        assertNull(dropped.get())
    }
}
