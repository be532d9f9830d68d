/*
 * Maps one entry of the banner_units array to an ad format and a unit id.
 */
package com.evrito.mopub.sdk.configuration.units

import com.google.gson.annotations.SerializedName
import com.evrito.mopub.mytarget.advertisement.AdFormatDto

internal data class AdUnitDto(
    @SerializedName("type") val format: AdFormatDto,
    @SerializedName("ad_unit_id") val id: String
)
