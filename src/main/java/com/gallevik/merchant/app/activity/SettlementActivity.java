/*
 * Shows the store name above a three-page ViewPager of settlement fragments, with a RadioGroup
 * acting as the tab bar. The radio group and the pager listen to each other. Checking a button
 * moves the pager to that button's child index, and swiping checks the button at the page index,
 * so the button order in the layout must match the fragment list order. A title-bar icon opens
 * SettlementExplainActivity. The class also holds a static table mapping each SettlementState to a
 * display label and a background drawable.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.fragment.SettlementCashFragment;
import com.gallevik.merchant.app.fragment.SettlementCouponFragment;
import com.gallevik.merchant.app.fragment.SettlementOrderFragment;
import com.gallevik.merchant.app.widget.FragmentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettlementActivity extends BaseActivity implements View.OnClickListener {
    private TextView mStoreName;
    private RadioGroup mIndexGroup;
    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private ImageView mExplain;
    private SettlementOrderFragment mSettlementOrderFragment;
    private SettlementCouponFragment mSettlementCouponFragment;
    private SettlementCashFragment mSettlementCashFragment;

    /**
     * These class names are passed to Fragment.instantiate. Each cast after instantiate only
     * succeeds if the name matches the field's type.
     */
    private final String FRAGMENT_SETTLEMENT_ORDER = "com.gallevik.merchant.app.fragment.SettlementOrderFragment";
    private final String FRAGMENT_SETTLEMENT_COUPON = "com.gallevik.merchant.app.fragment.SettlementCouponFragment";
    private final String FRAGMENT_SETTLEMENT_CASH = "com.gallevik.merchant.app.fragment.SettlementCashFragment";

    @Override
    public void initTitle() {
        mExplain = (ImageView) findViewById(R.id.function_map);
        mExplain.setImageResource(R.drawable.explain);
        mExplain.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mExplain.setOnClickListener(this);
    }

    @Override
    public int setTitleText() {
        return R.string.txt_settlement;
    }

    @Override
    public int initContent() {
        return R.layout.activity_settlement;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mStoreName = (TextView) findViewById(R.id.store_name);
        mStoreName.setText(App.getStoreInfo().getName());
        mIndexGroup = (RadioGroup) findViewById(R.id.index_group);
        mPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages all fragments
        // stay created while the user switches.
        mPager.setOffscreenPageLimit(2);
        mFragmentList = new ArrayList<>();
        mSettlementOrderFragment = (SettlementOrderFragment) Fragment.instantiate(this, FRAGMENT_SETTLEMENT_ORDER);
        mSettlementCouponFragment = (SettlementCouponFragment) Fragment.instantiate(this, FRAGMENT_SETTLEMENT_COUPON);
        mSettlementCashFragment = (SettlementCashFragment) Fragment.instantiate(this, FRAGMENT_SETTLEMENT_CASH);

        mFragmentList.add(mSettlementOrderFragment);
        mFragmentList.add(mSettlementCouponFragment);
        mFragmentList.add(mSettlementCashFragment);

        mPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList));
        mIndexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps the checked id to its position among the group's children; for example, the
                // second button gives page 1.
                mPager.setCurrentItem(mIndexGroup.indexOfChild(group.findViewById(checkedId)));
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Checking the button re-enters onCheckedChanged, which asks for the page already
            // shown, so the two listeners stop after one round.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mIndexGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title icon is registered with this listener. Any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.function_map:
                to(SettlementExplainActivity.class);
                break;
        }
    }

    /**
     * Label text plus a background drawable id, used to render one settlement state.
     */
    public static class SettlementText {
        private String text;
        private int resBg;

        public SettlementText(String text, int resBg) {
            this.text = text;
            this.resBg = resBg;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getResBg() {
            return resBg;
        }

        public void setResBg(int resBg) {
            this.resBg = resBg;
        }
    }

    /**
     * The static block below puts one entry for each of the four SettlementState constants, so a
     * lookup for any of them returns a value.
     */
    public static Map<SettlementState, SettlementText> SETTLEMENT_STATE_MAP = new HashMap<>();

    static {
        SETTLEMENT_STATE_MAP.put(SettlementState.Unsettlement, new SettlementText("未结算", R.drawable.bg_fill_gray));
        SETTLEMENT_STATE_MAP.put(SettlementState.PreSettlement, new SettlementText("初步结算", R.drawable.bg_fill_yellow));
        SETTLEMENT_STATE_MAP.put(SettlementState.CompletedSettlement, new SettlementText("已结算", R.drawable.bg_fill_blue));
        SETTLEMENT_STATE_MAP.put(SettlementState.FailureSettlement, new SettlementText("结算失败", R.drawable.bg_fill_red));
    }

    public enum SettlementState {
        Unsettlement,
        PreSettlement,
        CompletedSettlement,
        FailureSettlement
    }
}
