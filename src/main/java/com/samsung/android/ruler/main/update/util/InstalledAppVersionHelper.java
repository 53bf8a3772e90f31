/*
 * Looks up an installed package by name and returns its integer version code paired with its
 * version name string, logging both. A package that is not installed raises NameNotFoundException
 * to the caller.
 */
package com.samsung.android.ruler.main.update.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.util.Pair;

public abstract class InstalledAppVersionHelper {

    public static Pair<Integer, String> getVersionCodeAndName(Context context, String targetPackage) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(targetPackage, 0);
        Log.d("InstalledAppVersionHelper", "The current installed app version is "
                + packageInfo.versionName + "(" + packageInfo.versionCode + ")");
        return new Pair<>(packageInfo.versionCode, packageInfo.versionName);

    }
}
