package com.evrito.mopub.sdk.pending

/**
 * The kind of a pending command; the queue holds at most one command of each.
 */
internal enum class CommandType {
    BANNER,
    GDPR
}
