/*
 * Builds the renderers NativeBannerRendersFactoryImpl returns for a 90-high vertical banner and
 * inflates each one. Every renderer's view must contain the shared title and horizontal scroll
 * views. The MoPub, Facebook and Pangle renderers must each inflate the layout for that size and
 * orientation.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

import android.widget.FrameLayout
import com.evrito.mopub.R
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings
import com.facebook.ads.NativeAdLayout
import com.mopub.mobileads.MoPubView.MoPubAdSize
import com.mopub.nativeads.FacebookAdRendererEvrito
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.PangleAdRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeBannerRendersFactoryImplTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun rendersInflateTheLayoutOfTheirNetworkSizeAndOrientation() {
        // BannerClickSettings(2, 60) is passed through; this test checks only the inflated views,
        // not how the settings are used.
        val renders = NativeBannerRendersFactoryImpl()
            .renders(MoPubAdSize.HEIGHT_90, BannerOrientation.VERTICAL, BannerClickSettings(2, 60))
        // Eight renderers come back for this size and orientation, and each is inflated into a
        // FrameLayout parent.
        assertEquals(8, renders.size)
        renders.forEach { renderer ->
            val view = renderer.createAdView(context, FrameLayout(context))
            assertNotNull(view.findViewById(R.id.native_title))
            assertNotNull(view.findViewById(R.id.horizontalScroll))
        }
        // Inflated with a null parent; sourceLayoutResId reports which layout resource produced
        // the view.
        val mopub = renders.first { it is MoPubStaticNativeAdRenderer }.createAdView(context, null)
        assertEquals(R.layout.native_v_banner_width_90, mopub.sourceLayoutResId)
        val facebook = renders.first { it is FacebookAdRendererEvrito }.createAdView(context, null)
        // The Facebook renderer's root must be a NativeAdLayout, not a plain view.
        assertTrue(facebook is NativeAdLayout)
        assertEquals(R.layout.native_facebook_v_banner_width_90, facebook.sourceLayoutResId)
        val pangle = renders.first { it is PangleAdRenderer }.createAdView(context, null)
        assertEquals(R.layout.native_pangle_v_banner_width_90, pangle.sourceLayoutResId)
    }
}
