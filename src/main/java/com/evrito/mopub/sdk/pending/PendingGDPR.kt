/*
 * Defers the GDPR setting: it keeps the flag now and passes it to the SDK when executed.
 */
package com.evrito.mopub.sdk.pending

import com.evrito.mopub.sdk.MopubSdk

internal class PendingGDPR(private val mopubSdk: MopubSdk, private val value: Boolean) : PendingCommand {
    override val type: CommandType = CommandType.GDPR
    override fun execute() {
        mopubSdk.enableGDPR(value)
    }
}
