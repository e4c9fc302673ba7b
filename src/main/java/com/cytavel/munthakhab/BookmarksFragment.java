/*
 * Hosts the bookmarks screen: a ViewPager whose pages come from BookmarksViewPagerAdapter, shown
 * with a styled SlidingTabLayout. The toolbar subtitle is set in the language chosen by the
 * "displayLanguage" preference. Pages are child fragments, and they start DetailsActivity through
 * this fragment. onActivityResult therefore relays every result to each child so they can refresh
 * their lists.
 */
package com.cytavel.munthakhab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.adapter.BookmarksViewPagerAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.view.SlidingTabLayout;
import com.ifelsetech.munthakhabahadees.R;

import java.util.List;

public class BookmarksFragment extends Fragment {


    private HomeActivity homeActivity;
    private BookmarksViewPagerAdapter bookmarksViewPagerAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout bookmarkSlidingTabLayout;
    private List<Fragment> resultFragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.last_seen_and_bookmarks_fragment, container, false);

        homeActivity = (HomeActivity) getActivity();

        // Needs homeActivity, which is assigned on the line above, because it writes to the host's
        // toolbar.
        loadMenuLanguage();

        viewPager = (ViewPager) view.findViewById(R.id.last_seen_and_bookmarks_view_pager);
        // Tab titles come from the helper for the current host. The child fragment manager makes
        // the pages children of this fragment, which onActivityResult relies on.
        bookmarksViewPagerAdapter = new BookmarksViewPagerAdapter(AhadeesHelper.getInstance().getTabTitles(homeActivity), getChildFragmentManager());
        viewPager.setAdapter(bookmarksViewPagerAdapter);

        bookmarkSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.last_seen_and_bookmarks_tab);
        bookmarkSlidingTabLayout.setTypeface(AhadeesHelper.getInstance().getPreferedRegularTypeface(homeActivity));
        bookmarkSlidingTabLayout.setCustomTabView(R.layout.last_seen_and_bookmarks_tab, R.id.last_seen_and_boomarks_tab_name);
        bookmarkSlidingTabLayout.setViewPager(viewPager);
        // Tab strip background, selected-tab indicator and divider colours, given as hex strings.
        bookmarkSlidingTabLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        bookmarkSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#4caf50"));
        bookmarkSlidingTabLayout.setDividerColors(Color.parseColor("#424242"));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments can return null when no child has been added yet, hence the check. Each
        // child receives the same request code, result code and data.
        resultFragments = getChildFragmentManager().getFragments();
        if (resultFragments != null) {
            for (Fragment resultFragment : resultFragments) {
                resultFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The preference defaults to true, which gives the English subtitle. The marquee call runs
     * after the subtitle text is set.
     */
    private void loadMenuLanguage() {
        if (homeActivity.sharedPreferences.getBoolean("displayLanguage", true)) {
            homeActivity.homeToolBar.setSubtitle("Bookmarks");
        } else {
            homeActivity.homeToolBar.setSubtitle("புக்மார்க்ஸ்");
        }
        homeActivity.marqueeActionBarSubTextView();
    }
}
