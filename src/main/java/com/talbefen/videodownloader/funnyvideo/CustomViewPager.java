/*
 * Lets a ViewPager's swiping be switched off at run time: while the flag is false, neither touch
 * method reaches the base pager, so the user can't drag between pages.
 */
package com.talbefen.videodownloader.funnyvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true in the constructor, so paging works until setPagingEnabled(false) is called.
     */
    public boolean pagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingEnabled == true) {
            return super.onTouchEvent(ev);
        }
        // Returning false from both methods means the pager neither claims nor consumes the
        // gesture, so it goes to child views.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingEnabled == true) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
