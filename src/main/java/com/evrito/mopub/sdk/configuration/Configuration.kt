/*
 * Builds the parsed configuration from two JSON strings: a required unit set and optional banner
 * click settings. The constructor is private, so fromJson is the only way to get an instance.
 */
package com.evrito.mopub.sdk.configuration

import com.google.gson.Gson
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings
import com.evrito.mopub.sdk.configuration.units.Unitset

internal class Configuration private constructor(
    val clickableBannerSettings: BannerClickSettings,
    val unitset: Unitset
) {

    override fun toString(): String =
        "unitset $unitset \n clickableBannerSettings $clickableBannerSettings"

    companion object {
        fun fromJson(unisetConfigJson: String, bannerConfigsJson: String): Configuration {
            val gson = Gson()

            // An empty unit set string is rejected before Gson is called, so fromJson("", "{}")
            // throws IllegalArgumentException.
            if (unisetConfigJson.isEmpty()) {
                throw IllegalArgumentException("unitset json cannot be null")
            }
            val unitset: Unitset = gson.fromJson(unisetConfigJson, Unitset::class.java)
            // Banner settings fall back to BannerClickSettings(0, 0) in two cases: when the string
            // is empty, and when Gson returns null, for example for the JSON literal null.
            val settings = if (bannerConfigsJson.isNotEmpty()) {
                gson.fromJson(
                    bannerConfigsJson,
                    BannerClickSettings::class.java
                ) ?: BannerClickSettings(0, 0)
            } else {
                BannerClickSettings(0, 0)
            }

            return Configuration(settings, unitset)
        }
    }

}
