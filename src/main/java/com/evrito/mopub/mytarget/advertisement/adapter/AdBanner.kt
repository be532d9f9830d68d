/*
 * Extends the adapter contract for banners: cache takes a context, container, size and
 * orientation; show and hide act on the banner; isShown reports its state.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

import android.content.Context
import android.view.ViewGroup
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.BannerSize

interface AdBanner : AdAdapter {
    val isShown: Boolean

    fun cache(
        context: Context,
        container: ViewGroup,
        size: BannerSize,
        orientation: BannerOrientation
    )
    fun show()
    fun hide()
}
