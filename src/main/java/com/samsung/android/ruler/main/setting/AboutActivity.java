/*
 * Shows an about screen with the app name, installed version, a hidden description and buttons for
 * checking updates, updating and opening the open-source page. onCreate inflates and styles the
 * views, wires the three buttons to AboutClickListener with codes 0, 1 and 2, then calls
 * checkForUpdates. checkForUpdates runs the version query from AppVersionInteractorImpl on an
 * RxJava io thread and hands the result to UpdateResultConsumer on the main thread. The public
 * fields are shared with those callbacks and with ActivityHandler, which is sent message 101 in
 * multi-window mode and message 2 when no network is connected. updateButtonWidths sizes the card
 * and buttons from the screen, at creation and on each configuration change.
 */
package com.samsung.android.ruler.main.setting;

import callback.AboutClickListener;
import callback.InsetsListener;
import callback.UpdateResultConsumer;

import display.DisplayUtils;

import handler.ActivityHandler;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.setting.view.AboutButton;
import com.samsung.android.ruler.main.update.interactor.AppVersionInteractorImpl;
import com.samsung.android.ruler.main.update.repository.AppVersionRepositoryImpl;
import com.samsung.android.ruler.util.network.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AboutActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Both update buttons start hidden, and checkForUpdates hides them again before each query;
     * nothing in this class makes them visible.
     */
    public AboutButton checkUpdateButton;
    public AboutButton updateButton;
    /**
     * Holds the running update subscription; while it is non-null checkForUpdates starts no new
     * query, and onDestroy disposes it.
     */
    public Disposable updateObserver;
    public AppVersionInteractorImpl appVersionInteractor;
    public TextView descriptionText = null;
    public AboutButton openSourceButton = null;
    public Context context = null;
    /**
     * Reset to false on every resume; this class never sets it to true.
     */
    public boolean isClickHandled = false;
    public ProgressBar progressBar = null;
    /**
     * Built with this activity; messages 101 and 2 are posted to it from onCreate, onResume and
     * checkForUpdates.
     */
    public final ActivityHandler handler = new ActivityHandler(this);

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.d("AboutActivity", "onConfigurationChanged");
        // recreate() builds a new instance whose onCreate lays the screen out again; the width
        // update below still runs on this instance's views.
        recreate();
        updateButtonWidths();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("AboutActivity", "onCreate");
        // In multi-window mode it returns before setContentView, so no view is inflated and every
        // view field and the interactor stay null in this instance.
        if (isInMultiWindowMode()) {
            Log.d("AboutActivity", "isInMultiWindowMode");
            this.handler.sendEmptyMessage(101);
            return;
        }
        // The application context is kept for the network check in checkForUpdates.
        this.context = getApplicationContext();
        setContentView(R.layout.activity_about);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.about_root), new InsetsListener(1));
        setTitle(getString(R.string.about_title, getString(R.string.app_name)));
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        // Colour 0 is fully transparent, so the app bar, collapsing toolbar and toolbar all take
        // the screen's background.
        appBarLayout.setBackgroundColor(0);
        appBarLayout.setExpanded(false);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(null);
        collapsingToolbarLayout.setBackgroundColor(0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        toolbar.setBackgroundColor(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Must exist before checkForUpdates below, which subscribes through it.
        this.appVersionInteractor = new AppVersionInteractorImpl(AppVersionRepositoryImpl.getInstance(this));
        Log.d("AboutActivity", "initView");
        limitTextScale(findViewById(R.id.about_app_name));
        TextView versionText = findViewById(R.id.about_version);
        try {
            // The versionName of this package fills the about_version format; if the package
            // lookup fails, the layout's own text remains.
            versionText.setText(getString(R.string.about_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        limitTextScale(versionText);
        this.descriptionText = findViewById(R.id.about_description);
        limitTextScale(this.descriptionText);
        this.descriptionText.setVisibility(View.GONE);
        this.checkUpdateButton = findViewById(R.id.about_check_update_button);
        this.checkUpdateButton.setText(getString(R.string.about_check_again));
        // setColor is given the colour resource id itself, while setTextColor is given the colour
        // resolved by getColor.
        this.checkUpdateButton.setColor(R.color.about_button_background);
        this.checkUpdateButton.setTextColor(getColor(R.color.about_button_text));
        limitTextScale(this.checkUpdateButton.getButton());
        this.checkUpdateButton.setVisibility(View.GONE);
        this.updateButton = findViewById(R.id.about_update_button);
        this.updateButton.setText(getString(R.string.about_update));
        this.updateButton.setColor(R.color.about_button_background);
        this.updateButton.setTextColor(getColor(R.color.about_button_text));
        limitTextScale(this.updateButton.getButton());
        this.updateButton.setVisibility(View.GONE);
        this.openSourceButton = findViewById(R.id.about_open_source_button);
        this.openSourceButton.setText(getString(R.string.about_open_source));
        limitTextScale(this.openSourceButton.getButton());
        this.progressBar = findViewById(R.id.about_progress);
        // In portrait, each view gets the full display width and 7% or 5% of its height, e.g. a
        // 2400 px height gives 168 px and 120 px. Views absent from the layout are skipped.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            View topSpace = findViewById(R.id.about_top_space);
            if (topSpace != null) {
                topSpace.setLayoutParams(new LinearLayout.LayoutParams(point.x, (int) (point.y * 0.07d)));
            }
            View middleSpace = findViewById(R.id.about_middle_space);
            if (middleSpace != null) {
                middleSpace.setLayoutParams(new LinearLayout.LayoutParams(point.x, (int) (point.y * 0.07d)));
            }
            View bottomSpace = findViewById(R.id.about_bottom_space);
            if (bottomSpace != null) {
                bottomSpace.setLayoutParams(new LinearLayout.LayoutParams(point.x, (int) (point.y * 0.05d)));
            }
        }
        // Runs only after all three buttons are found, since it sets widths on their inner button
        // views.
        updateButtonWidths();
        this.checkUpdateButton.setOnClickListener(new AboutClickListener(this, 0));
        this.updateButton.setOnClickListener(new AboutClickListener(this, 1));
        this.openSourceButton.setOnClickListener(new AboutClickListener(this, 2));
        // Starts the first update query as soon as the screen is built.
        checkForUpdates();
        DisplayUtils.applyOrientation(this, getResources().getConfiguration().orientation);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        // Shows the app-info item in the toolbar when it fits, otherwise in the overflow menu.
        menu.findItem(R.id.app_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposing keeps a pending query from reaching UpdateResultConsumer after the activity is
        // gone; clearing the field and the interactor drops the references.
        Disposable observer = this.updateObserver;
        if (observer != null) {
            observer.dispose();
            this.updateObserver = null;
        }
        if (this.appVersionInteractor != null) {
            this.appVersionInteractor = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Every item is reported as handled, including unknown ones.
        if (itemId == android.R.id.home) {
            super.onBackPressed();
        } else if (itemId == R.id.app_info) {
            String packageName = getPackageName();
            String localClassName = getLocalClassName();
            // The component is this package plus getLocalClassName(), the class name relative to
            // the package; it opens the system app-details page for the current user, and nothing
            // happens if the service is unavailable.
            LauncherApps launcherApps = (LauncherApps) getSystemService("launcherapps");
            if (launcherApps != null) {
                launcherApps.startAppDetailsActivity(new ComponentName(packageName, localClassName), android.os.Process.myUserHandle(), null, null);
            }
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d("AboutActivity", "onResume");
        // Cleared on each resume before the multi-window check.
        this.isClickHandled = false;
        if (isInMultiWindowMode()) {
            Log.d("AboutActivity", "isInMultiWindowMode");
            // Unlike onCreate, this only posts message 101 and leaves the already built screen as
            // it is.
            this.handler.sendEmptyMessage(101);
        }
    }

    // Keeps text from growing beyond a font scale of 1.3
    public final void limitTextScale(TextView textView) {
        float fontScale = getResources().getConfiguration().fontScale;
        // Example: at font scale 1.5, a 30 px text is divided back to 20 px and multiplied up to
        // 26 px; at a scale of 1.3 or less the size is untouched.
        if (Float.compare(fontScale, 1.3f) > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textView.getTextSize() / fontScale) * 1.3f);
        }
    }

    public final void checkForUpdates() {
        // The buttons are hidden and the progress bar shown before the network check, so they stay
        // this way when message 2 is sent in place of a query.
        this.checkUpdateButton.setVisibility(View.GONE);
        this.updateButton.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        if (!NetworkUtil.enableConnectedNetwork(this.context)) {
            this.handler.sendEmptyMessage(2);
            return;
        }
        // While a subscription is held, a repeated call only resets the visibility and starts no
        // second query.
        if (this.updateObserver == null) {
            // Query on one scheduler, deliver the result on the other
            UpdateResultConsumer onSuccess = new UpdateResultConsumer(this, 0);
            UpdateResultConsumer onError = new UpdateResultConsumer(this, 1);
            // subscribe takes the success consumer first and the error consumer second, so code 0
            // gets the result and code 1 the error.
            Disposable observer = this.appVersionInteractor.isThereAnyUpdatesAvailable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onSuccess, onError);
            this.updateObserver = observer;
        }
    }

    // Card width as a percentage of the screen width; -1 means a fixed width from resources
    public final void updateButtonWidths() {
        ViewGroup cardLayout = findViewById(R.id.about_card);
        if (cardLayout == null) {
            return;
        }
        Configuration configuration = getApplicationContext().getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        // Worked cases: 800 x 600 dp gives 86; 1024 x 600 dp gives -1; a height of 411 dp or less,
        // or a width under 589 dp, gives 100.
        float percent = (configuration.screenHeightDp > 411 && screenWidthDp >= 589) ? screenWidthDp < 960 ? 86 : -1 : 100;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) cardLayout.getLayoutParams();
        int width;
        if (percent != -1.0f) {
            // At 86 percent each margin is 7% of the display width, e.g. 140 px of 2000 px, and
            // width becomes 1720 px; at 100 percent both margins are 0.
            float marginRatio = (100.0f - percent) / 2.0f / 100.0f;
            // The card fills its parent between the margins; width is computed from widthPixels
            // only to size the buttons below.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = (int) (getResources().getDisplayMetrics().widthPixels * marginRatio);
            layoutParams.rightMargin = (int) (getResources().getDisplayMetrics().widthPixels * marginRatio);
            width = (int) (getResources().getDisplayMetrics().widthPixels * percent / 100.0f);
        } else {
            // The fixed card width is read from resources in pixels and used with no margins.
            width = (int) getResources().getDimension(R.dimen.about_card_fixed_width);
            layoutParams.width = width;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }
        cardLayout.setLayoutParams(layoutParams);
        int minWidth;
        int maxWidth;
        // In landscape, min and max are both 60% of half the width, e.g. 860
        // gives 430 * 0.6 = 258 px. In portrait, buttons range over 60 to 75% of the width, e.g.
        // 516 to 645 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // width / 2 is integer division before the 0.6 factor, and min equals max, so the
            // buttons get one fixed width.
            minWidth = (int) ((width / 2) * 0.6d);
            maxWidth = minWidth;
        } else {
            maxWidth = (int) (0.75d * width);
            minWidth = (int) (width * 0.6d);
        }
        // The same range goes to the inner button field of each of the three AboutButtons.
        this.checkUpdateButton.button.setMinWidth(minWidth);
        this.checkUpdateButton.button.setMaxWidth(maxWidth);
        this.updateButton.button.setMinWidth(minWidth);
        this.updateButton.button.setMaxWidth(maxWidth);
        this.openSourceButton.button.setMinWidth(minWidth);
        this.openSourceButton.button.setMaxWidth(maxWidth);
    }
}
