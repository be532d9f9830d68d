/*
 * Exercises the utility extensions: typed get and set operators on SharedPreferences, JSON round
 * trips of BannerClickSettings on its own and inside a list, and reading and writing a private
 * property by name.
 */
package com.evrito.mopub.utils

import android.content.Context
import com.evrito.mopub.sdk.configuration.units.BannerClickSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExtentionsTest {
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE)

    @Test
    fun storesTypedPreferencesJsonAndPrivateFields() {
        preferences["coins"] = 40
        preferences["sound"] = true
        preferences["deck"] = "classic"
        preferences["speed"] = 1.5f
        preferences["played"] = 9L
        // Each value must come back with its own type, so 40 stays an Int and 9L stays a Long.
        assertEquals(listOf<Any?>(40, true, "classic", 1.5f, 9L), listOf(preferences.get<Int>("coins"),
            preferences.get<Boolean>("sound"), preferences.get<String>("deck"), preferences.get<Float>("speed"), preferences.get<Long>("played")))

        val settings = BannerClickSettings(2, 80)
        // The JSON keys differ from the property names, and fromJson has to map them back to an
        // equal object.
        assertEquals("""{"rtouroudne":2,"posuotuabu":80}""", settings.json())
        assertEquals(settings, settings.json().fromJson<BannerClickSettings>())
        assertEquals(listOf(settings), "[${settings.json()}]".fromJson<List<BannerClickSettings>>())

        // The property is looked up by its name; setAndReturnPrivateProperty returns the value it
        // wrote, and the public getter then shows that value.
        assertEquals(80, settings getPrivateProperty "clickableAreaFactor")
        assertEquals(5, settings.setAndReturnPrivateProperty("clickableAreaFactor", 5))
        assertEquals(5, settings.clickableAreaFactor)
    }

    @Test
    fun fallsBackToDefaultsAndRefusesOtherTypes() {
        // Key "x" is never stored, so each read falls back: null for String, -1 for Int, Float and
        // Long, false for Boolean, or the given default, here 7.
        assertEquals(listOf<Any?>(null, -1, false, -1f, -1L, 7), listOf(preferences.get<String>("x"), preferences.get<Int>("x"),
            preferences.get<Boolean>("x"), preferences.get<Float>("x"), preferences.get<Long>("x"), preferences.get("x", 7)))
        // Double can be neither stored nor read, so both directions throw.
        assertThrows(UnsupportedOperationException::class.java) { preferences["x"] = 1.0 }
        assertThrows(UnsupportedOperationException::class.java) { preferences.get<Double>("x") }
        preferences["deck"] = "classic"
        // Setting null removes the key instead of storing a value.
        preferences["deck"] = null
        assertFalse(preferences.contains("deck"))
        assertNull(preferences.get<String>("deck"))
    }
}
