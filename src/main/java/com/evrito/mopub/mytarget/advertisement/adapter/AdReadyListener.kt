/*
 * Receives the outcome of an adapter readiness check, either ready or notReady.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

interface AdReadyListener {
    fun ready()
    fun notReady()
}
