/*
 * Turns logging on when asked: one method plants a console tree in Timber, and the other registers
 * a tree as a MoPub logger.
 */
package com.evrito.mopub.sdk.logger

import com.mopub.common.logging.MoPubLog
import timber.log.Timber

internal class LoggerManagerImpl : LoggerManager {
    private val consoleTree by lazy { TimberConsoleTree() }
    private val mopubTree by lazy { MopubTimberTree() }

    override fun enableConsoleLog() {
        Timber.plant(consoleTree)
    }

    override fun enableMopubLog() {
        MoPubLog.addLogger(mopubTree)
    }
}
