package com.cytavel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytavel.munthakhab.LastSeenQuranFragment;
import com.cytavel.munthakhab.LastSeenAhadeesFragment;

/**
 * The two last-seen tabs: Quran verses ({@link LastSeenQuranFragment}) and Ahadees ({@link LastSeenAhadeesFragment}),
 * titled from the given array in that order.
 */
public class LastSeenPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public LastSeenPagerAdapter(String[] titles, FragmentManager fm) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new LastSeenQuranFragment() : new LastSeenAhadeesFragment();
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
