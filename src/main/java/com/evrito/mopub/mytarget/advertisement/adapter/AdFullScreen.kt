/*
 * Extends the adapter contract for full-screen ads requested from an Activity; autoRequestNext
 * defaults to true and autoShow to false.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

import android.app.Activity

interface AdFullScreen : AdAdapter {
    fun request(
        activity: Activity,
        autoRequestNext: Boolean = true
    )

    fun show(autoShow: Boolean = false): Boolean

    fun resetAutoShow()
}
