/*
 * Checks that PendingCommandQueueImpl holds at most one command per type and keeps the last one
 * pushed, and that removeByType and clean empty it; every command shares one MopubSdkImpl.
 */
package com.evrito.mopub.sdk.pending

import com.evrito.mopub.sdk.MopubSdkImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PendingCommandQueueImplTest {
    private val sdk = MopubSdkImpl()

    @Test
    fun keepsTheNewestCommandOfEachType() {
        val queue = PendingCommandQueueImpl()
        val show = PendingShowBanner(sdk)
        val gdpr = PendingGDPR(sdk, true)
        queue.push(PendingGDPR(sdk, false))
        queue.push(show)
        queue.push(gdpr)
        // The order of polling is not asserted, so both results are sorted by type, and the
        // assertions expect the banner command's type to sort first.
        val polled = listOf(queue.poll(), queue.poll()).sortedBy { it!!.type }
        assertSame(show, polled[0])
        assertSame(gdpr, polled[1])
        assertNull(queue.poll())
        assertTrue(queue.isEmpty())

        queue.push(show)
        queue.push(gdpr)
        queue.removeByType(CommandType.BANNER)
        assertEquals(listOf(gdpr), listOf(queue.poll()))
        queue.push(show)
        queue.clean()
        assertTrue(queue.isEmpty())
    }
}
