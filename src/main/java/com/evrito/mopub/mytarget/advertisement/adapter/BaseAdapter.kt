/*
 * Provides the readiness check shared by ad adapters. If the adapter is already ready, isReady
 * reports at once. Otherwise it launches a main-thread coroutine that adds a one-shot listener and
 * suspends until onAdLoaded fires or the timeout runs out. Only one wait is kept at a time, and
 * invalidate cancels all of them.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

import com.evrito.mopub.mytarget.advertisement.listeners.AdAdapterListenerStub
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

abstract class BaseAdapter : AdAdapter {
    /**
     * The SupervisorJob stops one failed child from cancelling the scope, so later waits can still
     * launch.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Holds only the latest wait; each isReady call cancels the previous one before starting.
     */
    private var awaitReadyJob: Job? = null

    override fun isReady(timeout: Long, listener: AdReadyListener) {
        // The weak reference means a pending wait does not keep the caller's listener alive; if
        // the listener has been collected, no callback is made.
        val listenerRef = WeakReference(listener)
        awaitReadyJob?.cancel()
        if (!isReady) {
            Timber.d("[MOPUB] adEvent $format AWAIT READY STATE adUnitId $adUnitId")
            awaitReadyJob = coroutineScope.launch {
                withTimeoutOrNull(timeout) {
                    val isReady = awaitReady(this@BaseAdapter)
                    if (isReady) {
                        Timber.d("[MOPUB] adEvent $format advert READY adUnitId $adUnitId")
                        listenerRef.get()?.ready()
                    } else {
                        Timber.d("[MOPUB] adEvent $format advert NOT READY adUnitId $adUnitId")
                        listenerRef.get()?.notReady()
                    }
                } ?: let {
                    // withTimeoutOrNull gives null only on timeout. For example, with a timeout of
                    // 5000 ms and no load within that time, notReady is sent.
                    Timber.w("[MOPUB] adEvent $format TIMEOUT AWAITING adUnitId $adUnitId")
                    listenerRef.get()?.notReady()
                }
            }
        } else {
            listenerRef.get()?.ready()
        }
    }

    private suspend fun awaitReady(adapter: AdAdapter): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val adapterListener = object : AdAdapterListenerStub() {
                override fun onAdLoaded(adapter: AdAdapter) {
                    // The isActive check stops a resume after cancellation or after an earlier
                    // resume, which would throw.
                    if (continuation.isActive) {
                        adapter.removeListener(this)
                        continuation.resume(true)
                    }
                }
            }
            // Removes the listener whenever the wait is cancelled, whether by timeout, a newer
            // isReady call or invalidate.
            continuation.invokeOnCancellation {
                Timber.w("[MOPUB] adEvent $format CANCEL AWAITING READY STATE adUnitId $adUnitId")
                adapter.removeListener(adapterListener)
            }
            adapter.addListener(adapterListener)
        }
    }

    override fun invalidate() {
        Timber.d("[MOPUB] adEvent $format INVALIDATE adUnitId $adUnitId")
        // Cancels the pending waits but keeps the scope usable for later isReady calls.
        coroutineScope.coroutineContext.cancelChildren()
    }
}
