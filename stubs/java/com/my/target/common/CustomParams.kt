/*
 * Stand-in for CustomParams of the myTarget SDK, which no registry serves. It keeps what is set on
 * it and gives it back; it sends nothing anywhere.
 */
package com.my.target.common

class CustomParams {
    private val customParams = HashMap<String, String>()
    private var vkId: String? = null
    private var okId: String? = null

    /** 0 undefined, 1 male, 2 female; null until set. */
    var gender: Int? = null

    var age: Int? = null

    fun setCustomParam(key: String, value: String?) {
        if (value == null) customParams.remove(key) else customParams[key] = value
    }

    fun getCustomParam(key: String): String? = customParams[key]

    fun setVKId(vkId: String?) {
        this.vkId = vkId
    }

    fun getVKId(): String? = vkId

    fun setOkId(okId: String?) {
        this.okId = okId
    }

    fun getOkId(): String? = okId
}
