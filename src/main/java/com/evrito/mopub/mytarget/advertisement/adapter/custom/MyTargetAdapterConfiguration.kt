package com.evrito.mopub.mytarget.advertisement.adapter.custom

import android.content.Context
import com.mopub.common.BaseAdapterConfiguration
import com.mopub.common.OnNetworkInitializationFinishedListener
import com.mopub.mobileads.MoPubErrorCode
import com.my.target.common.CustomParams
import timber.log.Timber

class MyTargetAdapterConfiguration : BaseAdapterConfiguration() {

    companion object {

        private const val ADAPTER_VERSION = "5.11.10" + ".0"

        private const val NETWORK_NAME = "myTarget"

        private const val EXTRA_GENDER = "mytarget_gender"
        private const val EXTRA_AGE = "mytarget_age"
        private const val EXTRA_VKID = "mytarget_vk_id"
        private const val EXTRA_OKID = "mytarget_ok_id"

        const val SLOT_ID_KEY: String = "slotId"

        fun fillCustomParams(customParams: CustomParams, extras: Map<String, String>) {
            // This param is set on every call, before any extras are read, so it is set even when
            // extras is empty.
            customParams.setCustomParam("mediation", "2")

            // myValue can be: 1 -- male, 2 - female, 0 -- undefined.
            extras[EXTRA_GENDER]?.let {
                // A non-numeric value falls back to 0 (undefined) and is still applied, so "abc"
                // sets gender 0 and logs no error.
                val value = it.toIntOrNull() ?: 0
                if (value in 0..2) {
                    customParams.gender = value
                } else {
                    Timber.e("Wrong mopub extra value: mytarget_gender must be 0 (undefined) or 1 (male), or 2 (female)")
                }
            }

            // myValue must be positive
            extras[EXTRA_AGE]?.let {
                // A non-numeric value becomes 0, which fails the positive check and is logged
                // rather than applied.
                val value = it.toIntOrNull() ?: 0
                if (value > 0) {
                    customParams.age = value
                } else {
                    Timber.e("Wrong mopub extra value: mytarget_age")
                }
            }

            // Transfer the VK id extra from mopub to the mytarget sdk
            extras[EXTRA_VKID]?.let {
                // Only keys that are present get here; an empty id is logged and not passed on.
                if (it.isNotEmpty()) {
                    customParams.setVKId(it)
                } else {
                    Timber.e("Wrong mopub extra value: mytarget_vk_id is empty")
                }
            }

            // Transfer the OK id extra from mopub to the mytarget sdk
            extras[EXTRA_OKID]?.let {
                if (it.isNotEmpty()) {
                    customParams.setOkId(it)
                } else {
                    Timber.e("Wrong mopub extra value: mytarget_ok_id is empty")
                }
            }
        }
    }

    /** Метод выполняется перед началом запроса объявления.
    Необходимо реализовать, если для запуска SDK сети требуются какие-либо асинхронные операции. После запуска SDK, метод должен вызвать вызовите метод onNetworkInitializationFinished() */
    override fun initializeNetwork(context: Context, configuration: MutableMap<String, String>?, listener: OnNetworkInitializationFinishedListener) {
        // We don't have asynchronous operation before starting MyTarget SDK.
        // Therefore we call listener.onNetworkInitializationFinished() immediately
        listener.onNetworkInitializationFinished(MyTargetAdapterConfiguration::class.java, MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS)
    }

    /**
     * No bidding token is provided; this returns null for every context.
     */
    override fun getBiddingToken(context: Context): String? {
        return null
    }

    /** Версия адаптера */
    override fun getAdapterVersion(): String {
        return ADAPTER_VERSION
    }

    /** Версия SDK сети */
    override fun getNetworkSdkVersion(): String {
        // This must stay equal to the leading part of ADAPTER_VERSION.
        return "5.11.10"
    }

    /** Имя партнерской сети */
    public override fun getMoPubNetworkName(): String {
        return NETWORK_NAME
    }
}
