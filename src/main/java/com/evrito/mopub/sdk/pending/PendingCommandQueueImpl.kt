/*
 * Stores at most one command per type, so a newer push replaces an older one of the same type.
 */
package com.evrito.mopub.sdk.pending

internal class PendingCommandQueueImpl : PendingCommandQueue {
    private val queue: MutableMap<CommandType, PendingCommand> by lazy {
        HashMap<CommandType, PendingCommand>(CommandType.values().size)
    }

    override fun push(command: PendingCommand) {
        queue[command.type] = command
    }

    /**
     * Which type comes out first depends on HashMap iteration, not push order; the command is
     * removed before it is returned, and an empty queue gives null.
     */
    override fun poll(): PendingCommand? = queue.values.firstOrNull()?.apply { removeByType(type) }

    override fun isEmpty(): Boolean = queue.isEmpty()

    override fun clean() {
        queue.clear()
    }

    override fun removeByType(type: CommandType) {
        queue.remove(type)
    }

}
