package com.evrito.mopub.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import kotlin.ranges.coerceAtLeast

/**
 * A vertical ScrollView that automatically scrolls to the bottom
 * and then iterates back up.
 * The scroll animation is based on the duration and
 * start delay passed to [startAutoScroll].
 */
class AutoscrollVerticalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr), AutoscrollView {

    init {
        // Consume all touches so the user can't scroll the view manually
        setOnTouchListener { _, _ -> true }
    }

    var animator: ObjectAnimator? = null
    private var startRunnable: Runnable? = null

    override fun startAutoScroll(startDelay: Long, duration: Long, delay: Long) {
        // The first leg uses FOCUS_UP, which animates scrollY toward the tallest child's height,
        // so the view scrolls to the bottom first.
        startRunnable = Runnable { createAnimation(View.FOCUS_UP, duration, delay) }.also { postDelayed(it, startDelay) }
    }

    override fun stopAutoScroll() {
        // A scroll whose start delay has not yet run out does not start.
        removeCallbacks(startRunnable)
        // Without its listener the cancelled leg starts no next one.
        animator?.removeAllListeners()
        animator?.cancel()
    }

    private fun createAnimation(direction: Int, duration: Long, delay: Long) {
        // Only one animator should drive scrollY at a time, so any earlier one is cancelled before
        // a new one is built.
        animator?.cancel()

        animator = ObjectAnimator.ofInt(
            this,
            "scrollY",
            if (direction == View.FOCUS_UP) getMaxChildHeight() else 0
        ).apply {
            this.duration = duration
            startDelay = delay
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    val newDirection = if (direction == View.FOCUS_UP) {
                        View.FOCUS_DOWN
                    } else {
                        View.FOCUS_UP
                    }
                    // Each finished leg starts the opposite one, so the view keeps going back and
                    // forth, waiting `delay` before every leg.
                    createAnimation(newDirection, duration, delay)
                }

                override fun onAnimationCancel(animation: Animator) {
                    // No impl
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // No impl
                }

                override fun onAnimationStart(animation: Animator) {
                    // No impl
                }

            })
            start()
        }
    }

    private fun getMaxChildHeight(): Int {
        // With no children this stays 0, so both legs target the top.
        var maxChildHeight = 0
        (0 until childCount).forEach { i ->
            maxChildHeight = maxChildHeight.coerceAtLeast(getChildAt(i).measuredHeight)
        }
        return maxChildHeight
    }
}
