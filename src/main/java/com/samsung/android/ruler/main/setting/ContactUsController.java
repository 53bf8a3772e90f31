/*
 * Sends the user to the Samsung Members contact-us screen, or builds a support-site web URL for
 * the FAQ, contact and my-question pages. StartSamsungMembersApp launches the app only after the
 * install check, intent resolution and version check all pass. getServiceUrl builds the URL from
 * the request type's path, locale language, country, device model, Bixby agent version, Samsung
 * account name and SIM/network data. It then stores the string in the enum constant, so later
 * calls return the same text.
 */
package com.samsung.android.ruler.main.setting;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SemSystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.ruler.util.AccountUtils;
import com.samsung.android.ruler.util.PackageUtil;

import java.io.File;
import java.util.Locale;

public class ContactUsController {
    static final String TAG = "ContactUsController";
    Context mContext;
    private String mMembersPakageName="com.samsung.android.voc";
    //region Constant Url
    private static final String BixbyPakage = "com.samsung.android.bixby.agent";
    /**
     * Each constant carries the support-site path sent as the targetUrl query parameter, and a URL
     * string filled on first use. Enum constants are single instances, so every caller of
     * getServiceUrl for a constant shares that string.
     */
    private enum RequestType {
        Faq("/faq/searchFaq.do"),
        ContactUs("/ticket/createQuestionTicket.do"),
        MyQuestion("/ticket/searchTicketList.do");

        public final String targetUrl;
        public String urlCache;

        RequestType(String url) {
            targetUrl = url;
        }
    }
    //endregion

