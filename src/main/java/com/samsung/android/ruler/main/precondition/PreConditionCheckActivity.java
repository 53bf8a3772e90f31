/*
 * Runs launch checks before opening rulerPreviewActivity: an offline warning, runtime permissions
 * and an update requirement, each switched on by a boolean extra on the launching intent. onCreate
 * reads the flags and either calls startPreConditions or, on China models that have not yet
 * continued past it, first shows a permission notice fragment. startPreConditions handles only the
 * first pending check and returns; the permission result and activity result callbacks clear the
 * permission flag and call it again, so the checks are walked in order until the activity finishes
 * or launches the preview. Multi-window mode on resume is passed to a handler as a message.
 */
package com.samsung.android.ruler.main.precondition;

import precheck.DialogClickListener;
import precheck.PreConditionHandler;
import precheck.PermissionListAdapter;

import precheck.ChinaPermissionDialogFragment;

import permissions.PermissionConstants;

import com.samsung.android.ruler.util.feature.rulerCountryUtil;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import androidx.preference.PreferenceManager;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.rulerPreviewActivity;

import databindings.PermissionDialogBinding;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class PreConditionCheckActivity extends AppCompatActivity {
    /**
     * Zero serves both as the lock-task "none" state compared in onBackPressed and as the "no
     * animation" resource id given to overridePendingTransition.
     */
    public static final int DEFAULT_STATE = 0;
    /**
     * These flags are set from the intent in onCreate; with no extras all stay false, which sends
     * startPreConditions straight to launching the preview.
     */
    public boolean needNetworkPopup = false;
    public boolean needPermission = false;
    public boolean needUpdate = false;
    /**
     * Custom dialog listing still-denied permissions, kept so a later pass can dismiss it before
     * showing anything new.
     */
    public AlertDialog permissionDialog = null;
    public final PreConditionHandler handler = new PreConditionHandler(this);

    @Override
    public final void finish() {
        super.finish();
        if (isInMultiWindowMode()) {
            Toast.makeText(getApplicationContext(), R.string.multi_window_is_not_supported, Toast.LENGTH_SHORT).show();
            Log.d("PreConditionCheckActivity", "finish : isInMultiWindowMode");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("PreConditionCheckActivity", "onActivityResult requestCode: " + requestCode);

        // On return with code 1001, any required permission still missing ends the activity;
        // otherwise the permission step is marked done and the checks continue.
        if (requestCode == 1001) {
            Context applicationContext = getApplicationContext();
            for (String permission : PermissionConstants.REQUIRED_PERMISSIONS) {
                if (applicationContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
            }
            needPermission = false;
            startPreConditions();
        }
    }

    @Override
    public final void onBackPressed() {
        Log.d("PreConditionCheckActivity", "onBackPressed");
        // "activity" is the ActivityManager service name; any lock-task state other than 0 means
        // the screen is pinned, and back is then swallowed instead of leaving.
        boolean isActivityInLockTaskMode = ((ActivityManager) getApplicationContext().getSystemService("activity")).getLockTaskModeState() != DEFAULT_STATE;

        if (isActivityInLockTaskMode) {
            Log.d("PreConditionCheckActivity", "Pinned activity");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Recreating builds a new instance whose onCreate re-reads the flags from the same intent,
        // so the checks start again from the first one.
        recreate();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("PreConditionCheckActivity", "onCreate");
        Window window = getWindow();
        Log.d("rulerUtil", "setDisplayCutoutModeIfNeeded");
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Lets the window extend into a display cutout on the short edges of the screen.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
        Intent intent = getIntent();
        // Flags are read only when extras exist; getBooleanExtra gives false for any missing one.
        if (!(intent == null || intent.getExtras() == null)) {
            this.needNetworkPopup = intent.getBooleanExtra("NEED_NETWORK_POPUP", false);
            this.needPermission = intent.getBooleanExtra("NEED_PERMISSION", false);
            this.needUpdate = intent.getBooleanExtra("NEED_UPDATE", false);
            Log.d("PreConditionCheckActivity", "Network : " + this.needNetworkPopup + ", Permission : " + this.needPermission + ", Update : " + this.needUpdate);
        }

        // The notice is skipped on non-China models, or once the stored preference records that
        // the user already continued past it.
        if (!rulerCountryUtil.isChinaModel() || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_china_permissions_continued", false)) {
            startPreConditions();
            return;
        }

        // Show the China permission notice before any other precondition
        DialogFragment dialogFragment = new ChinaPermissionDialogFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // startPreConditions is not called on this path.
        dialogFragment.show(fragmentManager, "dialogFragmentCHN");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("PreConditionCheckActivity", "onRequestPermissionsResult : " + requestCode);
        ArrayList deniedPermissions = new ArrayList();
        // Only an explicit PERMISSION_DENIED counts as a denial. An empty result array leaves the
        // list empty, so the checks run again and ask once more for whatever is still missing.
        for (int index = 0; index < permissions.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[index]);
            }
        }
        // Code 1 matches the requestPermissions call in startPreConditions; other codes are
        // ignored here.
        if (requestCode == 1) {
            if (deniedPermissions.isEmpty()) {
                // The flag is cleared only when results actually came back; the rerun then skips
                // the permission step and moves on.
                if (grantResults.length > 0) {
                    this.needPermission = false;
                }
                startPreConditions();
                return;
            }
            Log.w("PreConditionCheckActivity", "At least one permission denied, can't continue: " + deniedPermissions);
            // Any explicit denial ends the activity without launching the preview.
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (isInMultiWindowMode()) {
            Log.d("PreConditionCheckActivity", "isInMultiWindowMode");
            // onResume only posts message 101; what multi-window mode leads to is decided by the
            // handler.
            handler.sendEmptyMessage(101);
        }
    }

    /**
     * Checks run in the order network, permission, update, and each pending one returns early;
     * later steps need the flag cleared and this method called again. With no flag set it forwards
     * the intent's extras to rulerPreviewActivity and finishes.
     */
    public final void startPreConditions() {
        Log.d("PreConditionCheckActivity", "startPreConditions E");
        if (this.needNetworkPopup) {
            Log.d("PreConditionCheckActivity", "need network");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The offline warning cannot be dismissed by back or an outside tap, so the user has
            // to pick one of its two buttons.
            builder.setCancelable(false);

            builder.setPositiveButton(getString(R.string.dlg_ok), new DialogClickListener(this, 0));
            builder.setNegativeButton(getString(R.string.dlg_cancel), new DialogClickListener(this, 1));
            builder.setMessage(getString(R.string.offline_warning2, getString(R.string.app_name)));
            builder.create().show();
            return;
        }

        if (this.needPermission) {
            Log.d("PreConditionCheckActivity", "need permission");
            // Dismissing an earlier dialog keeps two permission dialogs from stacking when this
            // runs again.
            if (this.permissionDialog != null) {
                Log.d("PreConditionCheckActivity", "Dismiss mPermitDialog");
                this.permissionDialog.dismiss();
                this.permissionDialog = null;
            }

            Log.v("PreConditionCheckActivity", "checkAllPermissionsGranted");
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (String permission : PermissionConstants.REQUIRED_PERMISSIONS) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permission);
                }
            }

            // All granted: clear the flag and recurse straight to the update or launch step; the
            // zero transition then suppresses the animation for the finish or launch that step
            // triggered.
            if (deniedPermissions.isEmpty()) {
                this.needPermission = false;
                startPreConditions();
                overridePendingTransition(DEFAULT_STATE, DEFAULT_STATE);
                return;
            }

            Log.d("PreConditionCheckActivity", "checkAllPermissionsGranted : denied permissions = " + deniedPermissions.size());

            // Permissions requested before that no longer show a rationale get an explanatory dialog instead of the system prompt
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(deniedPermissions.get(0), false)) {
                boolean shouldShowRationale = false;
                String[] deniedList = deniedPermissions.toArray(new String[0]);
                for (String permission : deniedList) {
                    if (shouldShowRequestPermissionRationale(permission)) {
                        shouldShowRationale = true;
                        break;
                    }
                }

                // If none of the denied permissions asks for a rationale after an earlier request,
                // the dialog offers the settings route instead of asking the system again.
                if (!shouldShowRationale) {
                    Log.v("PreConditionCheckActivity", "showDialog");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    LayoutInflater inflater = LayoutInflater.from(this);
                    View inflatedView = inflater.inflate(R.layout.permission_dialog, null, false);
                    PermissionDialogBinding dialogBinding = PermissionDialogBinding.bind(inflatedView);

                    String rationaleMessage = getString(R.string.permit_message2, getString(R.string.app_name));
                    dialogBinding.messageText.setText(rationaleMessage);

                    Log.v("PreConditionCheckActivity", "getDialogView");
                    // Parallel lists: entry n of each describes the nth still-denied required
                    // permission, and the adapter receives them in that order.
                    ArrayList<Pair<String, String>> permissionInfoList = new ArrayList();
                    ArrayList<Drawable> drawableList = new ArrayList();
                    String[] requiredPermissions = PermissionConstants.REQUIRED_PERMISSIONS;
                    for (String permission : requiredPermissions) {
                        if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                            // Only the media images and camera permissions map to a platform
                            // permission group; any other permission gets an empty group name, and
                            // a failed lookup leaves its label or icon null.
                            String permissionGroup = permission.equals("android.permission.READ_MEDIA_IMAGES")
                                    ? "android.permission-group.READ_MEDIA_VISUAL"
                                    : permission.equals("android.permission.CAMERA") ? "android.permission-group.CAMERA" : "";

                            Pair<String, String> permissionInfo;
                            PackageManager packageManager = getPackageManager();
                            if (packageManager == null) {
                                Log.w("PermissionUtil", "getPermissionGroupString - PackageManager is null");
                                permissionInfo = null;
                            } else {
                                String groupLabel;
                                try {
                                    PermissionGroupInfo groupInfo = packageManager.getPermissionGroupInfo(permissionGroup, PackageManager.GET_META_DATA);
                                    groupLabel = getResources().getString(groupInfo.labelRes);
                                } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                                    Log.w("PermissionUtil", "getPermissionGroupString - Couldn't get resource");
                                    groupLabel = null;
                                }
                                Resources resources = getResources();
                                // Each row pairs the group label with this app's own description
                                // string for the permission.
                                permissionInfo = Pair.create(groupLabel,
                                        resources.getString(PermissionConstants.PERMISSION_DESCRIPTIONS.getOrDefault(permission, 0)));
                            }
                            permissionInfoList.add(permissionInfo);

                            Drawable groupIcon;
                            PackageManager iconPackageManager = getPackageManager();
                            if (iconPackageManager == null) {
                                Log.w("PermissionUtil", "PackageManager is null");
                                groupIcon = null;
                            } else {
                                try {
                                    groupIcon = getDrawable(iconPackageManager.getPermissionGroupInfo(permissionGroup, PackageManager.GET_META_DATA).icon);
                                } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                                    Log.w("PermissionUtil", "getPermissionGroupDrawable - Couldn't get resource");
                                    groupIcon = null;
                                }
                            }
                            drawableList.add(groupIcon);
                        }
                    }
                    // The same dimension is used as the list's divider height and in the height
                    // sum below.
                    int dividerHeight = (int) getResources().getDimension(R.dimen.hambugeye_permission_margin_top);
                    PermissionListAdapter adapter = new PermissionListAdapter(this, permissionInfoList, drawableList);

                    android.widget.ListView listView = dialogBinding.permissionList;
                    listView.setAdapter(adapter);
                    listView.setDividerHeight(dividerHeight);

                    // Size the list to fit all rows, since it sits inside a dialog
                    int totalHeight = 0;
                    for (int itemIndex = 0; itemIndex < adapter.getCount(); itemIndex++) {
                        View item = adapter.getView(itemIndex, null, listView);
                        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
                        // height.
                        item.measure(0, 0);
                        totalHeight += item.getMeasuredHeight();
                        totalHeight += dividerHeight;
                    }

                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                    // Subtracting one divider removes the one added after the last row; e.g. two
                    // 100px rows with a 20px divider give 240 - 20 = 220, that is 100 + 20 + 100.
                    layoutParams.height = totalHeight - dividerHeight;
                    listView.setLayoutParams(layoutParams);
                    listView.requestLayout();

                    builder.setView(dialogBinding.getRoot());
                    builder.setPositiveButton(getString(R.string.dlg_setting_button), new DialogClickListener(this, 2));
                    builder.setNegativeButton(getString(R.string.blocked_permission_disable), new DialogClickListener(this, 3));
                    // Not cancellable, so the user must choose one of the two buttons.
                    builder.setCancelable(false);
                    this.permissionDialog = builder.create();
                    this.permissionDialog.show();
                    return;
                }
            }

            // Remember which permissions have been requested once
            for (String permission : deniedPermissions) {
                // Each permission's key is written only once; the next pass uses it to tell a
                // first request from a repeat.
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(permission, false)) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putBoolean(permission, true);
                    editor.apply();
                }
            }

            String[] permissionsArray = new String[deniedPermissions.size()];
            // Request code 1 routes the answer to onRequestPermissionsResult.
            requestPermissions(deniedPermissions.toArray(permissionsArray), 1);
            return;
        }

        // A required update ends the flow without launching the preview.
        if (this.needUpdate) {
            Log.d("PreConditionCheckActivity", "need update");
            finish();
        } else {
            Log.d("PreConditionCheckActivity", "startQuickMeasure");
            Intent intent = new Intent(getApplicationContext(), rulerPreviewActivity.class);
            // Copies all extras of the launching intent, including the NEED_ flags, to the preview
            // activity.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }
    }
}
