/*
 * Registers itself as the pager's page-change listener, which is how it both moves the dot and
 * forwards every callback to one optional outer listener; a screen that needs page events sets its
 * listener here and not on the pager. The dots are plain Views with oval backgrounds, and their
 * number is fixed when setViewPager runs.
 */
package com.cytavel.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is larger and green. Page
 * events of the pager are passed on to the listener set with setOnPageChangeListener.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * ARGB colours; the leading FF makes both fully opaque.
     */
    private static final int SELECTED_COLOR = 0xFF4CAF50;
    private static final int UNSELECTED_COLOR = 0xFFBDBDBD;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from an earlier pager so that pager stops driving these dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // The pager must be non-null and already have its adapter, which is read two lines below.
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        // If the adapter's count changes later, setViewPager has to be called again to match the
        // dots.
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addView(new View(getContext()));
        }
        markCurrent(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * Rebuilds the size, margins and background of every dot on each call. A position outside the
     * dot range leaves all dots unselected.
     */
    private void markCurrent(int position) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == position;
            // The cast truncates. At density 1.5, the selected dot is 15 px, the others are 12 px,
            // and the margins are 6 px.
            int size = (int) ((selected ? 10 : 8) * density);
            int margin = (int) (4 * density);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            View child = getChildAt(i);
            child.setLayoutParams(params);
            ViewCompat.setBackground(child, dot);
        }
    }

    /**
     * Only forwarded; the dots change only when a page is selected, not while dragging.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dots are updated before forwarding, so the outer listener already sees the new page
        // marked.
        markCurrent(position);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
