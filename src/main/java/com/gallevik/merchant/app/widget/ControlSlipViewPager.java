package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still works then.
 */
public class ControlSlipViewPager extends ViewPager {

    private boolean mSlipEnabled = true;

    public ControlSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlipEnabled(boolean enabled) {
        mSlipEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSlipEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSlipEnabled && super.onTouchEvent(ev);
    }
}
