package com.cytavel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.munthakhab.QuickSearchResultFragment;

/**
 * <b>A class extends {@link FragmentPagerAdapter} and used as an adapter to fill the content of {@link ViewPager}.
 * A {@link Fragment} will be loaded from the adapter for each page in {@link ViewPager} for quick search,
 * that {@link Fragment} is {@link QuickSearchResultFragment} </b>
 * @see
 * <ul>
 *   <li>{@link FragmentPagerAdapter}</li>
 *   <li>{@link ViewPager}</li>
 *   <li>{@link QuickSearchResultFragment}</li>
 * </ul>
 */
public class QuickSearchResultViewPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment fragment = null;
    private String keyword;
    private boolean langType;

    /**
     * <b>Constructor for {@link QuickSearchResultViewPagerAdapter}</b>
     * @param fm it holds the{@link FragmentManager} for {@link ViewPager}.
     * @param context  used to get the preferred language for the page titles.
     * @param  keyword the keyword.
     * @param  langType {@link Boolean} passed on to each page.
     *                 <ul>
     *                   <li><b><i>{@code true}</i></b>the last page is left out</li>
     *                   <li><b><i>{@code false}</i></b>all pages are shown</li>
     *                 </ul>
     * @see
     * <ul>
     *   <li>{@link AhadeesHelper#getPreferedLanguage(Context)}</li>
     *   <li>{@link ViewPager}</li>
     *   <li>{@link FragmentManager} </li>
     * </ul>
     */
    public QuickSearchResultViewPagerAdapter(FragmentManager fm ,Context context,String keyword, boolean langType) {
        super(fm);
        this.keyword = keyword;
        this.langType = langType;
        if (AhadeesHelper.getInstance().getPreferedLanguage(context)) {
            // Title order follows page positions, and getPageTitle indexes this array directly.
            titles = new String[]{"Verses", "Reference", "Notes"};
        } else {
            titles = new String[]{"வசனங்கள்", "குறிப்புகள்", "தெளிவுரை"};
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }



    /**
     * Return the Fragment associated with a specified position.
     * @param  position the index of tab in ViewPager.
     *
     */
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each call builds a new one. The values go into arguments so they are restored when the
        // system recreates the fragment.
        fragment = new QuickSearchResultFragment();
        Bundle args = new Bundle();
        // These keys must match the ones QuickSearchResultFragment reads.
        args.putInt("position", position);
        args.putString("keyword",keyword);
        args.putBoolean("langType",langType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // With langType true the count drops from 3 to 2, so the last title is never requested.
        return langType ? titles.length - 1 : titles.length;
    }



}
