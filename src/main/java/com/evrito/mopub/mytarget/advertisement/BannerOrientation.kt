/*
 * Lists banner orientations with integer codes, and fromValue maps a code back to its constant, so
 * 1 gives VERTICAL.
 */
package com.evrito.mopub.mytarget.advertisement

enum class BannerOrientation(val value: Int) {
    HORIZONTAL(0),
    VERTICAL(1);

    companion object {
        /**
         * Any code other than 0 or 1 throws IllegalArgumentException; there is no default.
         */
        fun fromValue(value: Int): BannerOrientation {
            return when (value) {
                HORIZONTAL.value -> HORIZONTAL
                VERTICAL.value -> VERTICAL
                else -> throw IllegalArgumentException("Orientation $value is not supported")
            }
        }
    }
}
