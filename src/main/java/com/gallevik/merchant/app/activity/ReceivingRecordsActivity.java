/*
 * Shows the records of one coupon on two swipeable pages, one for the received list and one for
 * the used list, with a tab bar above them. initView reads the coupon id from the launching intent
 * and gives it to both fragments in one argument bundle. It registers callbacks that rewrite each
 * tab's label with the total that its fragment reports. A tab listener and a page listener each
 * move the other, so the selected tab and the visible page stay in step.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.fragment.CouponReceivedFragment;
import com.gallevik.merchant.app.fragment.CouponUsedFragment;
import com.gallevik.merchant.app.fragment.OnGetReceivingRecords;
import com.gallevik.merchant.app.widget.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReceivingRecordsActivity extends BaseActivity {

    /**
     * Intent extra key for the coupon id, and also the argument key the fragments read; a missing
     * extra yields -1.
     */
    public static final String KEY_COUPON_ID = "key_coupon_id";
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<Fragment> mFragmentList;



    private CouponReceivedFragment mCouponReceivedFragment;
    private CouponUsedFragment mCouponUsedFragment;

    /**
     * Fully qualified class names passed to Fragment.instantiate, which creates the fragment by
     * reflection, so these must match the real fragment classes.
     */
    private final String FRAGMENT_RECEIVED = "com.gallevik.merchant.app.fragment.CouponReceivedFragment";
    private final String FRAGMENT_USED = "com.gallevik.merchant.app.fragment.CouponUsedFragment";

    private long couponId;

    @Override
    public int setTitleText() {
        return R.string.txt_receive_record;
    }

    @Override
    public int initContent() {
        return R.layout.activity_receiving_records;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        couponId = getIntent().getLongExtra(KEY_COUPON_ID,-1);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout)findViewById(R.id.tab_layout);

        mFragmentList = new ArrayList<Fragment>();

        // One bundle is shared by both fragments, so both receive the same coupon id.
        Bundle args = new Bundle();
        args.putLong(KEY_COUPON_ID,couponId);
        mCouponReceivedFragment = (CouponReceivedFragment)Fragment.instantiate(this,FRAGMENT_RECEIVED,args);
        mCouponReceivedFragment.setOnGetReceivingRecords(new OnGetReceivingRecords() {

            @Override
            public void record(int total) {
                // Index 0 refers to the received page because that fragment is added to the list
                // first; reordering the list means changing these tab indexes.
                mTabLayout.getTabAt(0).setText("已领" + total +"张");
            }
        });

        mCouponUsedFragment = (CouponUsedFragment)Fragment.instantiate(this,FRAGMENT_USED,args);
        mCouponUsedFragment.setOnGetReceivingRecords(new OnGetReceivingRecords() {

            @Override
            public void record(int total) {
                mTabLayout.getTabAt(1).setText("已用" + total +"张");
            }
        });

        mFragmentList.add(mCouponReceivedFragment);
        mFragmentList.add(mCouponUsedFragment);

        // With a limit of 2, neither of the two pages is destroyed while swiping, so both
        // fragments stay alive and can report their totals.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),mFragmentList));

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab that is already selected does not fire onTabSelected again, and
                // setting the page already shown does not fire onPageSelected, so the two
                // listeners do not loop.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public enum CouponUseStatus{
        UnUsed,Used
    }
}
