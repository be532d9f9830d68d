/*
 * Gives every AdAdapterListener callback an empty body, so an abstract subclass overrides only the
 * events it handles.
 */
package com.evrito.mopub.mytarget.advertisement.listeners

import com.evrito.mopub.mytarget.advertisement.adapter.AdAdapter

abstract class AdAdapterListenerStub : AdAdapterListener {
    override fun onAdClick(adapter: AdAdapter) {}
    override fun onAdClose(adapter: AdAdapter) {}
    override fun onAdRequest(adapter: AdAdapter) {}
    override fun onAdLoaded(adapter: AdAdapter) {}
    override fun onAdFailed(adapter: AdAdapter, error: String) {}
    override fun onAdAttached(adapter: AdAdapter) {}
}
