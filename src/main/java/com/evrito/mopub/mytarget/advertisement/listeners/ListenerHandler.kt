/*
 * Contract for keeping listeners: add one, remove one, clear all, read them.
 */
package com.evrito.mopub.mytarget.advertisement.listeners

interface ListenerHandler<LISTENER> {
    fun addListener(listener: LISTENER)
    fun removeListener(listener: LISTENER)
    fun removeAllListeners()
    val listeners: List<LISTENER>
}
