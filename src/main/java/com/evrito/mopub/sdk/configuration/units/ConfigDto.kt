/*
 * Holds the config object of the unit set JSON: rewarded and interstitial unit ids, their
 * lifetimes, two refresh timeouts and two network lists.
 */
package com.evrito.mopub.sdk.configuration.units

import com.google.gson.annotations.SerializedName

internal data class ConfigDto(
    @SerializedName("rv_id") val rewarderUnitId: String,
    @SerializedName("inter_id") val interstitialUnitId: String,
    @SerializedName("rv_lifetime") val rewardLifetime: Long ,
    @SerializedName("inter_lifetime") val interLifetime: Long,
    @SerializedName("native_refresh_rate") val nativeBannerRefreshTimeout: Int,
    @SerializedName("banner_unit_request_timeout") val bannerSetRefreshTimeout: Int,
    @SerializedName("custom_networks") val customNetworks: List<BiddingItemDto>?,
    @SerializedName("bidding_networks") val biddingNetworks: List<BiddingItemDto>?
)
