/*
 * Defers a banner load, with its container, size and orientation, until execute runs.
 */
package com.evrito.mopub.sdk.pending

import android.view.ViewGroup
import com.evrito.mopub.mytarget.advertisement.BannerOrientation
import com.evrito.mopub.mytarget.advertisement.BannerSize
import com.evrito.mopub.sdk.MopubSdk
import java.lang.ref.WeakReference

internal class PendingLoadBanner(private val mopubSdk: MopubSdk, container: ViewGroup, private val size: BannerSize, private val orientation: BannerOrientation) : PendingCommand {
    /**
     * Shares BANNER with PendingShowBanner, so in PendingCommandQueueImpl whichever was pushed
     * last replaces the other.
     */
    override val type: CommandType = CommandType.BANNER
    /**
     * Weak, so a queued command does not keep the container view alive.
     */
    private val containerRef = WeakReference<ViewGroup>(container)

    override fun execute() {
        // If the container was collected meanwhile, the load is skipped silently.
        containerRef.get()?.let {
            mopubSdk.loadBannerWithContainer(it, size, orientation)
        }
    }
}
