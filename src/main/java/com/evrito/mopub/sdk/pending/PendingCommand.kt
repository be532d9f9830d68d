/*
 * A deferred action tagged with a type; execute performs it later.
 */
package com.evrito.mopub.sdk.pending

internal interface PendingCommand {
    val type: CommandType
    fun execute()
}
