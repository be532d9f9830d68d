/*
 * Pairs a network name with its id list; Gson matches keys by property name.
 */
package com.evrito.mopub.sdk.configuration.units

internal data class BiddingItemDto(
    val name: String,
    val ids: List<String>
)
