/*
 * Maps integer codes 0 to 3 to the banner's screen edge; fromValue turns a code back into a
 * position and throws IllegalArgumentException for any other number.
 */
package com.evrito.mopub.sdk

enum class BannerPosition(val value: Int) {
    TOP(0), BOTTOM(1), LEFT(2), RIGHT(3);

    companion object {
        fun fromValue(value: Int): BannerPosition {
            return when (value) {
                TOP.value -> TOP
                BOTTOM.value -> BOTTOM
                LEFT.value -> LEFT
                RIGHT.value -> RIGHT
                else -> throw IllegalArgumentException("Position $value is not supported")
            }
        }
    }
}
