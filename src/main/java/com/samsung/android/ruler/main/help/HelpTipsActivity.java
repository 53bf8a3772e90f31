/*
 * Shows help tips in a horizontally paged view with previous and next buttons and a page counter,
 * and sets a screen id for the shown page through SALogUtil on resume. onCreate picks the start
 * page from the saved state or the launching intent, then setupViews builds the pager and buttons;
 * setupViews runs again on every handled configuration change. currentPosition is the shared
 * state: it positions the pager, drives the counter text and is saved across recreation. Page
 * changes and button clicks go to the callback and listener objects held in fields, each built
 * with this activity.
 */
package com.samsung.android.ruler.main.help;

import callbacks.PageListener;

import callback.InsetsListener;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.logging.SALogUtil;

import support.NavClickListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import pager.PageChangeCallback;

import adapters.HelpPagerAdapter;

public class HelpTipsActivity extends AppCompatActivity {
    /**
     * Start page used when neither the launching intent nor the saved state gives a position.
     */
    public static final int DEFAULT_POSITION = 0;
    public ViewPager2 viewPager;
    public final PageChangeCallback pageChangeCallback = new PageChangeCallback(this);
    /**
     * Zero-based index of the shown page; the counter shows it plus one, so index 0 of 3 pages
     * reads 1/3.
     */
    public int currentPosition = DEFAULT_POSITION;
    /**
     * Denominator of the page counter; nothing in this class changes it from 1.
     */
    public int pageCount = 1;
    public ImageView nextButton;
    public ImageView previousButton;
    public TextView pageIndicator;
    public final PageListener pageListener = new PageListener(23, this);
    public final NavClickListener navClickListener = new NavClickListener(5, this);

    @Override
    public final void onBackPressed() {
        Log.d("HelpTipsActivity", "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.d("HelpTipsActivity", "onConfigurationChanged");
        // Rebuilding the views here applies the new locale and layout direction to the counter
        // without recreating the activity; button visibility is not reset by setupViews.
        setupViews();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_help_tips);

        View rootView = findViewById(R.id.constraint_layout);
        InsetsListener insetsListener = new InsetsListener(4);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setTitle(getString(R.string.help_title));
        toolbar.setBackgroundColor(getColor(R.color.appBackgroundColor));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The intent's position is only the fallback and saved state overrides it, so after
        // recreation the user stays on the page they had reached rather than the one the help was
        // opened at.
        int position = getIntent().getIntExtra("position", DEFAULT_POSITION);
        currentPosition = position;
        if (bundle != null) {
            currentPosition = bundle.getInt("position", position);
        }
        Log.d("HelpTipsActivity", "onCreate: mPositionOfPage : " + currentPosition);
        setupViews();
        // Only a restored activity sets button visibility and counter here, from the restored
        // index.
        if (bundle != null) {
            updateNavigator(currentPosition);
        }
    }

