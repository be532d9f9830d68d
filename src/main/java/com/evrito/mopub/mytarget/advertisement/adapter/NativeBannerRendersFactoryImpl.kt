/*
 * Builds the list of native ad renderers for a banner, one per ad network, each bound to a layout
 * chosen from the banner's size and orientation. renders asks getRendererOrNull for each network
 * in a fixed order. getRendererOrNull dispatches to a per-network create method, which gets a
 * layout resource from nativeAdRendererLayoutId and wires the shared view ids into that network's
 * binder. A renderer that can't be built because a class is missing is logged and left out, so the
 * list may hold fewer than eight renderers or none. Only the Facebook renderer uses the click
 * settings.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.FacebookAdRenderer
import com.mopub.nativeads.FacebookAdRendererEvrito
import com.mopub.nativeads.GooglePlayServicesAdRenderer
import com.mopub.nativeads.GooglePlayServicesViewBinder
import com.mopub.nativeads.InMobiNativeAdRenderer
import com.mopub.nativeads.MintegralAdRenderer
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.MyTargetAdRenderer
import com.mopub.nativeads.PangleAdRenderer
import com.mopub.nativeads.PangleAdViewBinder
import com.mopub.nativeads.VerizonNativeAdRenderer
import com.mopub.nativeads.ViewBinder
import com.evrito.mopub.R
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings
import timber.log.Timber

/**
 * Has no fields; every call to renders builds new renderer instances.
 */
class NativeBannerRendersFactoryImpl : NativeBannerRendersFactory {

    /**
     * The result keeps the order of these calls, Verizon first and Mintegral last, with the null
     * entries of skipped networks removed. For example, if only the Pangle classes are missing,
     * seven renderers come back.
     */
    override fun renders(
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation,
        bannerClickSettings: BannerClickSettings
    ): List<MoPubAdRenderer<out BaseNativeAd>> = listOf(
        getRendererOrNull(CreateRenderEnum.VERIZON, size, orientation, bannerClickSettings),
        getRendererOrNull(CreateRenderEnum.MOPUB, size, orientation, bannerClickSettings),
        getRendererOrNull(CreateRenderEnum.GOOGLE, size, orientation, bannerClickSettings),
        getRendererOrNull(CreateRenderEnum.FACEBOOK, size, orientation, bannerClickSettings),
        getRendererOrNull(CreateRenderEnum.MY_TARGET, size, orientation, bannerClickSettings),
        getRendererOrNull(CreateRenderEnum.INMOBI, size, orientation, bannerClickSettings),
        getRendererOrNull(CreateRenderEnum.PANGLE, size, orientation, bannerClickSettings),
        getRendererOrNull(CreateRenderEnum.MINTEGRAL, size, orientation, bannerClickSettings)
    ).filterNotNull()

    // A renderer whose network classes are missing at runtime is skipped (null).
    private fun getRendererOrNull(
        render: CreateRenderEnum,
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation,
        bannerClickSettings: BannerClickSettings
    ): MoPubAdRenderer<out BaseNativeAd>? = try {
        // This when is an expression over the enum, so it must cover every CreateRenderEnum
        // constant; a new constant needs a branch here before this compiles.
        when (render) {
            CreateRenderEnum.MOPUB -> createMopubNativeAdRenderer(size, orientation)
            CreateRenderEnum.GOOGLE -> createGoogleNativeAdRenderer(size, orientation)
            CreateRenderEnum.FACEBOOK -> createFacebookNativeAdRenderer(
                size,
                orientation,
                bannerClickSettings
            )
            CreateRenderEnum.VERIZON -> createVerizonAdRenderer(size, orientation)
            CreateRenderEnum.MY_TARGET -> createMyTargetAdRenderer(size, orientation)
            CreateRenderEnum.INMOBI -> createInMobiAdRenderer(size, orientation)
            CreateRenderEnum.PANGLE -> createPangleAdRenderer(size, orientation)
            CreateRenderEnum.MINTEGRAL -> createMintegralAdRenderer(size, orientation)
        }
    } catch (error: NoClassDefFoundError) {
        // Only NoClassDefFoundError is caught. Any other error or exception thrown while building
        // a renderer propagates out of renders, and no list is returned. The trace goes both to
        // standard error and to Timber.
        error.printStackTrace()
        Timber.e(error, "[MOPUB] Failed create renderer: $render with size: $size and orientation $orientation")
        null
    }

