/*
 * Compares an installed app version with the latest one to decide whether an update is merely
 * available or actually required. Version codes between 100,000,000 and 2,099,999,999 count as
 * standard and are split by decimal position into major, minor and patch parts. Codes outside that
 * range fall back to a plain numeric comparison. isUpdateRequired checks major, then minor, then
 * patch, and stops at the first part that differs.
 */
package com.samsung.android.ruler.main.update.util;

import android.util.Log;

import com.samsung.android.ruler.main.update.data.AppVersion;

public abstract class StandardVersionHelper {

    /**
     * Together these bounds limit the major part to 1 through 20, and the upper bound still fits
     * in an int.
     */
    private static final int STANDARD_VERSION_CODE_MIN = 100_000_000;
    private static final int STANDARD_VERSION_CODE_MAX = 2_099_999_999;

    /**
     * True for any increase in version code, with no split into parts, so even a small patch step
     * counts.
     */
    public static boolean isUpdateAvailable(AppVersion installed, AppVersion latest) {
        return installed.getVersionCode() < latest.getVersionCode();
    }

    public static boolean isUpdateRequired(AppVersion installed, AppVersion latest) {
        int installedVersionCode = installed.getVersionCode();
        int latestVersionCode = latest.getVersionCode();

        if (!(isStandardVersionCode(installedVersionCode) && isStandardVersionCode(latestVersionCode))) {
            return installedVersionCode < latestVersionCode;
        }

        // Past the range check both codes are standard, so the getMajor, getMinor and getPatch
        // calls below cannot throw.
        if (installedVersionCode > latestVersionCode) {
            // This case should not occur if the version code is set larger than the previous version,
            // but if it occurs, ignore this case
            Log.w("StandardVersionHelper", "Current Version > Latest Version. current=" + installed + ", latest=" + latest);
            return false;
        }
        if (installedVersionCode == latestVersionCode) {
            Log.d("StandardVersionHelper", "Current Version == Latest Version: up-to-date. current=" + installed + ", latest=" + latest);
            return false;
        }

        // Compare Major Version
        int installedMajorVersion = getMajor(installed);
        int latestMajorVersion = getMajor(latest);
        if (installedMajorVersion < latestMajorVersion) {
            Log.d("StandardVersionHelper", "Current Major Version < Latest Major Version: Major version update required. current=" + installed + ", latest=" + latest);
            return true;
        }
        if (installedMajorVersion > latestMajorVersion) {
            Log.e("StandardVersionHelper", "Current Major Version > Latest Major Version. current=" + installed + ", latest=" + latest);
            return false;
        }

        // Compare Minor Version
        int installedMinorVersion = getMinor(installed);
        int latestMinorVersion = getMinor(latest);
        if (installedMinorVersion < latestMinorVersion) {
            Log.d("StandardVersionHelper", "Current Minor Version < Latest Minor Version: Minor version update required. current=" + installed + ", latest=" + latest);
            return true;
        }
        if (installedMinorVersion > latestMinorVersion) {
            Log.e("StandardVersionHelper", "Current Minor Version > Latest Minor Version. current=" + installed + ", latest=" + latest);
            return false;
        }

        // Compare Patch Version
        int currentPatchVersion = getPatch(installed);
        int latestPatchVersion = getPatch(latest);
        // Only the tens digit of each two-digit patch matters. Patches with the same tens digit,
        // or where the installed tens digit is higher, fall through to the final not-required
        // result.
        int tensPlaceOfCurrentPatch = currentPatchVersion / 10;
        int tensPlaceOfLatestPatch = latestPatchVersion / 10;
        if (tensPlaceOfCurrentPatch < tensPlaceOfLatestPatch) {
            // An update is required only once the latest patch's tens digit reaches the next even value
            int nearestEvenPatch = tensPlaceOfCurrentPatch - (tensPlaceOfCurrentPatch % 2) + 2;
            if (nearestEvenPatch <= tensPlaceOfLatestPatch) {
                Log.d("StandardVersionHelper", "Current Patch Version < Latest Patch Version (nearestEvenPatch <= tensPlaceOfLatestPatch): Patch version update required. current=" + installed + ", nearestEvenPatch=" + nearestEvenPatch + ", latest=" + latest);
                return true;
            }
            Log.d("StandardVersionHelper", "Current Patch Version < Latest Patch Version (nearestEvenPatch > tensPlaceOfLatestPatch): Patch version update not required. current=" + installed + ", nearestEvenPatch=" + nearestEvenPatch + ", latest=" + latest);
            return false;
        }

        Log.d("StandardVersionHelper", "Update not required. current=" + installed + ", latest=" + latest);
        return false;
    }

    public static boolean isStandardVersionCode(int versionCode) {
        return STANDARD_VERSION_CODE_MIN <= versionCode && versionCode <= STANDARD_VERSION_CODE_MAX;
    }

    /**
     * The AppVersion overloads reject non-standard codes with IllegalArgumentException, while the
     * int overloads below do no range check.
     */
    public static int getMajor(AppVersion appVersion) {
        int versionCode = appVersion.getVersionCode();
        if (!isStandardVersionCode(versionCode)) {
            throw new IllegalArgumentException(versionCode + " is not a standard version code");
        }

        return getMajor(versionCode);
    }

    public static int getMinor(AppVersion appVersion) {
        int versionCode = appVersion.getVersionCode();
        if (!isStandardVersionCode(versionCode)) {
            throw new IllegalArgumentException(versionCode + " is not a standard version code");
        }

        return getMinor(versionCode);
    }

    public static int getPatch(AppVersion appVersion) {
        int versionCode = appVersion.getVersionCode();
        if (!isStandardVersionCode(versionCode)) {
            throw new IllegalArgumentException(versionCode + " is not a standard version code");
        }

        return getPatch(versionCode);
    }

    /**
     * Example: 112_345_678 gives major 1, minor 1 (the next digit) and patch 23 (the two digits
     * after that). The last five digits are ignored by all three methods.
     */
    public static int getMajor(int versionCode) {
        return versionCode / 100_000_000;
    }

    public static int getMinor(int versionCode) {
        return (versionCode % 100_000_000) / 10_000_000;
    }

    public static int getPatch(int versionCode) {
        return (versionCode % 10_000_000) / 100_000;
    }
}
