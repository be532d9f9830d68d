/*
 * Checks LoggerManagerImpl's wiring. After enableConsoleLog, Timber lines reach Android's log
 * under the calling class's tag. After enableMopubLog, MoPub's log lines go through
 * MopubTimberTree, which splits messages into chunks of at most 3072 characters. Timber trees are
 * uprooted after each test so they do not carry into the next.
 */
package com.evrito.mopub.sdk.logger

import com.mopub.common.logging.MoPubLog
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class LoggerManagerImplTest {
    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun sendsTimberToTheConsoleAndMoPubsLogToTimberInChunks() {
        MoPubLog.setLogLevel(MoPubLog.LogLevel.INFO) // as a new process has it, before MoPub's initialisation
        val logger = LoggerManagerImpl()
        logger.enableConsoleLog()
        logger.enableMopubLog()
        Timber.i("engine says hello")
        // The formatted message is 23 + 3082 = 3105 characters, which gives one full
        // 3072-character chunk and 33 left over.
        MoPubLog.log(MoPubLog.AdLogEvent.LOAD_FAILED, 3, "x".repeat(3082))
        assertEquals(listOf("engine says hello"), ShadowLog.getLogsForTag("LoggerManagerImplTest").map { it.msg })
        val chunks = ShadowLog.getLogsForTag("MopubTimberTree").map { it.msg.substringAfter("] ") }
        assertEquals(listOf(3072, 33), chunks.map { it.length })
        assertEquals("Ad failed to load: (3) xx", chunks.first().take(25))
    }

    @Test
    fun splitsIntoChunksOfAtMostTheLimit() {
        val tree = MopubTimberTree()
        // A null message comes back as a single null chunk.
        assertArrayEquals(arrayOf<String?>(null), tree.split(null))
        assertArrayEquals(arrayOf<String?>("short"), tree.split("short"))
        assertEquals(listOf(3072), tree.split("y".repeat(3072)).map { it!!.length })
        // 6145 = 2 x 3072 + 1, so the last chunk holds one character.
        assertEquals(listOf(3072, 3072, 1), tree.split("y".repeat(6145)).map { it!!.length })
    }
}
