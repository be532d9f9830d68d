package com.evrito.mopub.sdk.logger

import com.mopub.common.logging.MoPubLogger
import timber.log.Timber
import kotlin.math.min

internal class MopubTimberTree : MoPubLogger {

    private val MESSAGE_FORMAT = "[%s][%s] %s"
    private val MESSAGE_WITH_ID_FORMAT = "[%s][%s][%s] %s"
    var MAX_MESSAGE_LENGTH_BYTES = 3072

    override fun log(className: String?, methodName: String?, identifier: String?, message: String?) {
        // Each chunk is logged as its own Timber line, repeating the class and method prefix.
        for (s in split(message)) {
            if (identifier == null) {
                Timber.d(String.format(MESSAGE_FORMAT, className, methodName, s))
            } else {
                Timber.d(String.format(MESSAGE_WITH_ID_FORMAT, className, methodName, identifier, s))
            }
        }
    }

    // Cuts the message into chunks of at most MAX_MESSAGE_LENGTH_BYTES characters
    fun split(message: String?): Array<String?> {
        // A null message yields one null chunk, so it is still logged once, formatted as "null".
        if (message == null) return arrayOfNulls(1)
        // Rounded up, with one chunk for an empty message: 3072 chars give one, 3073 give two.
        val count = (message.length - 1) / MAX_MESSAGE_LENGTH_BYTES + 1
        return Array(count) {
            message.substring(it * MAX_MESSAGE_LENGTH_BYTES, min(MAX_MESSAGE_LENGTH_BYTES * (it + 1), message.length))
        }
    }

    fun MoPubDefaultLogger() {}
}
