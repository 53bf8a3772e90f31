/*
 * Hosts the settings screen: the activity inflates its layout, sets the toolbar with an up arrow
 * and an inset listener, then places a SettingsFragment in the settings_fragment container and
 * gives it the launching intent. Side margins on that container are computed from the screen width
 * at creation and again on each configuration change, and orientation is reapplied on start and on
 * configuration changes. The fragment builds its rows from the settings XML and picks one of two
 * about rows from a cached update check. It wires the click listeners and hides the contact row
 * when its package is absent, and each resume rereads the measure unit to retitle the unit row.
 */
package com.samsung.android.ruler.main.setting;

import action.ContactUsClickListener;
import action.PreferenceClickListener;
import action.ViewActionListener;

import display.DisplayUtils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.armeasure.MeasureUnit;
import com.samsung.android.ruler.main.logging.SALogUtil;
import com.samsung.android.ruler.main.update.interactor.AppVersionInteractor;
import com.samsung.android.ruler.main.update.interactor.AppVersionInteractorImpl;
import com.samsung.android.ruler.main.update.repository.AppVersionRepositoryImpl;

public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = "SettingsActivity";

    @Override
    public final void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        super.onBackPressed();

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        // When this call arrives the screen width may have changed, so orientation is reapplied
        // and the margins computed in onCreate are recomputed.
        DisplayUtils.applyOrientation(this, newConfig.orientation);
        updateContentMargins();
    }


    public SettingsFragment fragment;
    public Intent intent;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SALogUtil is initialised with the application before onResume and the spinner preference
        // send screen ids and events through it.
        SALogUtil.init((Application) getApplicationContext());

        this.intent = getIntent();

        setContentView(R.layout.settings_activity);

        View view = findViewById(R.id.settings_root_view);

        ViewCompat.setOnApplyWindowInsetsListener(view, new ViewActionListener(1));


        setTitle(getString(R.string.menuitem_settings));
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.fragment = new SettingsFragment();
        getApplicationContext();

        // The intent is assigned before the transaction is committed; commit runs later, so the
        // field is set before the fragment builds its preferences.
        fragment.intent = intent;

        FragmentManager fm = getSupportFragmentManager();
        // replace removes any fragment already in the container, so only this new instance is left
        // there.
        fm.beginTransaction().replace(R.id.settings_fragment, this.fragment, null).commit();

        // This has to run after setContentView, because updateContentMargins looks up the
        // container by id.
        updateContentMargins();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (the home id) is handled as back; the item still falls through to
        // the superclass, and that result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // In multi-window mode the screen closes itself on every resume; finish does not return
        // early, so the screen id below is still sent.
        if (isInMultiWindowMode()) {
            Log.d(TAG, "isInMultiWindowMode finish");
            finish();
        }
        SALogUtil.setSAScreenId("847", false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        DisplayUtils.applyOrientation(this, getResources().getConfiguration().orientation);
    }

    /**
     * Gives the fragment container the same pixel margin on both sides: screen width times the
     * side ratio, truncated by the int cast. For example, a width of 1080 pixels with a ratio of
     * 0.05 gives 54 pixels left and right, and a ratio of 0 removes the margins. The container's
     * layout parameters must be margin parameters or the cast fails.
     */
    public final void updateContentMargins() {
        FrameLayout frameLayout = findViewById(R.id.settings_fragment);
        Context context = getApplicationContext();

        float ratio = DisplayUtils.getSideMarginRatio(context);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        layoutParams.leftMargin = (int) (getResources().getDisplayMetrics().widthPixels * ratio);
        layoutParams.rightMargin = (int) (getResources().getDisplayMetrics().widthPixels * ratio);
        frameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Preference screen shown by the activity; its fields are filled in onCreatePreferences and
     * read again in onResume.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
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
        /**
         * Result of the cached update check; it decides which of the two about rows is kept.
         */
        public boolean hasUpdates;

        public SettingsFragment() {
            super();
        }


        /**
         * Runs from super.onCreate, once the fragment's preference manager exists.
         */
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Inflate the settings screen and install it as the root of this fragment
            setPreferencesFromResource(R.xml.settings, rootKey);

            // This context is used again in onResume to read the measure unit; onCreatePreferences
            // runs before onResume, so it is set by then.
            context = getContext();

            // Null if the XML has no such category, which is why both removals below check it
            // first.
            generalCategory = findPreference(KEY_GENERAL_GROUP);

            Preference permissionsPreference = findPreference(KEY_PERMISSION_ITEM);
            if (permissionsPreference != null) {
                permissionsPreference.setSummary(getString(R.string.permission_summary));
                permissionsPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
            }

            AppVersionInteractorImpl appVersionInteractor = new AppVersionInteractorImpl(
                    AppVersionRepositoryImpl.getInstance(getContext()));
            // blockingGet holds the calling thread until the check emits and rethrows any error,
            // so the about rows below are chosen synchronously.
            hasUpdates = appVersionInteractor.isThereAnyUpdatesAvailable(
                    AppVersionInteractor.CachePolicy.UseCacheOnly).blockingGet();

            // Both about rows come from the XML and only one is kept. With updates, the plain row
            // is removed and the badged row gets the badge widget and listener variant 1.
            // Otherwise the badged row is removed and the plain row gets no widget (resource 0)
            // and variant 2.
            Preference aboutWithBadge = findPreference(KEY_ABOUT_WITH_BADGE);
            Preference aboutNoBadge = findPreference(KEY_ABOUT_WITHOUT_BADGE);
            // Both rows share one summary, with the app name formatted into the about_info_summary
            // string.
            String summary = getString(R.string.about_info_summary, getString(R.string.app_name));

            if(hasUpdates) {
                if (aboutNoBadge != null && generalCategory != null) {
                    generalCategory.removePreference(aboutNoBadge);
                }

                if(aboutWithBadge!=null) {
                    aboutWithBadge.setSummary(summary);
                    aboutWithBadge.setWidgetLayoutResource(R.layout.update_badge_layout);
                    aboutWithBadge.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
                }
            } else {
                if (aboutWithBadge != null && generalCategory != null) {
                    generalCategory.removePreference(aboutWithBadge);
                }

                if(aboutNoBadge!=null) {
                    aboutNoBadge.setSummary(summary);
                    aboutNoBadge.setWidgetLayoutResource(0);
                    aboutNoBadge.setOnPreferenceClickListener(new PreferenceClickListener(this, 2));
                }
            }

            unitPreference = findPreference(KEY_UNIT);
            if (unitPreference != null) {
                // Only the click action is set here; the row's title is set in onResume so that it
                // follows the current unit.
                unitPreference.setOnPreferenceClickListener(new ViewActionListener(0));
            }

            ContactUsController contactUsHelper = new ContactUsController(context);
            Preference contactUsPreference = findPreference(KEY_CONTACT_US_ITEM);
            if (contactUsPreference != null) {
                contactUsPreference.setSummary(getString(R.string.contact_us_summary));
                PackageManager packageManager = contactUsHelper.mContext.getPackageManager();
                // getPackageInfo throws NameNotFoundException when the package is not installed;
                // that exception is the only test of presence.
                try {
                    packageManager.getPackageInfo("com.samsung.android.voc", 1);
                } catch (PackageManager.NameNotFoundException e) {
                    // Hide the item and refresh the list when the contact app is missing
                    contactUsPreference.setVisible(false);
                    Log.d(TAG, "contact us package is not installed");
                    // Returning leaves the hidden row without a click listener; this is the last
                    // step, so nothing else is skipped.
                    return;
                }
                contactUsPreference.setOnPreferenceClickListener(new ContactUsClickListener(1, contactUsHelper));
            }
        }

        @Override
        public final void onResume() {
            Log.d(TAG, "onResume");
            super.onResume();

            // Read again on every resume so that a changed unit retitles the row when the screen
            // comes back: true picks title 2, false title 1.
            boolean isCentimeter = MeasureUnit.getMeasureUnit(context);

            Log.d(TAG, "isCentimeter : " + isCentimeter);

            if (unitPreference != null) {
                // The row keeps the theme's background: the preference library this was written
                // for had a row background-colour setter that androidx.preference lacks.
                if (isCentimeter) {
                    unitPreference.setTitle(unitPreference.getContext().getString(R.string.setting_unit_type_title_2));
                } else {
                    unitPreference.setTitle(unitPreference.getContext().getString(R.string.setting_unit_type_title_1));
                }
            }

            Log.d(TAG, "onResume END");
        }
    }
}