    private fun createMopubNativeAdRenderer(
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation
    ) = run {
        // MoPubStaticNativeAdRenderer is not a special case in nativeAdRendererLayoutId, so it
        // gets the generic native_h or native_v layouts.
        val layoutId =
            nativeAdRendererLayoutId(MoPubStaticNativeAdRenderer::class.java, size, orientation)
        // The same R.id values are reused in the binders of all networks, so the layouts share one
        // set of view ids.
        MoPubStaticNativeAdRenderer(
            ViewBinder.Builder(layoutId)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .iconImageId(R.id.native_icon_image)
                .mainImageId(R.id.native_main_image)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .callToActionId(R.id.native_cta)
                .build()
        )
    }

    private fun createGoogleNativeAdRenderer(
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation
    ) = run {
        // Google has its own admob layouts; for example, HEIGHT_90 with a non-horizontal
        // orientation gives native_admob_v_banner_width_90.
        val googleLayoutId =
            nativeAdRendererLayoutId(GooglePlayServicesAdRenderer::class.java, size, orientation)
        // Unlike the generic binder, Google's takes a media layout (native_media_layout) in place
        // of a main image view.
        GooglePlayServicesAdRenderer(
            GooglePlayServicesViewBinder.Builder(googleLayoutId)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .iconImageId(R.id.native_icon_image)
                .mediaLayoutId(R.id.native_media_layout)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .callToActionId(R.id.native_cta)
                .build()
        )
    }

    /**
     * Returns the concrete FacebookAdRendererEvrito type; this is the only renderer here that
     * receives the banner click settings.
     */
    private fun createFacebookNativeAdRenderer(
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation,
        bannerClickSettings: BannerClickSettings
    ): FacebookAdRendererEvrito {
        // The layout is looked up by FacebookAdRenderer's class, not FacebookAdRendererEvrito's, so
        // it hits the Facebook branch instead of the generic layouts.
        val facebookLayoutId =
            nativeAdRendererLayoutId(FacebookAdRenderer::class.java, size, orientation)
        // numberOfAllowedClicks is passed unchanged, while clickableAreaFactor is divided by 100,
        // so a value of 50 becomes 0.5f. This binder also names ad_choices_container and
        // clickable_area, ids the other networks' binders don't use.
        val facebookAdRenderer = FacebookAdRendererEvrito(
            FacebookAdRendererEvrito.FacebookViewBinderEvrito.Builder(facebookLayoutId)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .adIconViewId(R.id.native_icon_image)
                .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                .callToActionId(R.id.native_cta)
                .clickableAreaFactorId(R.id.clickable_area)
                .build(),
            bannerClickSettings.numberOfAllowedClicks,
            bannerClickSettings.clickableAreaFactor.toFloat() / 100f
        )
        return facebookAdRenderer
    }

    private fun createVerizonAdRenderer(
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation
    ) = run {
        // Verizon falls to the generic layouts in nativeAdRendererLayoutId.
        val layoutId =
            nativeAdRendererLayoutId(VerizonNativeAdRenderer::class.java, size, orientation)
        // This binder is built with the same six ids as the MoPub static renderer's.
        VerizonNativeAdRenderer(
            ViewBinder.Builder(layoutId)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .iconImageId(R.id.native_icon_image)
                .mainImageId(R.id.native_main_image)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .callToActionId(R.id.native_cta)
                .build()
        )
    }

    private fun createMyTargetAdRenderer(
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation
    ) = run {
        // MyTargetAdRenderer also falls to the generic layouts.
        val layoutId =
            nativeAdRendererLayoutId(MyTargetAdRenderer::class.java, size, orientation)
        val binder: ViewBinder = ViewBinder.Builder(layoutId)
            .titleId(R.id.native_title)
            .textId(R.id.native_text)
            .iconImageId(R.id.native_icon_image)
            .mainImageId(R.id.native_main_image)
            .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
            .callToActionId(R.id.native_cta)
            .build()
        MyTargetAdRenderer(binder)
    }

    private fun createInMobiAdRenderer(
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation
    ) = run {
        // InMobi uses the generic layouts as well.
        val layoutId =
            nativeAdRendererLayoutId(InMobiNativeAdRenderer::class.java, size, orientation)
        InMobiNativeAdRenderer(
            ViewBinder.Builder(layoutId)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .iconImageId(R.id.native_icon_image)
                .mainImageId(R.id.native_main_image)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .callToActionId(R.id.native_cta)
                .build()
        )
    }