    @Override
    public final boolean onNavigateUp() {
        // Calls the superclass directly, so the up arrow skips this class's onBackPressed log but
        // otherwise acts as back.
        super.onBackPressed();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The home item goes back, and the event is still passed on; the superclass's return
            // value is what gets reported.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Configuration configuration = getResources().getConfiguration();
        if (isInMultiWindowMode()) {
            Log.d("HelpTipsActivity", "Multi window mode");
            // Multi-window closes every activity in this task and tells the user why; desktop mode
            // (the platform's desk UI mode) closes them without a message.
            finishAffinity();
            Toast.makeText(getApplicationContext(), R.string.multi_window_is_not_supported, Toast.LENGTH_SHORT).show();
        } else if ((configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK) {
            Log.d("HelpTipsActivity", "Desktop mode");
            finishAffinity();
        }
        // Runs even right after finishAffinity above, since finishing does not stop this method.
        logCurrentPage();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.v("HelpTipsActivity", "onSaveInstanceState");
        // Stored under the same key onCreate reads back, so a recreated activity reopens this
        // page.
        bundle.putInt("position", this.currentPosition);
    }

    /**
     * Builds a fresh adapter and rewires buttons and counter on every call; because it runs from
     * both onCreate and onConfigurationChanged, each step has to tolerate being repeated.
     */
    public final void setupViews() {
        View buttonView;
        Log.d("HelpTipsActivity", "getViewID");
        this.viewPager = findViewById(R.id.viewpager_help_tips);
        HelpPagerAdapter adapter = new HelpPagerAdapter(this);
        this.viewPager.refreshDrawableState();
        this.viewPager.setAdapter(adapter);
        // Removing the callback first keeps repeated setupViews calls from registering it twice,
        // which would deliver every page change twice.
        this.viewPager.unregisterOnPageChangeCallback(this.pageChangeCallback);
        this.viewPager.registerOnPageChangeCallback(this.pageChangeCallback);
        // Passing false jumps to the page without smooth scrolling, so a rebuild does not visibly
        // slide to it.
        this.viewPager.setCurrentItem(this.currentPosition, false);

        this.previousButton = findViewById(R.id.prev_btn);
        this.previousButton.setClickable(true);
        buttonView = this.previousButton;
        NavClickListener onClickListener = this.navClickListener;
        // Both buttons share the same listener instance.
        buttonView.setOnClickListener(onClickListener);

        this.nextButton = findViewById(R.id.next_btn);
        this.nextButton.setClickable(true);
        this.nextButton.setOnClickListener(onClickListener);

        this.pageIndicator = findViewById(R.id.page_txt);
        Locale locale = Locale.getDefault();
        int layoutDirectionFromLocale = TextUtils.getLayoutDirectionFromLocale(locale);
        int i = 1;
        // getLayoutDirectionFromLocale returns 1 (View.LAYOUT_DIRECTION_RTL) for right-to-left
        // locales; i stays 1 only then and selects the right-to-left branch.
        if (layoutDirectionFromLocale != 1) {
            i = 0;
        }
        if (i != 0) {
            // Arabic right-to-left layouts show the total first
            if (Locale.getDefault().getLanguage().startsWith("ar")) {
                // Formatting with the default locale renders the numbers in that locale's own
                // digits; on index 0 of 3 pages this reads 3/1.
                this.pageIndicator.setText(String.format(Locale.getDefault(), "%d", this.pageCount) + "/" + String.format(Locale.getDefault(), "%d", this.currentPosition + 1));
            } else {
                // Other right-to-left languages keep page-first order with plain concatenation,
                // e.g. 1/3.
                this.pageIndicator.setText((this.currentPosition + 1) + "/" + this.pageCount);
            }
        } else {
            this.pageIndicator.setText((this.currentPosition + 1) + "/" + this.pageCount);
        }
        // Screen readers get page and total through the formatted string resource instead of the
        // slash text.
        this.pageIndicator.setContentDescription(getString(R.string.acc_pagination_description, (this.currentPosition + 1), this.pageCount));
    }

    /**
     * Sets buttons and counter for the index passed in; currentPosition is neither read nor
     * changed here, so the two can differ unless the caller also updates currentPosition.
     */
    public final void updateNavigator(int i) {
        Log.d("HelpTipsActivity", "setNavigatorButton: " + i);
        ImageView imageView = this.previousButton;
        NavClickListener clickListener = this.navClickListener;
        // Views are looked up again when a field is still null, so this works even before
        // setupViews has filled them.
        if (imageView == null) {
            this.previousButton = findViewById(R.id.prev_btn);
            this.previousButton.setClickable(true);
            this.previousButton.setOnClickListener(clickListener);
        }
        if (this.nextButton == null) {
            this.nextButton = findViewById(R.id.next_btn);
            this.nextButton.setClickable(true);
            this.nextButton.setOnClickListener(clickListener);
        }
        if (this.pageIndicator == null) {
            this.pageIndicator = findViewById(R.id.page_txt);
        }
        // INVISIBLE hides a button but keeps its space, so the other button does not shift. Any
        // other index leaves visibility unchanged.
        if (i == 0) {
            this.previousButton.setVisibility(View.INVISIBLE);
            this.nextButton.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            this.previousButton.setVisibility(View.VISIBLE);
            this.nextButton.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            this.previousButton.setVisibility(View.VISIBLE);
            this.nextButton.setVisibility(View.INVISIBLE);
        }
        // Same counter rules as setupViews but computed from i; e.g. i = 1 with pageCount 3 gives
        // 2/3, or 3/2 in Arabic.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            // Arabic right-to-left layouts show the total first
            if (Locale.getDefault().getLanguage().startsWith("ar")) {
                this.pageIndicator.setText(String.format(Locale.getDefault(), "%d", this.pageCount) + "/" + String.format(Locale.getDefault(), "%d", i + 1));
            } else {
                this.pageIndicator.setText((i + 1) + "/" + this.pageCount);
            }
        } else {
            this.pageIndicator.setText((i + 1) + "/" + this.pageCount);
        }
        this.pageIndicator.setContentDescription(getString(R.string.acc_pagination_description, (i + 1), this.pageCount));
    }

    /**
     * Maps the page index to a fixed screen id: indexes 0, 1 and 2 each have their own id, and any
     * other index sets nothing.
     */
    public final void logCurrentPage() {
        int i = this.currentPosition;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    SALogUtil.setSAScreenId("851", true);
                }
            } else {
                SALogUtil.setSAScreenId("850", true);
            }
        } else {
            SALogUtil.setSAScreenId("849", true);
        }
    }
}
