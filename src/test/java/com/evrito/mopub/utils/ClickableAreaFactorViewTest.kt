/*
 * Checks how ClickableAreaFactorView's onTouchEvent answers presses on a 400 by 100 view: true
 * means the press is swallowed, false lets it through.
 */
package com.evrito.mopub.utils

import android.view.MotionEvent
import android.view.View
import com.evrito.mopub.example.startActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClickableAreaFactorViewTest {
    private val view = ClickableAreaFactorView(startActivity())

    /** Whether presses at these x positions are swallowed, on a 400 x 100 view. */
    private fun swallowed(vararg xs: Float) = xs.map {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, it, 50f, 0))
    }

    private fun layOut() = view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))

    @Test
    fun letsTheFirstClicksThroughAnywhereThenOnlyInTheCentre() {
        view.allowedFullAreaClickCount = 2
        layOut()
        view.factor = 0.5f
        // Once the two allowed presses are used, factor 0.5 leaves a centred band 200 px wide, so
        // x passes from 100 up to but not including 300.
        assertEquals(listOf(false, false, true, false, false, true), swallowed(10f, 390f, 10f, 100f, 299f, 300f))
    }

    @Test
    fun checksTheAreaFromTheFirstClickWithoutAllowanceAndCapsTheFactor() {
        view.allowedFullAreaClickCount = 0
        view.factor = -1.5f
        layOut()
        // Factor -1.5 reads back as 1.0, so with no allowance the whole width passes, from x 0 to
        // x 399.
        assertEquals(1.0f, view.factor)
        assertEquals(listOf(false, false), swallowed(0f, 399f))
        view.factor = 0.25f
        // Factor 0.25 gives a centred band 100 px wide: x 150 passes, while x 149 and x 250 are
        // swallowed.
        assertEquals(listOf(true, false, true), swallowed(149f, 150f, 250f))
    }
}
