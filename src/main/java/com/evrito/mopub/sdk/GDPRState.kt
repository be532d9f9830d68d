package com.evrito.mopub.sdk

/**
 * Set consent state. Most apply for EU countries.
 * In case of drop consent in EU, please set
 * ALLOW_CANCELED flag
 */
enum class GDPRState(val internalName: String) {
    /**
     * User is allow to show ads
     */
    ALLOWED("allowed"),

    /**
     * Disable ads in canceled EU, use to disable ads in
     * case of drop consent
     */
    ALLOW_CANCELED("allow_cancelled"),

    /**
     * User is NOT allow to show ads in EU
     */
    NOT_ALLOWED("not_allowed"),

    /**
     * Consent is not needed outside EU
     */
    NOT_NEEDED("not_needed"),

    /**
     * Consent is not set
     */
    UNSET("unset"),

    /**
     * State is not set
     */
    UNKNOWN("unknown");

    /**
     * Only ALLOWED and NOT_NEEDED permit ads; UNSET and UNKNOWN count as not allowed.
     */
    fun isAllowed(): Boolean = this === ALLOWED || this === NOT_NEEDED

    companion object {
        @JvmStatic
        fun enumOf(name: String?): GDPRState {
            // Null and unmatched names both map to UNKNOWN. Matching is by internalName and is
            // case-sensitive, so "allow_cancelled" matches but "ALLOW_CANCELED" does not.
            name ?: return UNKNOWN
            for (state in GDPRState.values()) {
                if (state.internalName == name) {
                    return state
                }
            }
            return UNKNOWN
        }
    }
}
