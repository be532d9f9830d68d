/*
 * Holds a pause flag, written by setPaused and read through IAppPauseInformer.
 */
package com.evrito.mopub.sdk

class AppPauseInformer : IAppPauseInformer {

    private var isPaused: Boolean = false

    override fun getIsPaused(): Boolean = isPaused

    fun setPaused(paused: Boolean) {
        this.isPaused = paused
    }
}
