/*
 * Decides whether the app can go ahead directly or must first show the precondition screen.
 * checkCondtions checks network consent on China models, runtime permissions and app version
 * compatibility, and records each result as an extra on the caller's intent. If any check fails,
 * it copies those extras into an intent for PreConditionCheckActivity. Two static flags remember
 * failed checks across calls.
 */
package com.samsung.android.ruler.main.precondition;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.ruler.main.precondition.IntroPage.permission.PermissionUtil;
import com.samsung.android.ruler.main.setting.rulerSettingPreference;
import com.samsung.android.ruler.main.update.interactor.AppVersionInteractorImpl;
import com.samsung.android.ruler.main.update.repository.AppVersionRepositoryImpl;
import com.samsung.android.ruler.util.feature.rulerCountryUtil;
import com.samsung.android.ruler.util.network.NetworkUtil;

public class PreConditionUtil {
    public static final String TAG = "PreCondtionUtil";

    /**
     * Only ever set to true in this class, so once set, a flag stays set for the rest of the
     * process.
     */
    private static boolean mNeedPermission = false;
    private static boolean mNeedNetworkPermission = false;

    public static boolean checkCondtions(Context ctx, Intent intent) {
        return checkCondtions(ctx, intent, true);
    }

    /**
     * Returns true when nothing is needed. Otherwise it returns false and, only if isStartActivity
     * is true, launches PreConditionCheckActivity with the caller's extras plus the
     * NEED_NETWORK_POPUP, NEED_PERMISSION and NEED_UPDATE flags. These flags are written into the
     * passed intent itself.
     */
    public static boolean checkCondtions(Context ctx, Intent intent, boolean isStartActivity) {
        boolean needIntroPage = false;
        Log.d(TAG, "checkCondtions");

        // network popup flag defaults to false
        intent.putExtra("NEED_NETWORK_POPUP", false);

        if (rulerCountryUtil.isChinaModel()) {
            // A popup is needed only when the stored network setting is false and
            // NetworkUtil.enableConnectedNetwork returns true.
            if (!rulerSettingPreference.getNetworkEnabled(ctx, false) && NetworkUtil.enableConnectedNetwork(ctx)) {
                intent.putExtra("NEED_NETWORK_POPUP", true);
                needIntroPage = true;
                mNeedNetworkPermission = true;
            }
        } else {
            // Other regions set the network flag without any check or popup.
            mNeedNetworkPermission = true;
        }
        if (PermissionUtil.checkPermission(ctx)) {
            Log.d(TAG, "Permission is allowed");
            intent.putExtra("NEED_PERMISSION", false);
        } else {
            needIntroPage = true;
            mNeedPermission = true;
            intent.putExtra("NEED_PERMISSION", true);
        }

        if (getAllCheckPermission()) {
            Log.d(TAG, "checkCondtions: all check permission");
        }

        // check app version compatibility
        AppVersionInteractorImpl appVersionInteractor = new AppVersionInteractorImpl(AppVersionRepositoryImpl.getInstance(ctx));
        // blockingGet waits on the calling thread until the compatibility result is available.
        boolean isCompat = appVersionInteractor.areAllAppsCompatible().blockingGet();
        if (!isCompat) {
            needIntroPage = true;
            intent.putExtra("NEED_UPDATE", true);
        } else {
            intent.putExtra("NEED_UPDATE", false);
        }

        if (needIntroPage) {
            Intent startPreconditionCheckActivity = new Intent(ctx, PreConditionCheckActivity.class);
            startPreconditionCheckActivity.putExtras(intent);
            if (isStartActivity) {
                ctx.startActivity(startPreconditionCheckActivity);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only after both a permission failure and the network flag have been recorded;
     * checkCondtions uses it only for logging.
     */
    public static boolean getAllCheckPermission() {
        return (mNeedPermission) && mNeedNetworkPermission;
    }
}
