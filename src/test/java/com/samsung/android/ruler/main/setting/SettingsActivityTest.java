/*
 * Robolectric tests of the settings screen. Each test opens SettingsActivity, lays its preference
 * list out at a fixed size to read the row titles, and clicks rows to see which activity or URI
 * they start. The tests cover the row list, the unit spinner feeding MeasureUnit, the About badge
 * after a cached update answer, and the Contact us row once the members package and its contact
 * intent are registered with the shadow package manager. FreshProcess.reset runs around every
 * test, so no test sees another's state.
 */
package com.samsung.android.ruler.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.ruler.FreshProcess;
import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.armeasure.MeasureUnit;
import com.samsung.android.ruler.main.setting.view.CustomSpinnerPreference;
import com.samsung.android.ruler.main.update.repository.AppVersionRepositoryImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import updateserver.UpdateCheckServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void forgetRepository() throws Exception {
        FreshProcess.reset();
    }

    /**
     * setup() drives the activity through create, start, resume and visible before the fragment is
     * returned.
     */
    private SettingsActivity.SettingsFragment open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        // Runs the work queued on the main looper during setup, so the fragment and its list are
        // in place before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.fragment;
    }

    /** The rows the list shows, by title. */
    private static List<View> rows(SettingsActivity.SettingsFragment fragment) {
        RecyclerView list = fragment.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String title(View row) {
        TextView title = row.findViewById(android.R.id.title);
        return title.getText().toString();
    }

    /**
     * Throws an AssertionError naming the title when no laid-out row matches, which fails the
     * calling test with a readable message.
     */
    private static View row(SettingsActivity.SettingsFragment fragment, String title) {
        for (View row : rows(fragment)) {
            if (title.equals(title(row))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String startedBy(View row) {
        row.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString();
    }

    @Test
    public void listsItsItemsAndEachOpensItsScreen() {
        SettingsActivity.SettingsFragment fragment = open();

        List<String> titles = new ArrayList<>();
        for (View row : rows(fragment)) {
            titles.add(title(row));
        }
        // Contact us stays hidden while the members app is not installed.
        assertEquals(List.of("General", "Permissions", "Unit: cm", "About"), titles);
        assertEquals(PermissionActivity.class.getName(), startedBy(row(fragment, "Permissions")));
        assertEquals(AboutActivity.class.getName(), startedBy(row(fragment, "About")));
        // No update has been cached in this test, so the badged About preference must be absent.
        assertNull(fragment.findPreference("preference_about_vi_with_badge"));
    }

    @Test
    public void unitChangedHereIsTheUnitTheMeasuringScreenReads() {
        SettingsActivity.SettingsFragment fragment = open();
        // Lays the list out before the unit row's spinner field is read.
        rows(fragment);
        CustomSpinnerPreference unit = fragment.findPreference("preference_setting_unit");
        // The row starts as "Unit: cm" and getMeasureUnit gives true. Selecting position 0 then
        // gives false and "Unit: inch", so true stands for centimetres.
        assertTrue(MeasureUnit.getMeasureUnit(app));

        unit.spinner.setSelection(0);
        // The list is laid out again and the looper idled so the spinner's selection reaches the
        // preference before anything is asserted.
        rows(fragment);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MeasureUnit.getMeasureUnit(app));
        assertEquals("Unit: inch", unit.getTitle().toString());

        unit.spinner.setSelection(1);
        rows(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MeasureUnit.getMeasureUnit(app));
    }

    @Test
    public void aboutCarriesTheBadgeWhileACachedUpdateExists() throws Exception {
        // The local server reports version 100000100 for this package. The second cache test shows
        // the installed code is 100000000, so this counts as an update.
        UpdateCheckServer server = UpdateCheckServer.start(app.getPackageName(), 100000100, "1.0.01");
        try {
            // Points the update check at the local server through the stub.update.url property,
            // then fetches once so the answer is cached.
            System.setProperty("stub.update.url", server.url());
            AppVersionRepositoryImpl.getInstance(app).getLatestAppVersion(app.getPackageName());
        } finally {
            // The server is stopped before the screen opens, so the badge can only come from the
            // cached answer.
            server.stop();
        }

        SettingsActivity.SettingsFragment fragment = open();

        assertNull(fragment.findPreference("preference_about_vi_without_badge"));
        Preference about = fragment.findPreference("preference_about_vi_with_badge");
        assertEquals(R.layout.update_badge_layout, about.getWidgetLayoutResource());
        View row = row(fragment, "About");
        // The badge view comes from the widget layout update_badge_layout, and clicking the row
        // must still open About.
        assertNotNull(row.findViewById(R.id.update_badge));
        assertEquals(AboutActivity.class.getName(), startedBy(row));
    }

    @Test
    public void contactUsShowsAndOpensTheContactPageWhenTheMembersAppIsInstalled() {
        PackageInfo members = new PackageInfo();
        members.packageName = "com.samsung.android.voc";
        members.versionCode = 170001000;
        // Installing the package alone is not enough: the ACTION_VIEW intent for the contact URI
        // must also resolve, or the row stays hidden as in the first test.
        shadowOf(app.getPackageManager()).installPackage(members);
        ResolveInfo contactPage = new ResolveInfo();
        contactPage.activityInfo = new ActivityInfo();
        contactPage.activityInfo.packageName = members.packageName;
        contactPage.activityInfo.name = "ContactUs";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs")), contactPage);

        SettingsActivity.SettingsFragment fragment = open();

        assertEquals("voc://view/contactUs", startedBy(row(fragment, "Contact us")));
    }
}