    private fun createPangleAdRenderer(
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation
    ) = run {
        // Pangle has its own layout branch in nativeAdRendererLayoutId.
        val layoutId =
            nativeAdRendererLayoutId(PangleAdRenderer::class.java, size, orientation)
        // Pangle's builder uses its own method names (decriptionTextId, mediaViewIdId) and takes
        // no privacy icon id; native_main_image serves as its media view.
        PangleAdRenderer(
            PangleAdViewBinder.Builder(layoutId)
                .titleId(R.id.native_title)
                .decriptionTextId(R.id.native_text)
                .iconImageId(R.id.native_icon_image)
                .mediaViewIdId(R.id.native_main_image)
                .callToActionId(R.id.native_cta)
                .build()
        )
    }

    private fun createMintegralAdRenderer(
        size: MoPubView.MoPubAdSize,
        orientation: BannerOrientation
    ) = run {
        val layoutId: Int =
            nativeAdRendererLayoutId(MintegralAdRenderer::class.java, size, orientation)
        // Mintegral's binder lists the generic ids except the privacy information icon.
        MintegralAdRenderer(
            MintegralAdRenderer.ViewBinder.Builder(layoutId)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .iconImageId(R.id.native_icon_image)
                .mainImageId(R.id.native_main_image)
                .callToActionId(R.id.native_cta)
                .build()
        )
    }

    /**
     * Picks a layout resource from three inputs. The renderer class is compared by exact equality,
     * so a subclass falls to the generic branch. For size, only HEIGHT_90 gets the _90 layouts and
     * every other size gets the _50 ones. For orientation, only HORIZONTAL gets an h_ layout and
     * any other value gets a v_ one. Example: PangleAdRenderer with a size other than HEIGHT_90
     * and a non-horizontal orientation gives native_pangle_v_banner_width_50.
     */
    private fun nativeAdRendererLayoutId(
        renderClass: Class<*>,
        adSize: MoPubView.MoPubAdSize,
        orientation: BannerOrientation
    ) = when {
        renderClass == GooglePlayServicesAdRenderer::class.java ->
            when (adSize) {
                MoPubView.MoPubAdSize.HEIGHT_90 -> if (orientation == BannerOrientation.HORIZONTAL) R.layout.native_admob_h_banner_height_90
                else R.layout.native_admob_v_banner_width_90
                else -> if (orientation == BannerOrientation.HORIZONTAL) R.layout.native_admob_h_banner_height_50
                else R.layout.native_admob_v_banner_width_50
            }
        renderClass == FacebookAdRenderer::class.java ->
            when (adSize) {
                MoPubView.MoPubAdSize.HEIGHT_90 -> if (orientation == BannerOrientation.HORIZONTAL) R.layout.native_facebook_h_banner_height_90
                else R.layout.native_facebook_v_banner_width_90
                else -> if (orientation == BannerOrientation.HORIZONTAL) R.layout.native_facebook_h_banner_height_50
                else R.layout.native_facebook_v_banner_width_50
            }
        renderClass == PangleAdRenderer::class.java ->
            when (adSize) {
                MoPubView.MoPubAdSize.HEIGHT_90 -> when (orientation) {
                    BannerOrientation.HORIZONTAL -> R.layout.native_pangle_h_banner_height_90
                    else -> R.layout.native_pangle_v_banner_width_90
                }
                else -> when (orientation) {
                    BannerOrientation.HORIZONTAL -> R.layout.native_pangle_h_banner_height_50
                    else -> R.layout.native_pangle_v_banner_width_50
                }
            }

        else -> when (adSize) {
            // The MoPub, Verizon, MyTarget, InMobi and Mintegral renderers all reach this generic
            // branch.
            MoPubView.MoPubAdSize.HEIGHT_90 -> when (orientation) {
                BannerOrientation.HORIZONTAL -> R.layout.native_h_banner_height_90
                else -> R.layout.native_v_banner_width_90
            }
            else -> when (orientation) {
                BannerOrientation.HORIZONTAL -> R.layout.native_h_banner_height_50
                else -> R.layout.native_v_banner_width_50
            }
        }
    }
}
