/*
 * Places the overlay container BannerManipulator builds for each orientation and screen edge, and
 * checks its size, rotation, translation and alignment rule. The Config qualifiers fix the screen,
 * so the pixel numbers are exact. Each case starts a new activity and sets the position twice,
 * first to from and then to the target. The last case therefore checks that moving from TOP to
 * BOTTOM matches starting at BOTTOM.
 */
package com.evrito.mopub.sdk

import android.widget.RelativeLayout
import com.evrito.mopub.example.startActivity
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.BannerOrientation.HORIZONTAL
import com.evrito.mopub.mytarget.advertisement.BannerOrientation.VERTICAL
import com.evrito.mopub.mytarget.advertisement.BannerSize
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BannerManipulatorTest {
    /** The overlay container as "width x height, rotation, translation x/y, edge rule". */
    private fun overlay(orientation: BannerOrientation, position: BannerPosition, from: BannerPosition = position): String {
        // The manipulator is built with from, then set to from and to position in turn.
        val container = BannerManipulator(startActivity(), orientation, BannerSize.HEIGHT_90, from)
            .apply { setBannerPosition(from); setBannerPosition(position) }.getContainer()
        val params = container.layoutParams as RelativeLayout.LayoutParams
        // edge is the index of the first parent-alignment rule that is set: 0 top, 1 bottom, 2
        // left, 3 right, or -1 if none.
        val edge = listOf(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM,
            RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT).indexOfFirst { params.rules[it] != 0 }
        return "${params.width}x${params.height} ${container.rotation} ${container.translationX}/${container.translationY} $edge"
    }

    @Test
    fun sizesAndTurnsTheContainerForEachOrientationAndEdge() {
        // 720 x 1280 px at density 2; the banner is 90 dp, 180 px.
        assertEquals("720x180 0.0 0.0/0.0 0", overlay(HORIZONTAL, BannerPosition.TOP))
        assertEquals("720x180 0.0 0.0/0.0 1", overlay(HORIZONTAL, BannerPosition.BOTTOM))
        // On a side edge the horizontal strip is 1280 px long and turned. The shift of 550 = (1280
        // - 180) / 2 moves the turned 180 px strip from the middle onto the edge.
        assertEquals("1280x180 90.0 -550.0/0.0 2", overlay(HORIZONTAL, BannerPosition.LEFT))
        assertEquals("1280x180 -90.0 550.0/0.0 3", overlay(HORIZONTAL, BannerPosition.RIGHT))
        // Vertical at top or bottom turns a 180 x 720 strip; 270 = (720 - 180) / 2 brings it onto
        // the edge.
        assertEquals("180x720 -90.0 0.0/-270.0 0", overlay(VERTICAL, BannerPosition.TOP))
        assertEquals("180x720 90.0 0.0/270.0 1", overlay(VERTICAL, BannerPosition.BOTTOM))
        // Vertical on a side edge needs no turn, because the strip already runs the full 1280 px
        // height.
        assertEquals("180x1280 0.0 0.0/0.0 2", overlay(VERTICAL, BannerPosition.LEFT))
        assertEquals("180x1280 0.0 0.0/0.0 3", overlay(VERTICAL, BannerPosition.RIGHT))
        assertEquals("720x180 0.0 0.0/0.0 1", overlay(HORIZONTAL, BannerPosition.BOTTOM, from = BannerPosition.TOP))
    }
}
