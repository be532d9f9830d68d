/*
 * Checks that ListenerHandlerImpl keeps listeners in insertion order, ignores a repeated add of
 * the same listener, and drops them on removeListener and removeAllListeners.
 */
package com.evrito.mopub.mytarget.advertisement.listeners

import org.junit.Assert.assertEquals
import org.junit.Test

class ListenerHandlerImplTest {
    @Test
    fun keepsAListenerOnceUntilRemoved() {
        val handler = ListenerHandlerImpl<Runnable>()
        val first = Runnable {}
        val second = Runnable {}
        handler.addListener(first)
        handler.addListener(second)
        // Adding first again leaves the list unchanged rather than moving it to the end.
        handler.addListener(first)
        assertEquals(listOf(first, second), handler.listeners)
        handler.removeListener(first)
        assertEquals(listOf(second), handler.listeners)
        handler.removeAllListeners()
        assertEquals(emptyList<Runnable>(), handler.listeners)
    }
}
