package com.samsung.android.ruler.main.setting;

import action.ContactUsClickListener;
import action.ContactUsHelper;
import action.PreferenceClickListener;
import action.ViewActionListener;

import display.LayoutUtils;

import startup.AppInitializer;

import N.B_2;
import N.H_2;

import X1.c_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import b0.s_2;
import b0.v_2;
import b0.w_2;
import b0.x_2;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.update.interactor.AppVersionInteractor;
import com.samsung.android.ruler.main.update.interactor.AppVersionInteractorImpl;
import com.samsung.android.ruler.main.update.repository.AppVersionRepositoryImpl;

import f.k_2;

import java.util.WeakHashMap;

import analytics.EventReporter;

import unit.UnitUtils;

/**
 * Settings screen that hosts SettingsFragment, keeps the content inset from both screen edges and
 * closes itself when shown in multi-window mode.
 */
public class SettingsActivity extends k_2 {
    private static final String TAG = "SettingsActivity";

    @Override
    public final void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        super.onBackPressed();

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Rotation changes the screen width, so the orientation handling and the width-based side
        // margins are both redone here.
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        LayoutUtils.applyOrientation(this, newConfig.orientation);
        updateContentMargins();
    }


    public SettingsFragment fragment;
    public Intent intent;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout or fragment work in this activity.
        AppInitializer.init(getApplicationContext());

        this.intent = getIntent();

        setContentView(R.layout.settings_activity);

        View view = findViewById(R.id.settings_root_view);

        WeakHashMap viewMap = H_2.a;
        B_2.k(view, new ViewActionListener(1));


        setTitle(getString(R.string.menuitem_settings));
        w((Toolbar) findViewById(R.id.appbar));
        c_2 actionBar = u();
        if (actionBar != null) {
            actionBar.j0(true);
        }
        this.fragment = new SettingsFragment();
        getApplicationContext();

        // The launching intent is handed over before the transaction below commits.
        fragment.intent = intent;

        FragmentManager fm = r();
        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fm);
        fragmentTransaction.h(R.id.settings_fragment, this.fragment, null);
        fragmentTransaction.d(false, true);

        // Needs the settings_fragment container, so it has to come after setContentView.
        updateContentMargins();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home arrow acts like back; super still receives the same item
            // afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // finish() does not stop the rest of this method, so the event below is still reported.
        if (isInMultiWindowMode()) {
            Log.d(TAG, "isInMultiWindowMode finish");
            finish();
        }
        EventReporter.reportEvent("847", false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        LayoutUtils.applyOrientation(this, getResources().getConfiguration().orientation);
    }

    /**
     * Each side margin is the screen width times the ratio, truncated: 1080 px at 0.05 gives 54 px
     * left and 54 px right. The cast fails if the container's params are not MarginLayoutParams.
     */
    public final void updateContentMargins() {
        FrameLayout frameLayout = findViewById(R.id.settings_fragment);
        Context context = getApplicationContext();

        float ratio = LayoutUtils.getMarginRatio(context);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        layoutParams.leftMargin = (int) (getResources().getDisplayMetrics().widthPixels * ratio);
        layoutParams.rightMargin = (int) (getResources().getDisplayMetrics().widthPixels * ratio);
        frameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Builds the settings list and shows exactly one of the two About entries, depending on
     * whether an update is known.
     */
    public static class SettingsFragment extends s_2 {
        private static final String KEY_ABOUT_WITH_BADGE = "preference_about_vi_with_badge";
        private static final String KEY_ABOUT_WITHOUT_BADGE = "preference_about_vi_without_badge";
        private static final String KEY_UNIT = "preference_setting_unit";
        private static final String KEY_CONTACT_US_ITEM = "key_contactus";
        private static final String KEY_GENERAL_GROUP = "general_category";
        private static final String KEY_PERMISSION_ITEM = "key_permissions";
        public Context context;
        public PreferenceCategory generalCategory = null;
        public Preference unitPreference = null;
        public Intent intent;
        public boolean hasUpdates;

        public SettingsFragment() {
            super();
        }


        /**
         * Must run after super.onCreate, because the manager in this.i is still null before that.
         */
        @Override
        public final void i(String rootKey) {
            // Inflate the settings screen and install it as the root of this fragment
            x_2 manager = this.i;
            if (manager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context inflaterContext = requireContext();
            // The manager's e flag stays true while the screen is inflated and attached, and is
            // cleared only after any pending editor is applied.
            manager.e = true;
            w_2 inflater = new w_2(inflaterContext, manager);
            XmlResourceParser parser = inflaterContext.getResources().getXml(R.xml.settings);
            PreferenceGroup inflated;
            try {
                inflated = inflater.c(parser);
            } finally {
                parser.close();
            }
            PreferenceScreen screen = (PreferenceScreen) inflated;
            Preference root = screen;
            root.l(manager);
            SharedPreferences.Editor editor = manager.d;
            if (editor != null) {
                editor.apply();
            }
            manager.e = false;
            // A non-null rootKey picks a nested screen; any key that does not resolve to a
            // PreferenceScreen is rejected.
            if (rootKey != null) {
                root = screen.D(rootKey);
                if (!(root instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException(
                            "Preference object with key " + rootKey + " is not a PreferenceScreen");
                }
            }
            PreferenceScreen rootScreen = (PreferenceScreen) root;
            x_2 currentManager = this.i;
            PreferenceGroup currentScreen = currentManager.g;
            // Only a different screen is swapped in; the previous screen gets o() before it is
            // replaced.
            if (rootScreen != currentScreen) {
                if (currentScreen != null) {
                    currentScreen.o();
                }
                currentManager.g = rootScreen;
                if (rootScreen != null) {
                    k = true;
                    if (l) {
                        Handler handler = A;
                        // The hasMessages check keeps at most one message 1 queued.
                        if (!handler.hasMessages(1)) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                }
            }

            // onResume reads this context, so onResume depends on this method having run.
            context = getContext();

            generalCategory = (PreferenceCategory) h(KEY_GENERAL_GROUP);

            Preference permissionsPreference = h(KEY_PERMISSION_ITEM);
            if (permissionsPreference != null) {
                permissionsPreference.z(getString(R.string.permission_summary));
                permissionsPreference.l = new PreferenceClickListener(this, 0);
            }

            // The update flag is read with the UseCacheOnly policy.
            AppVersionInteractorImpl appVersionInteractor = new AppVersionInteractorImpl(
                    AppVersionRepositoryImpl.getInstance(getContext()));
            hasUpdates = appVersionInteractor.isThereAnyUpdatesAvailable(
                    AppVersionInteractor.CachePolicy.UseCacheOnly).a();

            Preference aboutWithBadge = h(KEY_ABOUT_WITH_BADGE);
            Preference aboutNoBadge = h(KEY_ABOUT_WITHOUT_BADGE);
            String summary = getString(R.string.about_info_summary, getString(R.string.app_name));

            // One About entry is removed and only the other gets a summary and a listener. With no
            // general category, both stay in the list.
            if(hasUpdates) {
                if (aboutNoBadge != null && generalCategory != null) {
                    generalCategory.F(aboutNoBadge);
                }

                if(aboutWithBadge!=null) {
                    aboutWithBadge.z(summary);
                    aboutWithBadge.L = R.layout.update_badge_layout;
                    aboutWithBadge.l = new PreferenceClickListener(this, 1);
                }
            } else {
                if (aboutWithBadge != null && generalCategory != null) {
                    generalCategory.F(aboutWithBadge);
                }

                if(aboutNoBadge!=null) {
                    aboutNoBadge.z(summary);
                    aboutNoBadge.L = 0;
                    aboutNoBadge.l = new PreferenceClickListener(this, 2);
                }
            }

            unitPreference = h(KEY_UNIT);
            if (unitPreference != null) {
                unitPreference.l = new ViewActionListener(0);
            }

            ContactUsHelper contactUsHelper = new ContactUsHelper();
            contactUsHelper.context = context;
            Preference contactUsPreference = h(KEY_CONTACT_US_ITEM);
            if (contactUsPreference != null) {
                contactUsPreference.z(getString(2131886413));
                PackageManager packageManager = contactUsHelper.context.getPackageManager();
                // Without the contact package, the method returns before a click listener is
                // attached.
                try {
                    packageManager.getPackageInfo("com.samsung.android.voc", 1);
                } catch (PackageManager.NameNotFoundException e) {
                    // Hide the item and refresh the list when the contact app is missing
                    if (contactUsPreference.C) {
                        contactUsPreference.C = false;
                        v_2 listAdapter = contactUsPreference.N_3;
                        if (listAdapter != null) {
                            Handler handler = listAdapter.i;
                            Runnable syncTask = listAdapter.j;
                            // The pending sync is removed before it is posted again, so only one
                            // runs.
                            handler.removeCallbacks(syncTask);
                            handler.post(syncTask);
                        }
                    }
                    Log.d(TAG, "contact us package is not installed");
                    return;
                }
                contactUsPreference.l = new ContactUsClickListener(1, contactUsHelper);
            }
        }

        @Override
        public final void onResume() {
            Log.d(TAG, "onResume");
            super.onResume();

            // The unit title is set on every resume, so a unit changed elsewhere shows when the
            // user returns. title_2 means centimetres, title_1 any other unit.
            boolean isCentimeter = UnitUtils.isCentimeter(context);

            Log.d(TAG, "isCentimeter : " + isCentimeter);

            if (unitPreference != null) {
                unitPreference.Z = getResources().getColor(R.color.preference_layout_background_color, null);
                unitPreference.Y = true;

                if (isCentimeter) {
                    unitPreference.y(unitPreference.h.getString(R.string.setting_unit_type_title_2));
                } else {
                    unitPreference.y(unitPreference.h.getString(R.string.setting_unit_type_title_1));
                }
            }

            Log.d(TAG, "onResume END");
        }
    }
}
