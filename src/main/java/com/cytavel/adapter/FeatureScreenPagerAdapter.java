/*
 * Gives a ViewPager one page view per caption in a fixed array. Each page is inflated when the
 * pager asks for it and added to the container by the adapter itself. That same view object is the
 * page key, so destroyItem and isViewFromObject work by comparing identity, with no separate key
 * objects.
 */
package com.cytavel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ifelsetech.munthakhabahadees.R;

/**
 * The six pages of the feature tour, each a feature_screen_page with one caption. FeatureScreenActivity
 * treats position 5 as the last page, so the count must stay 6.
 */
public class FeatureScreenPagerAdapter extends PagerAdapter {

    private static final String[] FEATURES = {
            "Read every chapter with the Arabic text, its translation and reference",
            "Bookmark pages and come back to the page you last read",
            "Jump straight to any chapter, topic and page",
            "Search the verses, references and notes",
            "Get a new page to read every day",
            "Choose your language, font sizes and night mode"
    };

    private final LayoutInflater inflater;

    public FeatureScreenPagerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // The page count follows the array, so adding or removing a caption changes the number of
        // pages.
        return FEATURES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container two lines below;
        // inflating with true would return the container instead of the page.
        View page = inflater.inflate(R.layout.feature_screen_page, container, false);
        ((TextView) page.findViewById(R.id.feature_text)).setText(FEATURES[position]);
        container.addView(page);
        // Returning the view makes it the key that isViewFromObject and destroyItem later receive.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
