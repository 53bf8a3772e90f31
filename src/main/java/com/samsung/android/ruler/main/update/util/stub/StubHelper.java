/*
 * Queries the store's stub update check service about a product and opens store screens.
 * getStubData gathers device details into query parameters: model, SIM operator codes, sales code,
 * SDK level, ABI width, boot time, a device identifier and a marker-file flag. It hands the
 * finished URL to StubQuery along with the country flag. The open methods start either the store
 * product page or the store app's settings page. SIM codes come from TelephonyManager, which must
 * be present or requireNonNull throws.
 */
package com.samsung.android.ruler.main.update.util.stub;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SemSystemProperties;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.ruler.R;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Objects;

public abstract class StubHelper {

    public static StubData getStubData(Context context, String productId, int currentVersionCode) throws UnknownHostException, InterruptedIOException {
        // The setting stub.update.url points the check at another server, such as one on this machine.
        Uri.Builder builder = Uri.parse(System.getProperty("stub.update.url", "https://vas.samsungapps.com/stub/stubUpdateCheck.as")).buildUpon();

        String systemId = getSystemId();
        Log.v("StubHelper", "systemId=" + systemId);

        // Parameter values are computed eagerly in this chain, so a missing TelephonyManager or a
        // slow OAID lookup happens here, before any network call.
        builder.appendQueryParameter("appId", productId)
                .appendQueryParameter("callerId", context.getPackageName())
                .appendQueryParameter("versionCode", String.valueOf(currentVersionCode))
                .appendQueryParameter("deviceId", getDeviceId())
                .appendQueryParameter("mcc", getMcc(context))
                .appendQueryParameter("mnc", getMnc(context))
                .appendQueryParameter("cc", StubUtil.getCc(context))
                .appendQueryParameter("csc", getCsc())
                .appendQueryParameter("sdkVer", getSdkVer())
                .appendQueryParameter("systemId", systemId)
                .appendQueryParameter("abiType", getAbiType())
                .appendQueryParameter("extuk", getSecondaryUniqueId(context))
                .appendQueryParameter("pd", getPd());

        String urlToQuery = builder.toString();
        StubData result = StubQuery.getStubData(context, urlToQuery, isChina(context));
        return result;
    }

    /**
     * Removes the first occurrence of "SAMSUNG-" anywhere in the model string; the pattern has no
     * regex special characters.
     */
    private static String getDeviceId() {
        return Build.MODEL.replaceFirst("SAMSUNG-", "");
    }

    private static String getMcc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Objects.requireNonNull(tm);
        String mcc = tm.getSimOperator();
        // getSimOperator returns the MCC followed by the MNC, and the first three characters are
        // taken as the MCC. Null, or a string of three characters or fewer, gives an empty value.
        // Example: "12345" gives "123".
        if (mcc != null && mcc.length() > 3) {
            mcc = mcc.substring(0, 3);
        } else {
            mcc = "";
        }
        return mcc;
    }

    private static String getMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Objects.requireNonNull(tm);
        String mnc = tm.getSimOperator();
        // Same split as getMcc, keeping the rest after the first three characters: "12345" gives
        // "45".
        if (mnc != null && mnc.length() > 3) {
            mnc = mnc.substring(3);
        } else {
            mnc = "";
        }
        return mnc;
    }

    public static String getCsc() {
        String salesCode = SemSystemProperties.getSalesCode();
        if (salesCode == null || salesCode.isEmpty()) {
            salesCode = "NONE";
        }
        return salesCode;
    }

    private static String getSdkVer() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Wall-clock time minus time since boot gives the boot moment in epoch milliseconds. It stays
     * about the same across calls until the next reboot, barring wall-clock changes.
     */
    private static String getSystemId() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public static String getAbiType() {
        // 64-bit is checked first, so a device supporting both reports "64". "ex" is returned only
        // when neither list has entries.
        if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            return "64";
        }
        if (Build.SUPPORTED_32_BIT_ABIS.length > 0) {
            return "32";
        }
        return "ex";
    }

    private static boolean isChina(Context context) {
        String mcc = getMcc(context);
        return "460".equals(mcc) || "461".equals(mcc);
    }

    private static String getSecondaryUniqueId(Context context) {
        String uniqueId = null;
        // The OAID lookup binds a service and can block the calling thread for up to 20 seconds
        // while waiting. A null or empty OAID, or an interruption, falls back to ANDROID_ID.
        if (isChina(context)) {
            try {
                uniqueId = DeviceIdServiceHelper.getOAID(context);
                if (uniqueId != null && uniqueId.length() > 0) {
                    return uniqueId;
                }
            } catch (InterruptedException e) {
                Log.e("StubHelper", "Failed to get OAID", e);
            }
        }
        uniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return uniqueId;
    }

    private static String getPd() {
        // Checks only whether a file with this fixed name exists in the root of external storage;
        // its contents are never read.
        Uri publicFilesStorageDirUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath());
        Uri foreverFileUri = publicFilesStorageDirUri.buildUpon().appendPath("forever_quickmeasure.qastore").build();
        File foreverFile = new File(foreverFileUri.toString());
        return foreverFile.exists()? "1" : "0";
    }

    /**
     * A package that is not installed counts as disabled.
     */
    public static boolean isGalaxyAppsEnabled(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.sec.android.app.samsungapps", 0);
            Log.v("StubHelper", "Galaxy apps enabled=" + appInfo.enabled);
            return appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("StubHelper", "Galaxy apps does not exist", e);
            return false;
        }

    }

    private static String getPackageName(Context context) {
        if (!"null".equals(context.getPackageName())) {
            return context.getPackageName();
        }
        return null;
    }

    private static String getEnglishAppName(Context context){
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A label resource is resolved under a US-locale configuration, so the English string is
        // returned whatever the device language. A literal label (labelRes 0) is used as is.
        return stringId == 0
                ? applicationInfo.nonLocalizedLabel.toString()
                : getLocalizedContext(context, Locale.US).getString(stringId);
    }

    private static Context getLocalizedContext(Context context, Locale desiredLocale) {
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(desiredLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext;
    }

    public  static void openGalaxyAppsDeepLink(Context context) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("samsungapps://ProductDetail/")
                .buildUpon()
                .appendPath(getPackageName(context))
                .appendQueryParameter("source", getEnglishAppName(context))
                .appendQueryParameter("fsOrigin", "stubUpdateCheck")
                .appendQueryParameter("fsUpdateType", "self")
                .build();

        intent.setData(uri);
        intent.putExtra("type", "cover");
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
        // startActivity from a non-Activity context throws without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // A missing store activity is handled here with a short toast, so callers only see other
        // exceptions.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("StubHelper", "Galaxy store : Activity is not found");
            Toast.makeText(context, R.string.galaxy_store_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openGalaxyAppsSettingPage(Context context){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "com.sec.android.app.samsungapps", null);
        intent.setData(uri);
        // No catch here, so ActivityNotFoundException or any other failure propagates to the
        // caller.
        context.startActivity(intent);
    }

}
