/*
 * The tab views live in TabStrip, the scroll view's only child. setViewPager builds one tab per
 * page, from a custom layout or a default TextView, and registers pageListener. While the pager
 * scrolls, pageListener moves the indicator by page plus fraction and scrolls the row so the
 * current tab sits titleOffset from the left edge. Custom tab view and typeface only take effect
 * when tabs are built, so set them before setViewPager; colours apply at any time.
 */
package com.cytavel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs over a ViewPager, one tab per page title. The strip under the tabs
 * draws the selected indicator and dividers and follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gap in dp kept to the left of the current tab once the row has scrolled.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_PADDING_DIPS = 16;

    private final TabStrip tabStrip;
    private final int titleOffset;
    /**
     * 0 means no custom layout was set, so a default TextView is built for each tab.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private Typeface typeface;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as this view even when the tabs are narrower.
        setFillViewport(true);
        titleOffset = dip(TITLE_OFFSET_DIPS);
        tabStrip = new TabStrip(context);
        // The strip is added as this scroll view's single child.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Tab n uses colors[n % colors.length], so one colour applies to every tab and two alternate;
     * the array must not be empty because onDraw takes the index modulo its length.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Divider after tab i uses colors[i % colors.length], with the same non-empty rule.
     */
    public void setDividerColors(int... colors) {
        tabStrip.dividerColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Rebuilds the tabs from the pager's page titles. Calling it again redraws changed titles.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears the tabs before the null check, so passing null leaves an empty strip with no
        // listener attached.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            // With a custom layout, tabViewTextViewId must name a TextView inside it; text and
            // typeface go to that view, while the click listener is on the whole tab.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                tabTitleView = new TextView(getContext());
                tabTitleView.setGravity(Gravity.CENTER);
                // Default tab: 12sp centred text with 16dp padding on every side.
                tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                int padding = dip(TAB_PADDING_DIPS);
                tabTitleView.setPadding(padding, padding, padding, padding);
                tabView = tabTitleView;
            }
            if (typeface != null) {
                tabTitleView.setTypeface(typeface);
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            // Final copy of the index for the click listener below.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only changes the pager page; the indicator and scroll follow
                    // through pageListener.
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // Places the indicator on the pager's current page with no offset, so it is right before
        // any scroll event arrives.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the row back to the current tab when the view is attached to a window.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Target is the tab's left edge plus the offset, minus titleOffset except at the very first
     * tab with no offset, which stays flush left. With titleOffset 48 px and a tab at left 300 px,
     * the target is 252 px; scrollTo keeps it within the scrollable range.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private int dip(int value) {
        // Truncates: 24 dp at density 1.5 gives 36 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Extends the simple listener so only these three callbacks need bodies; scrollState is kept
     * inside it.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips positions with no tab, such as pages added to the adapter since the last
            // setViewPager.
            if (position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The offset in pixels is the fraction times the tab width; 0.5 on a 200 px tab
            // scrolls 100 px past its left edge.
            scrollToTab(position, selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembered so onPageSelected can tell whether a drag or settle is in progress.
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // When idle, the change came without a drag, so the indicator and scroll are moved
            // here directly; otherwise onPageScrolled keeps them in step.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
        }
    };

    /**
     * The row of tab views; draws the selected indicator under the current tab (sliding towards
     * the next one while the pager scrolls) and a divider between tabs.
     */
    private static class TabStrip extends LinearLayout {

        /**
         * One default colour, used for every tab.
         */
        private int[] indicatorColors = {0xFF33B5E5};
        private int[] dividerColors = {0x20000000};
        private final int indicatorThickness;
        private final Paint paint = new Paint();
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this line neither the indicator nor
            // the dividers would be drawn.
            setWillNotDraw(false);
            // Indicator height, 3 dp converted and truncated to pixels.
            indicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();

            // With no tabs, or a position past the last tab, no indicator is drawn.
            if (selectedPosition < childCount) {
                View selectedTitle = getChildAt(selectedPosition);
                float left = selectedTitle.getLeft();
                float right = selectedTitle.getRight();
                // Moves both edges toward the next tab by the offset. With offset 0.25, current
                // tab 0..100 and next 100..260, the indicator spans 25..140.
                if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                    View nextTitle = getChildAt(selectedPosition + 1);
                    left += selectionOffset * (nextTitle.getLeft() - left);
                    right += selectionOffset * (nextTitle.getRight() - right);
                }
                // The colour is picked by the selected page, not by the page being scrolled
                // towards.
                paint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
                canvas.drawRect(left, height - indicatorThickness, right, height, paint);
            }

            // Each divider is 1 px wide at a tab's right edge, with none after the last tab, and
            // covers the middle half of the height; at height 48 it runs from 12 to 36.
            int dividerTop = height / 4;
            for (int i = 0; i < childCount - 1; i++) {
                int x = getChildAt(i).getRight();
                paint.setColor(dividerColors[i % dividerColors.length]);
                canvas.drawRect(x, dividerTop, x + 1, height - dividerTop, paint);
            }
        }
    }
}
