/*
 * Drives both autoscroll views on Robolectric's main looper. Each view is laid out at 200 by 200
 * around overflowing text, then started and sampled as the clock advances. It must reach its end
 * and come back to zero, and after a touch and a stop it must hold still.
 */
package com.evrito.mopub.utils

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.evrito.mopub.example.startActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AutoscrollViewsTest {
    private val activity = startActivity()

    /** The scroll position after each step of the clock. */
    private fun positions(view: View, steps: Int, stepMillis: Long) = (1..steps).map {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
        view.scrollX + view.scrollY
    }

    private fun scrollsToTheEndAndBackUntilStopped(view: ViewGroup, text: String) {
        val child = TextView(activity).apply { this.text = text }
        view.addView(child)
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(200, 200)) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The axis that overflows gives the larger value: for example, 1000 px of text in a 200 px
        // view gives an end of 800, while the other axis stays negative or zero.
        val end = maxOf(child.width - view.width, child.height - view.height)
        (view as AutoscrollView).startAutoScroll(0, 1000, 100)
        val seen = positions(view, 200, 50)
        // The end must be seen before the last zero, which shows the view came back; if the end is
        // never reached, indexOf gives -1 and the range check fails.
        assertTrue("$end in $seen", end > 0 && seen.indexOf(end) in 0 until seen.lastIndexOf(0))
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))
        view.stopAutoScroll()
        val stopped = view.scrollX + view.scrollY
        // Twenty steps of 100 ms, two seconds of clock in all, must each show the position the
        // view had when it was stopped.
        assertEquals(List(20) { stopped }, positions(view, 20, 100))
    }

    @Test
    fun scrollsHorizontally() =
        scrollsToTheEndAndBackUntilStopped(AutoscrollHorizontalScrollView(activity), "Deal again, ".repeat(40))

    @Test
    fun scrollsVertically() =
        scrollsToTheEndAndBackUntilStopped(AutoscrollVerticalScrollView(activity), "Deal again\n".repeat(20))
}
