/*
 * Shows a permissions screen whose camera and media entries take their labels from the system's
 * permission-group definitions. onCreate sets up the toolbar, fills the two labels through
 * setPermissionGroupLabel and sets the side margins through applyHorizontalMargins. A
 * configuration change recreates the activity and applies the margins again. In multi-window mode,
 * onResume posts message 101 to the ActivityHandler built with this activity.
 */
package com.samsung.android.ruler.main.setting;

import callback.InsetsListener;

import display.DisplayUtils;

import handler.ActivityHandler;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import com.samsung.android.ruler.R;

public class PermissionActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Built with this activity; onResume posts message 101 to it in multi-window mode.
     */
    public final ActivityHandler handler = new ActivityHandler(this);

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // recreate() rebuilds the activity; the margins below are still set on this instance's
        // container.
        recreate();
        applyHorizontalMargins();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.permission_root), new InsetsListener(1));
        setTitle(getString(R.string.permissions_title));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.permissions_title);
        toolbar.setBackgroundColor(0);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The arguments are the platform's permission-group names, each paired with the layout
        // label it fills.
        setPermissionGroupLabel("android.permission-group.CAMERA", R.id.permission_camera_label);
        setPermissionGroupLabel("android.permission-group.READ_MEDIA_VISUAL", R.id.permission_media_label);
        applyHorizontalMargins();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        // Every item counts as handled, not only home.
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d("PermissionActivity", "onResume");
        if (isInMultiWindowMode()) {
            Log.d("PermissionActivity", "isInMultiWindowMode");
            this.handler.sendEmptyMessage(101);
        }
    }

    /**
     * An unknown group or a missing label keeps the layout text, since both exceptions are
     * swallowed.
     */
    public final void setPermissionGroupLabel(String permissionGroup, int viewId) {
        try {
            TextView textView = findViewById(viewId);
            if (textView != null) {
                // labelRes is a string resource id taken from the group's info and resolved
                // through this activity's getString.
                textView.setText(getString(getPackageManager().getPermissionGroupInfo(permissionGroup, PackageManager.GET_META_DATA).labelRes));
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException unused) {
        }
    }

    public final void applyHorizontalMargins() {
        LinearLayout linearLayout = findViewById(R.id.permission_container);
        // Each side margin is this ratio times the display width, e.g. 0.1 of 1080 px gives 108
        // px; the container must exist and carry MarginLayoutParams for the cast below.
        float sideMarginRatio = DisplayUtils.getSideMarginRatio(getApplicationContext());
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (getResources().getDisplayMetrics().widthPixels * sideMarginRatio);
        marginLayoutParams.rightMargin = (int) (getResources().getDisplayMetrics().widthPixels * sideMarginRatio);
        linearLayout.setLayoutParams(marginLayoutParams);
    }
}
