package com.cytavel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.munthakhab.AdvanceSearchResultFragment;

/**
 * <b>A class extends {@link FragmentPagerAdapter} and used as an adapter to fill the content of {@link ViewPager}.
 * A {@link Fragment} will be loaded from the adapter
 * for each page in {@link ViewPager} for advance search,that {@link Fragment} is {@link AdvanceSearchResultFragment}.</b>
 * @see
 * <ul>
 *   <li>{@link FragmentPagerAdapter}</li>
 *   <li>{@link ViewPager}</li>
 *   <li>{@link AdvanceSearchResultFragment}</li>
 * </ul>
 */
public class SearchResultPagerAdapter extends FragmentPagerAdapter {
    private  String[]titles;
    private Fragment fragment = null;
    private String searchText;
    /**
     * These three positions are passed unchanged to every page.
     */
    private int chapterPosition,topicPosition,subTopicPosition;
    private boolean langType;

    /**
     * <b>Constructor for {@link SearchResultPagerAdapter}</b>
     * @param fm it holds the{@link FragmentManager} for {@link ViewPager}.
     * @param context  used to get the preferred language for the page titles.
     * @param searchText searchText is keyword of the word
     * @param chapterPosition chapter position passed on to each page.
     * @param topicPosition topic position passed on to each page.
     * @param subTopicPosition sub topic position passed on to each page.
     * @param langType {@link Boolean} passed on to each page.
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
    public SearchResultPagerAdapter(FragmentManager fm , Context context, String searchText, int chapterPosition, int topicPosition, int subTopicPosition,boolean langType) {
        super(fm);
        this.searchText = searchText;
        this.chapterPosition = chapterPosition;
        this.topicPosition = topicPosition;
        this.subTopicPosition = subTopicPosition;
        this.langType = langType;
        if(AhadeesHelper.getInstance().getPreferedLanguage(context)){
            // Title order follows page positions, and getPageTitle indexes this array directly.
            titles = new String[]{"Verses","Reference","Notes"};
        }else {
            titles = new String[]{"வசனங்கள்","குறிப்புகள்","தெளிவுரை"};
        }
    }


    /**
     * Returns the title of the page at the given position.
     * @param position The page number for which the title to be returned.
     * @return returns the page title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The ViewPager asks only for positions below getCount, which never exceeds titles.length.
        return titles[position];
    }

    @Override
    public int getCount() {
        // With langType true the count drops from 3 to 2, so the last title and page are never
        // requested.
        return langType ? titles.length-1:titles.length;
    }



    /**
     * Return the Fragment associated with a specified position.
     * @param position the index of tab in ViewPager.
     *
     */
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each call builds a new one. The arguments are restored when the system recreates the
        // fragment.
        fragment = new AdvanceSearchResultFragment();
        Bundle args = new Bundle();
        // These keys must match the ones AdvanceSearchResultFragment reads.
        args.putInt("position", position);
        args.putString("searchText",searchText);
        args.putInt("chapterPosition",chapterPosition);
        args.putInt("topicPosition", topicPosition);
        args.putInt("subTopicPosition", subTopicPosition);
        args.putBoolean("langType",langType);
        fragment.setArguments(args);
        return fragment;
    }
}
