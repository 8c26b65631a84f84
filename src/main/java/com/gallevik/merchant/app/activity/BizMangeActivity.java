/*
 * Shows the merchant's businesses in a pull-to-refresh list where each one can be switched on or
 * off, edited or added. Every load goes through the presenter, which answers through the
 * IBizMangeView callbacks. onGetMyBizList fills the adapter and keeps a copy for the add screen. A
 * reload happens at start, on pull-to-refresh, after an enable or disable succeeds, and when an
 * UpdateBizListEvent arrives. The activity registers with EventBus in initView and unregisters in
 * onDestroy, so events reach it only while it exists.
 */
package com.gallevik.merchant.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.BizInfoBean;
import com.gallevik.merchant.app.eventbus.UpdateBizListEvent;
import com.gallevik.merchant.app.mvp.model.imp.BizMangeModelImp;
import com.gallevik.merchant.app.mvp.presenter.IBizMangePresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.BizMangePresenterImp;
import com.gallevik.merchant.app.mvp.view.IBizMangeView;
import com.gallevik.merchant.app.widget.AbsViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BizMangeActivity extends BaseActivity implements View.OnClickListener, IBizMangeView {
    /**
     * Request code that toAddBiz uses when it starts the add screen for a result.
     */
    private final int ADD_BIZ_REQUEST_CODE = 1;
    private ListView mBizList;

    private BizListAdapter mBizListAdapter;

    private Button mBizAddBtn;

    private TextView mAdd;

    /**
     * Currency symbol put in front of both prices in bindData. It is read from resources in
     * initView, so it is null before then.
     */
    private String rmb = null;

    /**
     * Copy of the last loaded list, sent to the add screen as "shop_biz". It stays null until the
     * first successful load.
     */
    private ArrayList<BizInfoBean> mMyBizList;

    private SwipeRefreshLayout mRefreshLayout;

    private IBizMangePresenter mBizMangePresenter;
    private NestedScrollView mScrollView;

    @Override
    public void initTitle() {
        mAdd = (TextView) findViewById(R.id.function_map);
        mAdd.setOnClickListener(this);
        mAdd.setText(R.string.txt_add);
    }

    @Override
    public int setTitleText() {
        return R.string.txt_workbench_biz;
    }

    @Override
    public int initContent() {
        return R.layout.activity_business_mange;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rmb = getString(R.string.txt_rmb_symbol);
        mBizMangePresenter = new BizMangePresenterImp(this);
        mScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        mBizList = (ListView) findViewById(R.id.biz_list);
        mBizListAdapter = new BizListAdapter(this, R.layout.set_biz_list_item);
        mBizList.setAdapter(mBizListAdapter);
        mBizAddBtn = (Button) findViewById(R.id.add_biz);
        mBizAddBtn.setOnClickListener(this);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDate();
            }
        });
        // The spinner shown here is hidden again by onGetMyBizList or onError.
        showLoading();
        loadDate();
        // Registration makes onMessageEvent reachable. It must be paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * The request is posted to the add button's queue, so it runs after the current UI pass. When
     * there is no user or no security info, nothing is requested. onGetMyBizList and onError stop
     * the pull-to-refresh spinner.
     */
    private void loadDate() {
        mBizAddBtn.post(new Runnable() {
            @Override
            public void run() {
                if (App.getUserBean() != null && App.getUserBean().getSecurity() != null) {
                    mBizMangePresenter.getMyBizList(BizMangeModelImp.BizStatus.All);
                }
            }
        });

    }

    /**
     * BizSettingActivity posts this event after a successful save. ThreadMode.MAIN delivers it on
     * the UI thread, so loadDate can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateBizListEvent event) {
        loadDate();
    }


    @Override
    public void onClick(View view) {
        // The title's add text and the add button lead to the same screen.
        switch (view.getId()) {
            case R.id.add_biz:
                toAddBiz();
                break;
            case R.id.function_map:
                toAddBiz();
                break;
        }
    }

    private void toAddBiz() {
        Intent intent = new Intent(this, BizAddActivity.class);
        // The extra is the list copy from the last load, or null if no load has succeeded yet.
        intent.putExtra("shop_biz", mMyBizList);
        startActivityForResult(intent, ADD_BIZ_REQUEST_CODE);
    }

    @Override
    public void onError(String msg) {
        mRefreshLayout.setRefreshing(false);
        hideLoading();
    }

    @Override
    public void onGetMyBizList(List<BizInfoBean> bizList) {
        mRefreshLayout.setRefreshing(false);
        hideLoading();
        // A fresh ArrayList is made because putExtra in toAddBiz needs an ArrayList, which is
        // Serializable, while the callback only promises a List.
        mMyBizList = new ArrayList<BizInfoBean>(bizList);
        mBizListAdapter.update(bizList);
    }

    @Override
    public void onAddSuccess() {

    }

    @Override
    public void setBizSuccess() {

    }

    /**
     * Reloads after a successful toggle, so each row's switch matches the state the presenter
     * returns.
     */
    @Override
    public void onBizEnableSuccess() {
        hideLoading();
        loadDate();
    }

    @Override
    public void onBizDisEnableSuccess() {
        hideLoading();
        loadDate();
    }

    /**
     * On failure only a snackbar is shown, and no reload is made.
     */
    @Override
    public void onBizEnableFailed() {
        hideLoading();
        showSnack(mBizList, "操作失败");
    }

    @Override
    public void onBizDisEnableFailed() {
        hideLoading();
        showSnack(mBizList, "操作失败");
    }

    /**
     * Binds each BizInfoBean to a row: names, active switch, work time, both prices and pay type,
     * plus listeners for toggling and editing.
     */
    class BizListAdapter extends AbsViewHolderAdapter<BizInfoBean> {
        public BizListAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
        }

        @Override
        protected void bindData(int pos, final BizInfoBean itemData) {
            TextView main = getViewFromHolder(R.id.main_name);
            main.setText(itemData.getBiz().getPname());
            TextView biz = getViewFromHolder(R.id.biz_name);
            biz.setText(itemData.getBiz().getName());
            final Switch enable = getViewFromHolder(R.id.enable);
            enable.setChecked(itemData.isActive());
            TextView openTime = getViewFromHolder(R.id.open_time);
            openTime.setText(itemData.getServiceTime().getWorkTimeString());
            TextView market_price = getViewFromHolder(R.id.txt_marker_price);
            // The resource symbol string is joined with the price as Java's string concatenation
            // renders it.
            market_price.setText(rmb + itemData.getMarketPrize());
            TextView shop_price = getViewFromHolder(R.id.txt_service_price);
            shop_price.setText(rmb + itemData.getShopPrize());
            // "After" and "Before" are replaced by localized offline and online labels, and any
            // other value is shown as it is.
            String tyPayType = itemData.getPayType();
            switch (tyPayType) {
                case "After":
                    tyPayType = getString(R.string.txt_pay_type_offline);
                    break;
                case "Before":
                    tyPayType = getString(R.string.txt_pay_type_online);
                    break;
            }
            TextView payType = getViewFromHolder(R.id.pay_type);
            payType.setText(tyPayType);
            // The requested state is the switch's own state after the tap.
            enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBizMangePresenter.setBizSwitch(itemData.getId(), enable.isChecked());
                }
            });
            // Opens the settings screen with this row's bean and From.MangePage, so that screen
            // prefills its fields from the bean.
            View edit = getViewFromHolder(R.id.biz_edit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BizMangeActivity.this, BizSettingActivity.class);
                    intent.putExtra(BizSettingActivity.BIZ_SETING_INFO, itemData);
                    intent.putExtra(BizSettingActivity.KEY_FROM_PAGE, BizSettingActivity.From.MangePage);
                    BizMangeActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Unregisters before super.onDestroy, pairing with the register call in initView.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
