/*
 * Stand-ins for the renderers of MoPub's mediation adapters for AdMob, myTarget, InMobi, Verizon,
 * Pangle and Mintegral, which no registry serves in the versions the library builds them with.
 * Each keeps its binder and inflates the binder's layout; none supports an ad, since no ad of those
 * networks can arrive without their SDKs, so MoPub never asks them to render one.
 */
package com.mopub.nativeads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class StandInAdRenderer(private val layoutId: Int) : MoPubAdRenderer<BaseNativeAd> {
    override fun createAdView(context: Context, parent: ViewGroup?): View =
        LayoutInflater.from(context).inflate(layoutId, parent, false)

    override fun renderAdView(view: View, ad: BaseNativeAd) {}

    override fun supports(nativeAd: BaseNativeAd): Boolean = false
}

class MyTargetAdRenderer(val viewBinder: ViewBinder) : StandInAdRenderer(viewBinder.layoutId)

class InMobiNativeAdRenderer(val viewBinder: ViewBinder) : StandInAdRenderer(viewBinder.layoutId)

class VerizonNativeAdRenderer(val viewBinder: ViewBinder) : StandInAdRenderer(viewBinder.layoutId)

/** The ids of a view binder, kept as its builder sets them. */
open class StandInViewBinder(val layoutId: Int) {
    val ids = HashMap<String, Int>()
}

class GooglePlayServicesViewBinder private constructor(layoutId: Int) : StandInViewBinder(layoutId) {
    class Builder(layoutId: Int) {
        private val binder = GooglePlayServicesViewBinder(layoutId)
        fun titleId(id: Int) = apply { binder.ids["title"] = id }
        fun textId(id: Int) = apply { binder.ids["text"] = id }
        fun iconImageId(id: Int) = apply { binder.ids["iconImage"] = id }
        fun mediaLayoutId(id: Int) = apply { binder.ids["mediaLayout"] = id }
        fun privacyInformationIconImageId(id: Int) = apply { binder.ids["privacyInformationIconImage"] = id }
        fun callToActionId(id: Int) = apply { binder.ids["callToAction"] = id }
        fun build() = binder
    }
}

class GooglePlayServicesAdRenderer(val viewBinder: GooglePlayServicesViewBinder) : StandInAdRenderer(viewBinder.layoutId)

class PangleAdViewBinder private constructor(layoutId: Int) : StandInViewBinder(layoutId) {
    class Builder(layoutId: Int) {
        private val binder = PangleAdViewBinder(layoutId)
        fun titleId(id: Int) = apply { binder.ids["title"] = id }
        fun decriptionTextId(id: Int) = apply { binder.ids["decriptionText"] = id }
        fun iconImageId(id: Int) = apply { binder.ids["iconImage"] = id }
        fun mediaViewIdId(id: Int) = apply { binder.ids["mediaView"] = id }
        fun callToActionId(id: Int) = apply { binder.ids["callToAction"] = id }
        fun build() = binder
    }
}

class PangleAdRenderer(val viewBinder: PangleAdViewBinder) : StandInAdRenderer(viewBinder.layoutId)

class MintegralAdRenderer(val viewBinder: ViewBinder) : StandInAdRenderer(viewBinder.layoutId) {
    class ViewBinder private constructor(layoutId: Int) : StandInViewBinder(layoutId) {
        class Builder(layoutId: Int) {
            private val binder = ViewBinder(layoutId)
            fun titleId(id: Int) = apply { binder.ids["title"] = id }
            fun textId(id: Int) = apply { binder.ids["text"] = id }
            fun iconImageId(id: Int) = apply { binder.ids["iconImage"] = id }
            fun mainImageId(id: Int) = apply { binder.ids["mainImage"] = id }
            fun callToActionId(id: Int) = apply { binder.ids["callToAction"] = id }
            fun build() = binder
        }
    }
}
