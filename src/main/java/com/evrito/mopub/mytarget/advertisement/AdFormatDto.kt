/*
 * Gives the single Native ad format the serialized name used by Gson.
 */
package com.evrito.mopub.mytarget.advertisement

import com.google.gson.annotations.SerializedName

enum class AdFormatDto {
    @SerializedName("Native")
    NATIVE
}
