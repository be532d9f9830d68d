/*
 * Callbacks for banner creation and attachment, each ad's request, load, show, failure, click and
 * close by format and ad unit id, and log messages.
 */
package com.evrito.mopub.sdk

interface IAdWrapperCallbackListener {

    fun onBannerCreated()

    fun onBannerAttached(adUnitId: String)

    fun onAdLoaded(adFormat: String, adUnitId: String)

    fun onAdShown(adFormat: String, adUnitId: String)

    fun onAdFailed(adFormat: String, adUnitId: String?, message: String)

    fun onAdClick(adFormat: String, adUnitId: String)

    fun onAdClosed(adFormat: String, adUnitId: String)

    fun onAdRequest(adFormat: String, adUnitId: String)

    fun onLog(priority: Int, tag: String?, message: String)
}
