package com.cytavel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytavel.munthakhab.BookmarksQuranFragment;
import com.cytavel.munthakhab.BookmarksAhadeesFragment;

/**
 * The two bookmark tabs: Quran verses ({@link BookmarksQuranFragment}) and Ahadees ({@link BookmarksAhadeesFragment}),
 * titled from the given array in that order.
 */
public class BookmarksViewPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public BookmarksViewPagerAdapter(String[] titles, FragmentManager fm) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new BookmarksQuranFragment() : new BookmarksAhadeesFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
