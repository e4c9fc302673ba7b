/*
 * Shows search results for a keyword passed in the launching intent, spread over tabs in a
 * ViewPager. onCreate reads the keyword and a language flag from the intent. It sets the toolbar
 * title, and a subtitle containing the keyword, in the language stored under displayLanguage. It
 * then styles the SlidingTabLayout and binds it to a pager whose adapter receives the keyword and
 * the flag. The two marquee helpers reach the toolbar's private title and subtitle TextViews
 * through reflection, make them scroll on a single line, and reapply a bold typeface for the
 * current language on each call. The Up arrow behaves like Back.
 */
package com.cytavel.munthakhab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.cytavel.adapter.QuickSearchResultViewPagerAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.view.SlidingTabLayout;
import com.ifelsetech.munthakhabahadees.R;

import java.lang.reflect.Field;

public class QuickSearchResultActivity extends AppCompatActivity {

    private Toolbar searchToolBar;
    private SlidingTabLayout searchResultSlidingTabLayout;
    private ViewPager viewPager;
    private QuickSearchResultViewPagerAdapter quickSearchResultViewPagerAdapter;
    private String keyword;
    private Intent mIntent;
    private SharedPreferences sharedPreferences;
    /**
     * Cached after the first successful reflective lookup; later calls only change the typeface.
     */
    private TextView titleTextView = null;
    private TextView subTitleTextView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // displayLanguage is read from this preferences file; true, or no saved value, means
        // English.
        sharedPreferences = getSharedPreferences("Munthakhab", Context.MODE_PRIVATE);
        searchToolBar = (Toolbar) findViewById(R.id.home_toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager_search_result);
        searchResultSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_search_result);

        mIntent = getIntent();
        keyword = mIntent.getStringExtra("keyword");

        if (searchToolBar != null) {
            // Called before setSupportActionBar because it works on the Toolbar object directly,
            // not through the action bar.
            loadMenuLanguage();
            setSupportActionBar(searchToolBar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        searchResultSlidingTabLayout.setTypeface(AhadeesHelper.getInstance().getPreferedRegularTypeface(this));
        // Each tab is inflated from this layout, and its label is placed in the TextView with the
        // given id.
        searchResultSlidingTabLayout.setCustomTabView(R.layout.last_seen_and_bookmarks_tab,
                R.id.last_seen_and_boomarks_tab_name);
        searchResultSlidingTabLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        searchResultSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#4caf50"));
        searchResultSlidingTabLayout.setDividerColors(Color.parseColor("#424242"));
        // The langType extra defaults to true when the intent does not carry it.
        quickSearchResultViewPagerAdapter = new QuickSearchResultViewPagerAdapter(getSupportFragmentManager(), this,
                keyword, mIntent.getBooleanExtra("langType", true));
        viewPager.setAdapter(quickSearchResultViewPagerAdapter);
        // Called after the adapter is set, so the tabs are built from the adapter's pages.
        searchResultSlidingTabLayout.setViewPager(viewPager);

    }

    /**
     * Reads the Toolbar's private mTitleTextView field. If reflection throws, the exception is
     * swallowed and titleTextView stays null, so the next call tries the lookup again.
     */
    private void marqueeActionBarTextView() {
        if (titleTextView == null) {
            try {
                Field f = searchToolBar.getClass().getDeclaredField("mTitleTextView");
                f.setAccessible(true);
                titleTextView = (TextView) f.get(searchToolBar);
                titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleTextView.setMarqueeRepeatLimit(1);
                titleTextView.setFocusable(true);
                titleTextView.setFocusableInTouchMode(true);
                // A marquee only scrolls while the view is focused or selected, which is why focus
                // and selection are requested here.
                titleTextView.requestFocus();
                titleTextView.setSingleLine(true);
                titleTextView.setSelected(true);
                // Overrides the limit of 1 set earlier; -1 makes the marquee repeat indefinitely.
                titleTextView.setMarqueeRepeatLimit(-1);
                // Shadow with radius 3, offset by 1 pixel right and 1 pixel down.
                titleTextView.setShadowLayer(3, 1, 1, Color.parseColor("#424242"));
                if (sharedPreferences.getBoolean("displayLanguage", true)) {
                    titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    titleTextView.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(this));
                }
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            if (sharedPreferences.getBoolean("displayLanguage", true)) {
                titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                titleTextView.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(this));
            }
        }
    }

    /**
     * Same reflective lookup as the title helper, using the private mSubtitleTextView field.
     * Unlike the title helper, it also applies the typeface on the first call right after the
     * lookup.
     */
    private void marqueeActionBarSubTextView() {
        if (subTitleTextView == null) {
            try {
                Field f = searchToolBar.getClass().getDeclaredField("mSubtitleTextView");
                f.setAccessible(true);
                subTitleTextView = (TextView) f.get(searchToolBar);
                subTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                subTitleTextView.setFocusable(true);
                subTitleTextView.setFocusableInTouchMode(true);
                subTitleTextView.requestFocus();
                subTitleTextView.setSingleLine(true);
                subTitleTextView.setSelected(true);
                subTitleTextView.setMarqueeRepeatLimit(-1);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
            if (sharedPreferences.getBoolean("displayLanguage", true)) {
                subTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                subTitleTextView.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(this));
            }
        } else {
            if (sharedPreferences.getBoolean("displayLanguage", true)) {
                subTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                subTitleTextView.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(this));
            }
        }
    }

    public void loadMenuLanguage() {
        if (sharedPreferences.getBoolean("displayLanguage", true)) {
            searchToolBar.setTitle("Munthakhab Ahadees");
            // For keyword "prayer" the English subtitle reads "Searched Word - ' prayer '".
            searchToolBar.setSubtitle("Searched Word" + " - ' " + keyword + " '");
        } else {
            searchToolBar.setTitle("முன்தகப் அஹாதீஸ்");
            searchToolBar.setSubtitle("தேடிய சொல்" + " - ' " + keyword + " '");
        }
        // Title and subtitle are set before these helpers run, because the helpers read the text
        // views that the toolbar holds for them.
        marqueeActionBarTextView();
        marqueeActionBarSubTextView();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Makes the Up arrow behave the same as the Back button.
                onBackPressed();
                break;
        }
        // The event is still passed to the superclass after the home case is handled.
        return super.onOptionsItemSelected(item);
    }
}
