/*
 * ViewPager subclass with only the XML constructor; paging works exactly as in ViewPager.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the home tabs.
 */
public class ControlSlipViewPager extends ViewPager {

    public ControlSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
