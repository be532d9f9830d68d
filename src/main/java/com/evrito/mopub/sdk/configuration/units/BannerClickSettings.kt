/*
 * Holds two integer banner click values; Configuration uses zero for both when none arrive.
 */
package com.evrito.mopub.sdk.configuration.units

import com.google.gson.annotations.SerializedName

data class BannerClickSettings(
    @SerializedName("rtouroudne") val numberOfAllowedClicks: Int,
    @SerializedName("posuotuabu") val clickableAreaFactor: Int
)
