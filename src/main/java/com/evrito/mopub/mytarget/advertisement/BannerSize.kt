/*
 * Lists the supported banner heights as integer values, and fromValue maps a height back to its
 * constant, so 250 gives HEIGHT_250.
 */
package com.evrito.mopub.mytarget.advertisement

enum class BannerSize(val value: Int) {
    HEIGHT_50(50),
    HEIGHT_90(90),
    HEIGHT_250(250),
    HEIGHT_280(280);

    companion object {
        /**
         * Only exact matches are accepted: 100 throws IllegalArgumentException and is not rounded
         * to a nearby size.
         */
        fun fromValue(value: Int): BannerSize {
            return when (value) {
                HEIGHT_50.value -> HEIGHT_50
                HEIGHT_90.value -> HEIGHT_90
                HEIGHT_250.value -> HEIGHT_250
                HEIGHT_280.value -> HEIGHT_280
                else -> throw IllegalArgumentException("Height $value is not supported")
            }
        }
    }
}
