/*
 * Hosts the last-seen screen as swipeable tabs: a ViewPager filled by LastSeenPagerAdapter with
 * the helper's tab titles, and a SlidingTabLayout styled and bound to it. The tab fragments start
 * DetailsActivity through this fragment, so their results arrive here and are passed on to every
 * child fragment.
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

import com.cytavel.adapter.LastSeenPagerAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.view.SlidingTabLayout;
import com.ifelsetech.munthakhabahadees.R;

import java.util.List;

public class LastSeenFragment extends Fragment
{

    private ViewPager viewPager;
    private LastSeenPagerAdapter lastSeenViewPagerAdapter;
    private SlidingTabLayout slidingTabLayout;
    private List<Fragment> resultFragments;
    private HomeActivity homeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.last_seen_and_bookmarks_fragment,container,false);

        homeActivity = (HomeActivity) getActivity();

        loadMenuLanguage();

        // Adding view pager
        viewPager = (ViewPager) view.findViewById(R.id.last_seen_and_bookmarks_view_pager);
        // getChildFragmentManager makes the tab fragments children of this one, which lets them
        // call getParentFragment and is what the forwarding in onActivityResult relies on.
        lastSeenViewPagerAdapter = new LastSeenPagerAdapter(AhadeesHelper.getInstance().getTabTitles(homeActivity), getChildFragmentManager());
        viewPager.setAdapter(lastSeenViewPagerAdapter);

        // Adding sliding tab layout
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.last_seen_and_bookmarks_tab);
        // Tab titles use the regular typeface of the preferred language.
        slidingTabLayout.setTypeface(AhadeesHelper.getInstance().getPreferedRegularTypeface(getActivity()));
        slidingTabLayout.setCustomTabView(R.layout.last_seen_and_bookmarks_tab, R.id.last_seen_and_boomarks_tab_name);
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        slidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#4caf50"));
        slidingTabLayout.setDividerColors(Color.parseColor("#424242"));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the fragment as visible to the user again whenever its state is saved.
        setUserVisibleHint(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forward the result to the tab fragments so they can refresh
        resultFragments = getChildFragmentManager().getFragments();
        // The null check covers a manager with no fragment list; every child, not only the one
        // that started the activity, receives the result.
        if(resultFragments!=null){
            for(Fragment f: resultFragments) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }

    }


    private void loadMenuLanguage() {
        // The English subtitle is used unless displayLanguage is false, the same choice
        // JumpToFragment makes.
        if (homeActivity.sharedPreferences.getBoolean("displayLanguage", true)) {
            homeActivity.homeToolBar.setSubtitle("Last Seen");
        } else {
            homeActivity.homeToolBar.setSubtitle("கடந்த பக்கம்");
        }
        homeActivity.marqueeActionBarSubTextView();
    }
}
