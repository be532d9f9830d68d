/*
 * Fills a Facebook native ad into a layout that the app inflates, as a MoPub renderer. The view
 * binder holds the layout and child resource ids. On each render the renderer fetches a cached
 * view holder for the view, or builds one by looking up those ids. It then sets the ad's text,
 * passes its two settings to the clickable-area view, registers the clickable views with the ad
 * and rebuilds the AdChoices container. The view given to renderAdView is expected to come from
 * the binder's layout, which is what createAdView returns.
 */
package com.mopub.nativeads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.mopub.common.Preconditions
import com.evrito.mopub.utils.ClickableAreaFactorView
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.WeakHashMap

/**
 * The renderer never reads allowedFullAreaClickCount or factor itself. On every render it copies
 * them onto the layout's ClickableAreaFactorView, if the layout has one.
 */
class FacebookAdRendererEvrito(
    private val mViewBinder: FacebookViewBinderEvrito,
    private val allowedFullAreaClickCount: Int,
    private val factor: Float
) : MoPubAdRenderer<FacebookNative.FacebookNativeAd> {

    /**
     * Holders are cached per inflated view, so the findViewById lookups are not repeated while a
     * view's holder lives. A holder refers to its view, so it is held weakly as well: weak keys
     * then let an entry go once its view is no longer referenced elsewhere.
     */
    private val mViewHolderMap = WeakHashMap<View, WeakReference<FacebookNativeViewHolderEvrito>>()

    /**
     * The view is not attached to parent, because attachToRoot is false. The parent, which may be
     * null, only supplies layout params, and the caller adds the view.
     */
    override fun createAdView(context: Context, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false)
    }

    /**
     * Only instances of FacebookNative.FacebookNativeAd are accepted, which is the ad type
     * renderAdView takes.
     */
    override fun supports(nativeAd: BaseNativeAd): Boolean {
        return nativeAd is FacebookNative.FacebookNativeAd
    }

    @Suppress("EXPOSED_PARAMETER_TYPE")
    override fun renderAdView(view: View, facebookNativeAd: FacebookNative.FacebookNativeAd) {
        Preconditions.checkNotNull(facebookNativeAd)
        Preconditions.checkNotNull(view)

        // A reused view keeps the holder of an earlier render until that holder is collected.
        var facebookNativeViewHolder = mViewHolderMap.get(view)?.get()
        // A holder is built when this view has no cache entry or its weakly held holder has
        // already been collected. The id lookups then run again and the new holder replaces the
        // entry.
        if (facebookNativeViewHolder == null) {
            facebookNativeViewHolder = FacebookNativeViewHolderEvrito.fromViewBinder(view, mViewBinder)
            mViewHolderMap[view] = WeakReference(facebookNativeViewHolder)
        }
        // Extras are bound after the standard fields. The binder maps keys to resource ids, these
        // are matched against the ad's own extras, and the lookups start from the holder's main
        // view.
        update(facebookNativeViewHolder, facebookNativeAd)
        NativeRendererHelper.updateExtras(
            facebookNativeViewHolder.mainView,
            mViewBinder.extras,
            facebookNativeAd.extras
        )
    }

    /**
     * Each addTextView call receives the holder field as it is, so a view missing from the layout
     * arrives as null.
     */
    private fun update(
        facebookNativeViewHolder: FacebookNativeViewHolderEvrito,
        nativeAd: FacebookNative.FacebookNativeAd
    ) {
        // Set the Text.
        NativeRendererHelper.addTextView(
            facebookNativeViewHolder.titleView,
            nativeAd.title
        )
        NativeRendererHelper.addTextView(
            facebookNativeViewHolder.textView,
            nativeAd.text
        )
        NativeRendererHelper.addTextView(
            facebookNativeViewHolder.callToActionView,
            nativeAd.callToAction
        )
        NativeRendererHelper.addTextView(
            facebookNativeViewHolder.advertiserNameView,
            nativeAd.advertiserName
        )
        NativeRendererHelper.addTextView(
            facebookNativeViewHolder.sponsoredLabelView,
            nativeAd.sponsoredName
        )
        // The settings are written again on every render, so a reused view always carries this
        // renderer's current values.
        facebookNativeViewHolder.clickableAreaFactorView?.run {
            allowedFullAreaClickCount = this@FacebookAdRendererEvrito.allowedFullAreaClickCount
            factor = this@FacebookAdRendererEvrito.factor
        }
        // The container is read before registration, but it is only filled after the child views
        // are registered with the ad.
        val adChoicesContainer = facebookNativeViewHolder.adChoicesContainer

        // Set up the click-able views for the ad.
        nativeAd.registerChildViewsForInteraction(
            facebookNativeViewHolder.mainView,
            facebookNativeViewHolder.mediaView,
            facebookNativeViewHolder.adIconView
        )
        // Clearing the container first means each render leaves exactly one AdOptionsView in it,
        // even when a view is rendered many times. The AdOptionsView is given the root view as a
        // NativeAdLayout only when the root is one; otherwise it gets null.
        adChoicesContainer?.run {
            // Add the Facebook AdChoices icon to this View.
            removeAllViews()
            addView(
                AdOptionsView(
                    this.context,
                    nativeAd.facebookNativeAd,
                    facebookNativeViewHolder.mainView as? NativeAdLayout
                ).apply {
                    (layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.ALIGN_PARENT_END)
                }
            )
        }
    }

    /**
     * Holds the resource ids as an immutable set, created only through Builder. Any id the builder
     * never set is 0.
     */
    class FacebookViewBinderEvrito private constructor(
        val layoutId: Int,
        val titleId: Int,
        val textId: Int,
        val callToActionId: Int,
        val adChoicesRelativeLayoutId: Int,
        val extras: HashMap<String, Int>,
        val mediaViewId: Int,
        val adIconViewId: Int,
        val advertiserNameId: Int,
        val sponsoredLabelId: Int,
        val clickableAreaFactorId: Int
    ) {

        /**
         * Only layoutId is required. Each setter returns the same builder, so calls can be chained
         * in any order, and a later call for the same field overwrites an earlier one.
         */
        class Builder(
            var layoutId: Int,
            var titleId: Int = 0,
            var textId: Int = 0,
            var callToActionId: Int = 0,
            var adChoicesRelativeLayoutId: Int = 0,
            var extras: MutableMap<String, Int> = LinkedHashMap(),
            var mediaViewId: Int = 0,
            var adIconViewId: Int = 0,
            var advertiserNameId: Int = 0,
            var sponsoredLabelId: Int = 0,
            var clickableAreaFactorId: Int = 0
        ) {
            fun titleId(titleId: Int) = apply {
                this.titleId = titleId
            }

            fun textId(textId: Int) = apply {
                this.textId = textId
            }

            fun callToActionId(callToActionId: Int) = apply {
                this.callToActionId = callToActionId
            }

            fun adChoicesRelativeLayoutId(adChoicesRelativeLayoutId: Int) = apply {
                this.adChoicesRelativeLayoutId = adChoicesRelativeLayoutId
            }

            /**
             * A null map is ignored and the current extras are kept. A non-null map replaces the
             * whole map with a copy instead of merging into it, so any addExtra calls made earlier
             * are dropped.
             */
            fun extras(resourceIds: Map<String, Int>?) = apply {
                if (resourceIds != null) {
                    this.extras = HashMap(resourceIds)
                }
            }

            /**
             * Adds the entry to whichever map is current. If the key is already there, the new
             * resource id replaces the old one.
             */
            fun addExtra(key: String, resourceId: Int) = apply {
                this.extras[key] = resourceId
            }

            fun mediaViewId(mediaViewId: Int) = apply {
                this.mediaViewId = mediaViewId
            }

            fun adIconViewId(adIconViewId: Int) = apply {
                this.adIconViewId = adIconViewId
            }

            fun advertiserNameId(advertiserNameId: Int) = apply {
                this.advertiserNameId = advertiserNameId
            }

            /**
             * Sets the sponsoredLabelId field, which fromViewBinder later uses to find the
             * sponsored label view.
             */
            fun sponsoredNameId(sponsoredLabelId: Int) = apply {
                this.sponsoredLabelId = sponsoredLabelId
            }

            fun clickableAreaFactorId(clickableAreaFactorId: Int) = apply {
                this.clickableAreaFactorId = clickableAreaFactorId
            }

            /**
             * Extras are copied into a new HashMap, so later changes to the builder never reach a
             * built binder. That copy does not keep the insertion order of the default
             * LinkedHashMap.
             */
            fun build(): FacebookViewBinderEvrito {
                return FacebookViewBinderEvrito(
                    layoutId,
                    titleId,
                    textId,
                    callToActionId,
                    adChoicesRelativeLayoutId,
                    HashMap(extras),
                    mediaViewId,
                    adIconViewId,
                    advertiserNameId,
                    sponsoredLabelId,
                    clickableAreaFactorId
                )
            }
        }
    }

    /**
     * Keeps the child views found once in the inflated layout. A field is null when its id matches
     * no view or matches a view of another type.
     */
    class FacebookNativeViewHolderEvrito private constructor(
        val mainView: View?,
        val textView: TextView?,
        val titleView: TextView?,
        val callToActionView: TextView?,
        val mediaView: MediaView?,
        val adIconView: MediaView?,
        val adChoicesContainer: RelativeLayout?,
        val advertiserNameView: TextView?,
        val sponsoredLabelView: TextView?,
        val clickableAreaFactorView: ClickableAreaFactorView?,
        val viewMap: MutableMap<Int, View> = HashMap()
    ) {

        companion object {
            fun fromViewBinder(
                view: View,
                facebookViewBinder: FacebookViewBinderEvrito
            ): FacebookNativeViewHolderEvrito {
                val viewMap: MutableMap<Int, View> = HashMap()
                // With as?, a view of the wrong type gives null instead of a ClassCastException.
                // Each view that is found is also stored in viewMap under its own id.
                val titleView = (view.findViewById<View>(facebookViewBinder.titleId) as? TextView)?.apply {
                    viewMap[id] = this
                }
                val textView = (view.findViewById<View>(facebookViewBinder.textId) as? TextView)?.apply {
                    viewMap[id] = this
                }
                val callToActionView = (view.findViewById<View>(facebookViewBinder.callToActionId) as? TextView)?.apply {
                    viewMap[id] = this
                }
                val adChoicesContainer = (view.findViewById<View>(facebookViewBinder.adChoicesRelativeLayoutId) as? RelativeLayout)?.apply {
                    viewMap[id] = this
                }
                val mediaView = (view.findViewById<View>(facebookViewBinder.mediaViewId) as? MediaView)?.apply {
                    viewMap[id] = this
                }
                val adIconView = (view.findViewById<View>(facebookViewBinder.adIconViewId) as? MediaView)?.apply {
                    viewMap[id] = this
                }
                val advertiserNameView = (view.findViewById<View>(facebookViewBinder.advertiserNameId) as? TextView)?.apply {
                    viewMap[id] = this
                }
                val sponsoredLabelView = (view.findViewById<View>(facebookViewBinder.sponsoredLabelId) as? TextView)?.apply {
                    viewMap[id] = this
                }
                val clickableAreaFactorView = (view.findViewById<View>(facebookViewBinder.clickableAreaFactorId) as? ClickableAreaFactorView)?.apply {
                    viewMap[id] = this
                }
                // The arguments follow the constructor order, with textView before titleView, so
                // swapping them would silently cross the two text fields.
                return FacebookNativeViewHolderEvrito(
                    view,
                    textView,
                    titleView,
                    callToActionView,
                    mediaView,
                    adIconView,
                    adChoicesContainer,
                    advertiserNameView,
                    sponsoredLabelView,
                    clickableAreaFactorView,
                    viewMap
                )
            }
        }
    }
}
