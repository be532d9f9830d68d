package com.evrito.mopub.utils

/**
 * A View that automatically scroll within the View.
 */
interface AutoscrollView {

    /**
     * Scroll animation
     *
     * @param startDelay Initial delay before the scroll starts
     * @param duration Scroll duration - how long it will take to scroll to the top/bottom
     * @param delay Delay between scrolls
     */
    fun startAutoScroll(startDelay: Long, duration: Long, delay: Long)

    /**
     * Stop any animation
     */
    fun stopAutoScroll()
}
