/*
 * Callback contract for an AdAdapter's lifecycle: request, load, failure with a message, attach,
 * click and close, each passed the adapter.
 */
package com.evrito.mopub.mytarget.advertisement.listeners

import com.evrito.mopub.mytarget.advertisement.adapter.AdAdapter

interface AdAdapterListener {
    fun onAdClick(adapter: AdAdapter)
    fun onAdClose(adapter: AdAdapter)
    fun onAdRequest(adapter: AdAdapter)
    fun onAdLoaded(adapter: AdAdapter)
    fun onAdFailed(adapter: AdAdapter, error: String)
    fun onAdAttached(adapter: AdAdapter)
}
