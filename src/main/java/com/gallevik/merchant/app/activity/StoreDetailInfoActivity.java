/*
 * Shows a store's basic, certification and account data in three edit fragments inside a
 * portrait-only ViewPager, with a RadioGroup as the tab bar. On start it fetches the full record
 * once through the presenter, and onGetStoreAuthInfo hands each fragment its part. Tabs map to
 * pages through explicit radio ids, while page changes check the button at the same child index,
 * so the layout's button order must be basic, auth, account. pageIndex lets other code switch tabs
 * through the radio group.
 */
package com.gallevik.merchant.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.StoreAuthDetailInfo;
import com.gallevik.merchant.app.fragment.StoreAccountInfoEditFragment;
import com.gallevik.merchant.app.fragment.StoreAuthInfoEditFragment;
import com.gallevik.merchant.app.fragment.StoreBasicInfoEditFragment;
import com.gallevik.merchant.app.mvp.presenter.IStoreAuthPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.StoreInfoPresenterImp;
import com.gallevik.merchant.app.mvp.view.IStoreAuthInfoView;
import com.gallevik.merchant.app.widget.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailInfoActivity extends BaseActivity implements IStoreAuthInfoView {
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private RadioGroup mIndexGroup;
    private IStoreAuthPresenter mStoreInfoPresenter;
    private StoreBasicInfoEditFragment mBasicInfoFragment;
    private StoreAuthInfoEditFragment mAuthInfoFragment;
    private StoreAccountInfoEditFragment mAccountInfoFragment;

    private final String FRAGMENT_BASIC_INFO = "com.gallevik.merchant.app.fragment.StoreBasicInfoEditFragment";
    private final String FRAGMENT_AUTH_INFO = "com.gallevik.merchant.app.fragment.StoreAuthInfoEditFragment";
    private final String FRAGMENT_ACCOUNT_INFO = "com.gallevik.merchant.app.fragment.StoreAccountInfoEditFragment";


    @Override
    public int initContent() {
        return R.layout.activity_shop_detail_info;
    }

    @Override
    public int setTitleText() {
        return R.string.txt_store_data;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mStoreInfoPresenter = new StoreInfoPresenterImp(this);
        mIndexGroup = (RadioGroup) findViewById(R.id.index_group);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With three pages, a limit of 3 covers every neighbour, so all three fragments stay alive
        // once created.
        mViewPager.setOffscreenPageLimit(3);
        mFragmentList = new ArrayList<>();
        mBasicInfoFragment = (StoreBasicInfoEditFragment) Fragment.instantiate(this, FRAGMENT_BASIC_INFO);
        mAuthInfoFragment = (StoreAuthInfoEditFragment) Fragment.instantiate(this, FRAGMENT_AUTH_INFO);
        mAccountInfoFragment = (StoreAccountInfoEditFragment) Fragment.instantiate(this, FRAGMENT_ACCOUNT_INFO);

        mFragmentList.add(mBasicInfoFragment);
        mFragmentList.add(mAuthInfoFragment);
        mFragmentList.add(mAccountInfoFragment);

        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList));
        mIndexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Ids are matched explicitly, so the page numbers here do not depend on button
                // order. The false argument switches pages without the scroll animation.
                switch (checkedId) {
                    case R.id.account:
                        mViewPager.setCurrentItem(2, false);
                        break;
                    case R.id.auth:
                        mViewPager.setCurrentItem(1, false);
                        break;
                    case R.id.basic:
                        mViewPager.setCurrentItem(0, false);
                        break;
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Checking a button triggers onCheckedChanged, which requests the page already shown,
            // so the listeners settle after one round. For example, swiping to page 1 checks child
            // 1, which must be the auth button.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mIndexGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadData();
    }

    /**
     * Checking the button drives the pager through onCheckedChanged. index is a child position in
     * mIndexGroup and must name an existing RadioButton.
     */
    public void pageIndex(int index) {
        ((RadioButton) mIndexGroup.getChildAt(index)).setChecked(true);
    }

    public void loadData() {
        // showLoading and the fetch run from a posted Runnable after initView returns. onError and
        // onGetStoreAuthInfo each call hideLoading to close it.
        mIndexGroup.post(new Runnable() {
            @Override
            public void run() {
                showLoading();
                mStoreInfoPresenter.getStoreAuthInfo();
            }
        });
    }

    @Override
    public void onError(String msg) {
        hideLoading();
        showError(mIndexGroup, msg);
    }

    @Override
    public void onGetStoreAuthInfo(StoreAuthDetailInfo info) {
        // Each fragment receives only its part: the auth fragment gets the whole record, the
        // account fragment getShopAccount(), and the basic fragment getBaseInfo().
        mAuthInfoFragment.setData(info);
        mAccountInfoFragment.setData(info.getShopAccount());
        mBasicInfoFragment.setData(info.getBaseInfo());
        hideLoading();
    }

    /**
     * Required by IStoreAuthInfoView; this activity takes no action on either update callback.
     */
    @Override
    public void onUpdateStoreAuthInfoSuccess() {

    }

    @Override
    public void onUpdateBasicInfoSuccess() {

    }
}
