package com.evrito.mopub.sdk

enum class BannerPosition(val value: Int) {
    TOP(0), BOTTOM(1), LEFT(2), RIGHT(3);

    companion object {
        /**
         * This is the inverse of value; a number outside 0..3 throws instead of falling back to a
         * default.
         */
        fun fromValue(value: Int): BannerPosition {
            return when (value) {
                0 -> TOP
                1 -> BOTTOM
                2 -> LEFT
                3 -> RIGHT
                else -> throw IllegalArgumentException("Position $value is not supported")
            }
        }
    }
}
