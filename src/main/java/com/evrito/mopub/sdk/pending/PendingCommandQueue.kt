/*
 * Holds commands that are waiting to run, and can drop them by type.
 */
package com.evrito.mopub.sdk.pending

internal interface PendingCommandQueue {
    fun push(command: PendingCommand)
    fun poll(): PendingCommand?
    fun isEmpty(): Boolean
    fun clean()
    fun removeByType(type: CommandType)
}
