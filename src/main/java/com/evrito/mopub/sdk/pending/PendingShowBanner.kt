/*
 * Defers making the banner visible until the queued command is executed.
 */
package com.evrito.mopub.sdk.pending

import com.evrito.mopub.sdk.MopubSdk

internal class PendingShowBanner(private val mopubSdk: MopubSdk) : PendingCommand {
    override val type: CommandType = CommandType.BANNER
    override fun execute() {
        mopubSdk.visibleBanner()
    }
}
