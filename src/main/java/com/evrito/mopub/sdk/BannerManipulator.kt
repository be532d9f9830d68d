/*
 * Creates a transparent full-screen RelativeLayout holding a FrameLayout banner container, adds it
 * to the activity's content, and pins the container to a screen edge. The constructor fixes the
 * container's pixel size once, from the screen size, the banner size in dp and the orientation. It
 * stores its position argument but does not apply it. Only after setBannerPosition sets edge
 * rules, rotation and translation and attaches the shared containerParams is the container placed;
 * that method changes views directly, so it belongs on the UI thread.
 */
package com.evrito.mopub.sdk

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.BannerSize
import timber.log.Timber

class BannerManipulator(activity: Activity,
                        orientation: BannerOrientation,
                        size: BannerSize,
                        position: BannerPosition) {

    private val parentLayout: RelativeLayout
    private val container: FrameLayout
    val orientation: BannerOrientation
    val size: BannerSize
    val position: BannerPosition

    fun getContainer(): ViewGroup = container

    /**
     * Unrotated container size in pixels: one side is the banner thickness, the other the length
     * of the screen edge it spans.
     */
    private val bannerWidth: Int
    private val bannerHeight: Int
    private val containerParams: RelativeLayout.LayoutParams

    init {
        parentLayout = RelativeLayout(activity)
        container = FrameLayout(activity)

        val res = activity.resources
        val metrics = res.displayMetrics
        // Screen lengths in pixels; the banner size is given in dp and converted below.
        var width = metrics.widthPixels
        var height = metrics.heightPixels
        Timber.e("Screen size px: width-" + width + " height-" + height)
        // Banner thickness in pixels; for example, size value 50 on a display of density 2.0 gives
        // 100.
        val sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.value.toFloat(), metrics).toInt()

        this.orientation = orientation
        this.size = size
        this.position = position
        when (this.orientation) {
            // A horizontal banner on the left or right is later turned 90 degrees, so its length
            // is the screen height: a 1080x1920 screen with thickness 100 at LEFT gives a 1920x100
            // container.
            BannerOrientation.HORIZONTAL -> {
                when (position) {
                    BannerPosition.RIGHT, BannerPosition.LEFT -> width = metrics.heightPixels
                    BannerPosition.BOTTOM, BannerPosition.TOP -> width = metrics.widthPixels
                }
                height = sizePx
            }
            // A vertical banner on top or bottom is later turned to lie along that edge, so its
            // height is the screen width: 1080x1920 with thickness 100 at TOP gives a 100x1080
            // container.
            BannerOrientation.VERTICAL -> {
                when (position) {
                    BannerPosition.RIGHT, BannerPosition.LEFT -> height = metrics.heightPixels
                    BannerPosition.BOTTOM, BannerPosition.TOP -> height = metrics.widthPixels
                }
                width = sizePx
            }
        }

        bannerWidth = width
        bannerHeight = height

        Timber.e("Banner size: width-" + bannerWidth + " height-" + bannerHeight)

        // Built here but attached to the container only in setBannerPosition.
        containerParams = RelativeLayout.LayoutParams(bannerWidth, bannerHeight)
        // Off the UI thread this block is posted, so the views may be attached after the
        // constructor returns.
        activity.runOnUiThread {
            container.setLayerType(View.LAYER_TYPE_SOFTWARE, null) // for transparency support
            parentLayout.setBackgroundColor(Color.TRANSPARENT)
            parentLayout.addView(container)
            activity.addContentView(parentLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) // for transparency support
            container.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setBannerPosition(position: BannerPosition) {
        var offsetX = 0f
        var offsetY = 0f
        // The rules of an earlier position are cleared, so only the new edge's rules apply.
        containerParams.rules.indices.forEach { containerParams.removeRule(it) }
        when (position) {
            BannerPosition.TOP -> {
                containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                when (orientation) {
                    BannerOrientation.HORIZONTAL -> container.rotation = 0f
                    // Rotation pivots on the view centre, so the turned box is shifted to touch
                    // the edge: a 100x1080 container gets offsetY (100 - 1080) / 2 = -490, moving
                    // it up.
                    BannerOrientation.VERTICAL -> {
                        container.rotation = -90f
                        offsetX = 0f
                        offsetY = ((bannerWidth - bannerHeight) / 2).toFloat()
                    }
                }
            }
            BannerPosition.BOTTOM -> {
                containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                when (orientation) {
                    BannerOrientation.HORIZONTAL -> container.rotation = 0f
                    // Mirror of the TOP case: a 100x1080 container gets offsetY +490, moving the
                    // turned box down onto the bottom edge.
                    BannerOrientation.VERTICAL -> {
                        container.rotation = 90f
                        offsetY = ((bannerHeight - bannerWidth) / 2).toFloat()
                        offsetX = 0f
                    }
                }
            }
            BannerPosition.RIGHT -> {
                containerParams.addRule(RelativeLayout.CENTER_VERTICAL)
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                when (orientation) {
                    // A 1920x100 container turned on its centre gets offsetX (1920 - 100) / 2 =
                    // 910, pushing it right against the edge.
                    BannerOrientation.HORIZONTAL -> {
                        container.rotation = -90f
                        offsetX = ((bannerWidth - bannerHeight) / 2).toFloat()
                        offsetY = 0f
                    }
                    BannerOrientation.VERTICAL -> container.rotation = 0f
                }
            }
            BannerPosition.LEFT -> {
                containerParams.addRule(RelativeLayout.CENTER_VERTICAL)
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                when (orientation) {
                    // Mirror of RIGHT: a 1920x100 container gets offsetX -910.
                    BannerOrientation.HORIZONTAL -> {
                        container.rotation = 90f
                        offsetX = ((bannerHeight - bannerWidth) / 2).toFloat()
                        offsetY = 0f
                    }
                    BannerOrientation.VERTICAL -> container.rotation = 0f
                }
            }

        }
        // Both offsets start at zero, so the unrotated cases also clear a translation left by an
        // earlier call.
        container.translationX = offsetX
        container.translationY = offsetY
        container.layoutParams = containerParams
        container.requestLayout()
    }

    /**
     * Integer overload; codes outside 0 to 3 make BannerPosition.fromValue throw.
     */
    fun setBannerPosition(position: Int) {
        setBannerPosition(BannerPosition.fromValue(position))
    }
}
