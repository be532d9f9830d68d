package com.evrito.mopub.sdk.logger

import timber.log.Timber

/**
 * Writes every Timber line to Android's log, tagged with the calling class.
 */
internal class TimberConsoleTree : Timber.DebugTree()
