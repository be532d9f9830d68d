/*
 * Read-only view of whether the app is paused.
 */
package com.evrito.mopub.sdk

interface IAppPauseInformer {

    fun getIsPaused(): Boolean
}
