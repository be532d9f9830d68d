/*
 * Holds listeners through weak references, so registering a listener does not keep it alive.
 */
package com.evrito.mopub.mytarget.advertisement.listeners

import java.lang.ref.WeakReference

class ListenerHandlerImpl<LISTENER : Any> : ListenerHandler<LISTENER> {
    private val refListeners = ArrayList<WeakReference<LISTENER>>()

    override fun addListener(listener: LISTENER) {
        // The duplicate check sees only live listeners, so a listener is stored at most once.
        if (!listeners.contains(listener)) {
            refListeners.add(WeakReference(listener))
        }
    }

    override fun removeListener(listener: LISTENER) {
        // Index into the reference list itself, which may hold cleared references
        val index = refListeners.indexOfFirst { it.get() == listener }.takeIf { it >= 0 }
        if (index != null) {
            refListeners.removeAt(index)
        }
    }

    override fun removeAllListeners() {
        refListeners.clear()
    }

    /**
     * Built fresh on each read and skips cleared references, which stay stored until
     * removeAllListeners.
     */
    override val listeners: List<LISTENER>
        get() = refListeners.mapNotNull { it.get() }
}
