/*
 * Shows advanced search results for one chapter and topic as swipeable tabs. onCreate reads
 * chapterPosition, topicPosition, subTopicPosition, searchText and langType from the launching
 * intent. It titles the toolbar with the chapter and topic names in the preferred language and
 * hands the same values to a SearchResultPagerAdapter, whose pages the SlidingTabLayout labels.
 * The two marquee helpers use reflection to reach the toolbar's private title and subtitle views
 * so long names scroll instead of being cut off. They are called after the titles are set and the
 * toolbar is installed as the action bar.
 */
package com.cytavel.munthakhab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.cytavel.adapter.SearchResultPagerAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.view.SlidingTabLayout;
import com.ifelsetech.munthakhabahadees.R;

import java.lang.reflect.Field;

public class AdvanceSearchResultActivity extends AppCompatActivity  {

    private Toolbar searchToolBar;
    private Intent mIntent;
    private ViewPager viewPager;
    private SearchResultPagerAdapter searchResultViewPagerAdapter;
    private SlidingTabLayout searchResultSlidingTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        searchToolBar=(Toolbar)findViewById(R.id.home_toolbar);
        mIntent=getIntent();
        // If the layout has no toolbar view, all title setup is skipped, including the action bar
        // and its Up arrow.
        if(searchToolBar!=null){
            // true selects the English chapter and topic names; false selects the names from
            // getChapterName and getTopicName.
            if(AhadeesHelper.getInstance().getPreferedLanguage(AdvanceSearchResultActivity.this)){
                // A missing extra falls back to position 0, so an intent with no extras titles the
                // first chapter and topic.
                searchToolBar.setTitle(AhadeesHelper.getInstance().getEnglishChapterName(getResources(),mIntent.getIntExtra("chapterPosition",0)));
                searchToolBar.setSubtitle(AhadeesHelper.getInstance().getEnglishTopicName(getResources(),mIntent.getIntExtra("chapterPosition",0),mIntent.getIntExtra("topicPosition",0)));
            }else {
                searchToolBar.setTitle(AhadeesHelper.getInstance().getChapterName(getResources(),mIntent.getIntExtra("chapterPosition",0)));
                searchToolBar.setSubtitle(AhadeesHelper.getInstance().getTopicName(getResources(),mIntent.getIntExtra("chapterPosition",0),mIntent.getIntExtra("topicPosition",0)));
            }
            // Installed as the action bar before the Up arrow is enabled, because
            // getSupportActionBar returns this toolbar only after this call.
            setSupportActionBar(searchToolBar);
            marqueeActionBarTextView();
            marqueeActionBarSubTextView();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewPager=(ViewPager)findViewById(R.id.viewpager_search_result);
        // Each position extra defaults to 0 and langType to true when absent; a missing searchText
        // extra reaches the adapter as null.
        searchResultViewPagerAdapter=new SearchResultPagerAdapter(getSupportFragmentManager(),AdvanceSearchResultActivity.this,mIntent.getStringExtra("searchText")
                ,mIntent.getIntExtra("chapterPosition",0),mIntent.getIntExtra("topicPosition",0),mIntent.getIntExtra("subTopicPosition",0)
                ,mIntent.getBooleanExtra("langType",true));
        viewPager.setAdapter(searchResultViewPagerAdapter);
        searchResultSlidingTabLayout=(SlidingTabLayout)findViewById(R.id.sliding_tab_search_result);
        searchResultSlidingTabLayout.setCustomTabView(R.layout.last_seen_and_bookmarks_tab, R.id.last_seen_and_boomarks_tab_name);
        searchResultSlidingTabLayout.setTypeface(AhadeesHelper.getInstance().getPreferedRegularTypeface(AdvanceSearchResultActivity.this));
        // The pager already has its adapter when it is linked to the tab strip; the colours are
        // applied after that.
        searchResultSlidingTabLayout.setViewPager(viewPager);
        searchResultSlidingTabLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        searchResultSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#4caf50"));
        searchResultSlidingTabLayout.setDividerColors(Color.parseColor("#424242"));
    }
    /**
     * Looks up Toolbar's private mTitleTextView by reflection and makes it a single-line, focused,
     * selected marquee with a grey shadow and the helper's Tamil bold typeface. TextView scrolls a
     * marquee only while it is selected. The repeat limit is set to 1 first and then to -1, so the
     * final value, -1, repeats without end. If the field is missing or access is denied, the
     * exception is caught and the title keeps its default look.
     */
    private void marqueeActionBarTextView() {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, so
            // the lookup succeeds only if that exact class declares the field.
            Field f = searchToolBar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView titleTextView = (TextView) f.get(searchToolBar);
            titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleTextView.setMarqueeRepeatLimit(1);
            titleTextView.setFocusable(true);
            titleTextView.setFocusableInTouchMode(true);
            titleTextView.requestFocus();
            titleTextView.setSingleLine(true);
            titleTextView.setSelected(true);
            titleTextView.setMarqueeRepeatLimit(-1);
            titleTextView.setShadowLayer(3, 1, 1,Color.parseColor("#424242"));
            titleTextView.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(AdvanceSearchResultActivity.this));
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }
    /**
     * Same reflection approach for mSubtitleTextView, without the shadow; lookup or access
     * failures are likewise caught and ignored, leaving the subtitle unchanged.
     */
    private void marqueeActionBarSubTextView() {
        try {
            Field f= searchToolBar.getClass().getDeclaredField("mSubtitleTextView");
            f.setAccessible(true);
            TextView subTitleTextView = (TextView) f.get(searchToolBar);
            subTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subTitleTextView.setFocusable(true);
            subTitleTextView.setFocusableInTouchMode(true);
            subTitleTextView.requestFocus();
            subTitleTextView.setSingleLine(true);
            subTitleTextView.setSelected(true);
            subTitleTextView.setMarqueeRepeatLimit(-1);
            subTitleTextView.setTypeface(AhadeesHelper.getInstance().getTamilBoldTypeFace(AdvanceSearchResultActivity.this));
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            // The Up arrow enabled in onCreate arrives as android.R.id.home and is treated like
            // the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Reached for every item, including home after onBackPressed, so the superclass still sees
        // each selection.
        return super.onOptionsItemSelected(item);
    }

}