    public ContactUsController(Context context) {
        mContext = context;
    }
    /**
     * Opens the Contact us page of Samsung Members.
     */
    public boolean StartSamsungMembersApp()
    {
        // Deep link handled by whichever activity registers the voc scheme; the extras identify
        // the calling app.
        Intent startIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));

        Log.d(TAG, "pakageName = " + mContext.getPackageName());
        startIntent.putExtra("packageName", mContext.getPackageName());
        startIntent.putExtra("appId","YOUR_APP_ID");

        // Returns true only when the activity was started; false means the app is not installed,
        // the link does not resolve, or the version is too old.
        boolean isAppInstalled = isPackageInstalled();
        if (isAppInstalled && startIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Contact us needs a minimum Samsung Members version.
            boolean contactUsSupportedVersion = isSupportedVersion(mMembersPakageName);
            if(contactUsSupportedVersion)
            {
                Log.d(TAG, "startActivity : contact us");
                mContext.startActivity(startIntent);
                return true;
            }else
            {
                Log.d(TAG, "Contact us is not supported at this Samsung Members version.");
                return false;
            }
        } else {
            Log.d(TAG, "Please install Samsung Members");
            return false;
        }
    }

    //region Public Methods
    public static String getServiceUrl(Context context,RequestType requestType) {
        // The string is built once per request type for the life of the process, so later changes
        // to locale, SIM or account do not alter what is returned.
        if (requestType.urlCache == null) {
            Uri.Builder builder = new Uri.Builder();

            // Test mode needs a non-user build and a file existing on external storage. It switches
            // to plain http on port 8080 and fixes the country to KR.
            if (isTestEnabled()) {
                builder.scheme("http");
                builder.authority("help.content.example:8080");
                builder.appendQueryParameter("_common_country","KR");
            }
            else {
                builder.scheme("https");
                builder.authority("help.content.example");
                builder.appendQueryParameter("_common_country",getCountryCode());
            }

            builder.path("/csweb/auth/gosupport.do");

            builder.appendQueryParameter("serviceCd","shlbixby");
            builder.appendQueryParameter("targetUrl",requestType.targetUrl);

            String languageCode = getLanguageCode();
            builder.appendQueryParameter("_common_lang", languageCode);

            builder.appendQueryParameter("chnlCd","ODC");
            builder.appendQueryParameter("dvcModelCd",Build.MODEL);

            // The agent's version name is appended after the word Bixby; for example, version name
            // 3.2.1 gives odcVersion=Bixby3.2.1.
            String bixbyVersion = PackageUtil.getVersionName(context,BixbyPakage);
            builder.appendQueryParameter("odcVersion","Bixby"+ bixbyVersion);
            builder.appendQueryParameter("dvcOSVersion","Android" + Build.VERSION.RELEASE);

            Account account = AccountUtils.getSamsungAccount(context);
            // The account name is added only when a Samsung account exists on the device.
            if (account != null) {
                builder.appendQueryParameter("saccountID", account.name);
            }

            // Appends mcc, mnc and brandNm after all other parameters.
            buildNetworkInfo(context,builder);
            // The URL is cached in memory per request type.
            requestType.urlCache = builder.toString();
        }

        return requestType.urlCache;
    }
    //endregion

    //region Private Methods
    private static String getLanguageCode() {
        final String[] ssdk_languageCodes = {"en_gb", "ar_ae", "bg", "cs", "zh_hk", "zh_cn", "zh_tw", "hr", "da", "nl",
                "en_us", "et", "fi", "fr_ca", "fr_fr", "gd", "de", "el", "iw", "hu", "id", "it", "ja", "kk", "ko", "lv",
                "lt", "mk", "ms", "no", "fa", "pl", "pt_latn", "pt_pt", "ro", "ru", "sr", "sk", "sl", "es_latn", "es_es", "sv", "th", "tr", "uk", "uz", "vi"
        };

        // The lowercased tag, with '-' turned into '_', is matched against each prefix. The loop
        // has no break, so a later match overwrites an earlier one. For en-US, 'en_us' matches the
        // entry en_us and that entry is returned. For pt-BR nothing matches (pt_latn, pt_pt), so
        // 'pt-br' is returned with its hyphen.
        String languageCode = Locale.getDefault().toLanguageTag().toLowerCase();
        for(String value : ssdk_languageCodes){
            if (languageCode.replace('-', '_').startsWith(value)) {
                languageCode = value;
            }
        }
        return languageCode;
    }

    /**
     * Upper-cases the device country ISO and maps KO and WW to KR; other values pass through, e.g.
     * 'us' becomes 'US'.
     */
    private static String getCountryCode() {
        String countryCode = SemSystemProperties.getCountryIso().toUpperCase();
        if(countryCode.equals("KO") || countryCode.equals("WW"))
            countryCode = "KR";
        return countryCode;
    }

    private static void buildNetworkInfo(Context context,Uri.Builder builder) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mcc = "";
        String mnc = "";

        // The operator is read only when the SIM is ready; otherwise mcc and mnc stay empty but
        // are still appended. For example, '310260' gives mcc '310' and mnc '260', while a 3- or
        // 4-character value gives an mcc only.
        String simOperator = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY ? telephonyManager.getSimOperator() : null;
        if (simOperator != null) {
            if (simOperator.length() >= 3) {
                mcc = simOperator.substring(0, 3);
            }
            if (simOperator.length() >= 5) {
                mnc = simOperator.substring(3);
            }
        }
        builder.appendQueryParameter("mcc", mcc);
        builder.appendQueryParameter("mnc", mnc);
        builder.appendQueryParameter("brandNm", telephonyManager.getNetworkOperatorName());
    }

    /**
     * Checks whether Samsung Members is installed.
     * @return true if installed.
     */
    public boolean isPackageInstalled() {
        PackageManager pm = mContext.getPackageManager();

        try {
            // Success of the lookup is the answer; the returned info is not used.
            pm.getPackageInfo(mMembersPakageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isSupportedVersion(String pakageName) {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(pakageName, 0);
            // A version code below 170001000 cannot show contact us, and a missing package also
            // yields false.
            if (packageInfo.versionCode >= 170001000) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isTestEnabled() {
        try {
            String p = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Marker file looked for directly in the external storage root.
            final String GO_TO_BIXBY_TEST = "go_to_bixby.test";

            return !"user".equals(Build.TYPE) && new File(p , GO_TO_BIXBY_TEST).exists();
        }
        catch (SecurityException ex) {
            return false;
        }
    }
    //endregion
}
