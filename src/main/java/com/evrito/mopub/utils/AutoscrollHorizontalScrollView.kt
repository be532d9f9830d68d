package com.evrito.mopub.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import kotlin.math.ceil
import kotlin.math.max

class AutoscrollHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), AutoscrollView {

    init {
        // Consume all touches so the user cannot scroll the view manually
        setOnTouchListener { _, _ -> true }
    }

    var animator: ObjectAnimator? = null
    private var startRunnable: Runnable? = null

    override fun startAutoScroll(startDelay: Long, speed: Long, delay: Long) {
        // startDelay applies once; delay is the pause before every leg of the scroll.
        startRunnable = Runnable { createAnimation(View.FOCUS_RIGHT, speed, delay) }.also { postDelayed(it, startDelay) }
    }

    override fun stopAutoScroll() {
        // A scroll whose start delay has not yet run out does not start.
        removeCallbacks(startRunnable)
        // Without its listener the cancelled leg starts no next one.
        animator?.removeAllListeners()
        animator?.cancel()
    }

    private fun createAnimation(direction: Int, speed: Long, delay: Long) {
        animator?.cancel()

        // Uses measured widths, so before the first layout this is 0.
        val maxWidth = getMaxChildWidth()
        // speed is pixels per second, rounded up to whole seconds: width 1000 at speed 300 gives
        // ceil(3.33) = 4, so 4000 ms.
        val duration = ceil(maxWidth.toDouble() / speed).toLong() * 1000

        animator = ObjectAnimator.ofInt(this, "scrollX", if (direction == View.FOCUS_RIGHT) maxWidth else 0)
            .apply {
                this.duration = duration
                startDelay = delay

                // Scroll back in the opposite direction once the end is reached
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Each finished leg starts the reverse one, so the view keeps sweeping
                        // back and forth.
                        createAnimation(if (direction == View.FOCUS_RIGHT) View.FOCUS_LEFT else View.FOCUS_RIGHT, speed, delay)
                    }
                })
                start()
            }
    }

    private fun getMaxChildWidth(): Int {
        return (0 until childCount)
            .fold(0) { acc, index ->
                max(acc, getChildAt(index).measuredWidth)
            }
    }
}
