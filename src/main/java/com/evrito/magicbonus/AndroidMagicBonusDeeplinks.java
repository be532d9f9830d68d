/*
 * Checks through the platform package manager whether another app is present on the device and
 * enabled.
 */
package com.evrito.magicbonus;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AndroidMagicBonusDeeplinks {

    public static boolean isPackageInstalled (final String packageName, final PackageManager packageManager) {
        try {
            final ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            // An installed but disabled package also yields false, so callers cannot tell it apart
            // from a missing one.
            return appInfo.enabled;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
