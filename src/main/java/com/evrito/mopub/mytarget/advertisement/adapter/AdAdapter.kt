/*
 * Sets the shared adapter contract: format, ad unit id and ready state, an asynchronous readiness
 * check that reports to an AdReadyListener, and invalidate.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

import com.evrito.mopub.mytarget.advertisement.AdFormatDto
import com.evrito.mopub.mytarget.advertisement.listeners.AdAdapterListener
import com.evrito.mopub.mytarget.advertisement.listeners.ListenerHandler

interface AdAdapter : ListenerHandler<AdAdapterListener> {
    val format: AdFormatDto
    val adUnitId: String
    val isReady: Boolean

    fun isReady(timeout: Long, listener: AdReadyListener)
    fun invalidate()
}
