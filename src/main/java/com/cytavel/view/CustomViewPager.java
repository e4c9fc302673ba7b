package com.cytavel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that reports a horizontal drag past its first page (rightwards on page 0) or past
 * its last page (leftwards on the last page), once per gesture.
 */
public class CustomViewPager extends ViewPager {

    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();
        void onSwipeOutAtEnd();
    }

    private OnSwipeOutListener onSwipeOutListener;
    private final int touchSlop;
    private float downX, downY;
    private boolean swipeOutReported;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeOutListener(OnSwipeOutListener onSwipeOutListener) {
        this.onSwipeOutListener = onSwipeOutListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        checkSwipeOut(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        checkSwipeOut(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Both touch methods pass events here; only the down event can reach both, and it just
     * records where the gesture started.
     */
    private void checkSwipeOut(MotionEvent ev) {
        if (onSwipeOutListener == null || getAdapter() == null) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swipeOutReported = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (swipeOutReported || Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(ev.getY() - downY)) {
                    break;
                }
                if (dx > 0 && getCurrentItem() == 0) {
                    swipeOutReported = true;
                    onSwipeOutListener.onSwipeOutAtStart();
                } else if (dx < 0 && getCurrentItem() == getAdapter().getCount() - 1) {
                    swipeOutReported = true;
                    onSwipeOutListener.onSwipeOutAtEnd();
                }
                break;
        }
    }
}
