/*
 * Eight constants named after ad networks, with no fields or behavior.
 */
package com.evrito.mopub.mytarget.advertisement.adapter

internal enum class CreateRenderEnum {
    MOPUB,
    GOOGLE,
    FACEBOOK,
    VERIZON,
    MY_TARGET,
    INMOBI,
    PANGLE,
    MINTEGRAL
}
