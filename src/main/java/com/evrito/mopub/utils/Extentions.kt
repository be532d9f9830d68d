package com.evrito.mopub.utils

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Shared preferences edit helper.
 *
 * @sample
 * preferences.edit{  it.putBoolean(key, isCompleted) }
 */
inline fun SharedPreferences.edit(
    operation: (SharedPreferences.Editor) -> Unit
) {
    val editor = edit()
    operation(editor)
    editor.apply()
}

inline fun <reified T : Any> T.json(gson: Gson): String {
    // This serializes using the compile-time type T, not the runtime class of the receiver.
    return gson.toJson(this, T::class.java)
}

inline fun <reified T : Any> T.json(): String {
    return Gson().toJson(this, T::class.java)
}

inline fun <reified T : Any> String.fromJson(): T {
    // The TypeToken keeps T's generic arguments, so List<Foo> keeps its element type.
    val token: Type = object : TypeToken<T>() {}.type
    return Gson().fromJson(this, token)
}

inline fun <reified T : Any> String.fromJson(gson: Gson): T {
    return gson.fromJson(this, object: TypeToken<T>() {}.type)
}

operator fun SharedPreferences.set(key: String, value: Any?) {
    // `is String?` also matches null, and putString with null removes the key. Any other type,
    // such as Double, throws.
    when (value) {
        is String? -> edit { it.putString(key, value) }
        is Int -> edit { it.putInt(key, value) }
        is Boolean -> edit { it.putBoolean(key, value) }
        is Float -> edit { it.putFloat(key, value) }
        is Long -> edit { it.putLong(key, value) }
        else -> throw UnsupportedOperationException("Not yet implemented")
    }
}

/**
 * finds value on given key.
 * [T] is the type of value
 * @param defaultValue optional default value - will take null for strings, false for bool and -1 for numeric values if [defaultValue] is not specified
 */
inline operator fun <reified T : Any> SharedPreferences.get( // reified автоматически определяет за тип объекта на который ссылается Т
    key: String,  // как значение в T::class
    defaultValue: T? = null
): T? {
    // Missing keys fall back to null for String, -1 for Int, Float and Long, and false for
    // Boolean. A default of the wrong type is ignored.
    return when (T::class) {
        String::class -> getString(key, defaultValue as? String)
        Int::class -> getInt(key, defaultValue as? Int ?: -1)
        Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false)
        Float::class -> getFloat(key, defaultValue as? Float ?: -1f)
        Long::class -> getLong(key, defaultValue as? Long ?: -1)
        else -> throw UnsupportedOperationException("Not yet implemented")
    } as T?
}

/**
 * getDeclaredField searches only the receiver's own runtime class, not its superclasses, and
 * throws NoSuchFieldException if the field is absent.
 */
infix fun <T : Any> T.getPrivateProperty(variableName: String): Any? = this.javaClass.getDeclaredField(variableName).run {
    isAccessible = true
    get(this@getPrivateProperty)
}

/**
 * This returns the value read back after the write.
 */
fun <T : Any> T.setAndReturnPrivateProperty(variableName: String, data: Any): Any? = this.javaClass.getDeclaredField(variableName).run {
    isAccessible = true
    set(this@setAndReturnPrivateProperty, data)
    get(this@setAndReturnPrivateProperty)
}
