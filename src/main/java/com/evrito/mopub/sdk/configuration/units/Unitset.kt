/*
 * Top-level unit set JSON: one config object plus the banner unit list.
 */
package com.evrito.mopub.sdk.configuration.units

import com.google.gson.annotations.SerializedName

internal data class Unitset(
    @SerializedName("config") val config: ConfigDto,
    @SerializedName("banner_units") val banners: List<AdUnitDto>
 )
