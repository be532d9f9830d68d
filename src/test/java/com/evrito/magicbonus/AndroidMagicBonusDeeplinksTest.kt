/*
 * Tests AndroidMagicBonusDeeplinks.isPackageInstalled against Robolectric's package manager.
 * Packages are registered through the shadow with an enabled flag. An enabled package must count
 * as installed, while a disabled or absent one must not.
 */
package com.evrito.magicbonus

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AndroidMagicBonusDeeplinksTest {
    private val packageManager = RuntimeEnvironment.getApplication().packageManager

    /**
     * Registers a package whose ApplicationInfo carries the given enabled flag; the name is set on
     * both objects so a lookup by name finds it.
     */
    private fun install(name: String, enabled: Boolean) = shadowOf(packageManager).installPackage(PackageInfo().apply {
        packageName = name
        applicationInfo = ApplicationInfo().apply { packageName = name; this.enabled = enabled }
    })

    @Test
    fun findsAnInstalledApp() {
        install("com.evrito.spider", true)
        assertTrue(AndroidMagicBonusDeeplinks.isPackageInstalled("com.evrito.spider", packageManager))
    }

    @Test
    fun countsDisabledAndMissingAppsAsNotInstalled() {
        // The package is present but disabled, and the check must still answer false.
        install("com.evrito.freecell", false)
        assertFalse(AndroidMagicBonusDeeplinks.isPackageInstalled("com.evrito.freecell", packageManager))
        // No package by this name was installed in this test.
        assertFalse(AndroidMagicBonusDeeplinks.isPackageInstalled("com.evrito.missing", packageManager))
    }
}
