/*
 * Two switches that turn on console logging and MoPub's log output.
 */
package com.evrito.mopub.sdk.logger

interface LoggerManager {
    fun enableConsoleLog()
    fun enableMopubLog()
}
