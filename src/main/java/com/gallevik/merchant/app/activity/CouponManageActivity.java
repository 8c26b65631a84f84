/*
 * Shows the store's coupons in a swipe-to-refresh list that loads more pages as the user scrolls,
 * and lets each row be expanded, switched between states, edited or inspected. initView creates
 * the presenter and the adapter, then starts the first load. Results come back through the
 * ICouponView callbacks onGetCouponList, onSetUpEnable and onError. Two fields carry paging state
 * between requests: page holds the last loaded page index, and isRefresh decides whether the next
 * result replaces the rows or is appended to them. A swipe or an UpdateCouponListEvent from
 * EventBus restarts loading from the first page; the subscription lives from initView until
 * onDestroy.
 */
package com.gallevik.merchant.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.CouponStatus;
import com.gallevik.merchant.app.bean.ReceiveRecordItem;
import com.gallevik.merchant.app.bean.StoreCouponBean;
import com.gallevik.merchant.app.eventbus.UpdateCouponListEvent;
import com.gallevik.merchant.app.mvp.presenter.ICouponPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.ICouponPresenterImp;
import com.gallevik.merchant.app.mvp.view.ICouponView;
import com.gallevik.merchant.app.utils.AnimUtils;
import com.gallevik.merchant.app.widget.BizScopeDialog;
import com.gallevik.merchant.app.widget.NormalAlertDialog;
import com.gallevik.merchant.app.widget.StoreCouponListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CouponManageActivity extends BaseActivity implements ICouponView, View.OnClickListener {


    private ICouponPresenter mCouponPresenter;
    private RecyclerView mCouponList;
    private StoreCouponListAdapter mCouponListAdapter;
    /**
     * Index of the last page loaded, or -1 before any page, so loadData asks for page + 1, which
     * is 0 the first time; only onGetCouponList moves it forward, and refresh resets it.
     */
    private int page = -1;
    private SwipeRefreshLayout mRefreshLayout;
    private BizScopeDialog mBizScopeDialog;


    @Override
    public int initContent() {
        return R.layout.activity_coupon_manage;
    }

    private TextView mAdd;

    @Override
    public int setTitleText() {
        return R.string.txt_coupon_manage;
    }

    @Override
    public void initTitle() {
        mAdd = (TextView) findViewById(R.id.function_map);
        mAdd.setOnClickListener(this);
        mAdd.setText(R.string.txt_add);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mCouponPresenter = new ICouponPresenterImp(this);
        mCouponList = (RecyclerView) findViewById(R.id.coupon_list);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mCouponListAdapter = new StoreCouponListAdapter(this, R.layout.coupon_list_item);
        mCouponList.setLayoutManager(new LinearLayoutManager(this));
        mCouponList.setAdapter(mCouponListAdapter);
        mCouponListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // A row tap toggles its detail section; the expanded flag is stored on the bean, so the
        // next tap knows which way to animate, and the expand height comes from the adapter.
        mCouponListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                View detailGroup = view.findViewById(R.id.coupon_detail_group);
                View pointer = view.findViewById(R.id.expand);
                StoreCouponBean item = (StoreCouponBean) adapter.getItem(position);
                if (item.isExpand()) {
                    AnimUtils.getInstance(CouponManageActivity.this).shrink(detailGroup, pointer);
                    item.setExpand(false);
                } else {
                    int height = ((StoreCouponListAdapter) adapter).getDetailGroupHeight();
                    AnimUtils.getInstance(CouponManageActivity.this).expand(detailGroup, pointer, height);
                    item.setExpand(true);
                }

            }
        });

        // The meaning of btn1 depends on status: Normal asks for confirmation and then requests
        // Active, Active asks and then requests Disabled, and other statuses do nothing. The
        // loading overlay shown here is hidden in onSetUpEnable or onError.
        mCouponListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final StoreCouponBean item = (StoreCouponBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.btn1:
                        switch (item.getStatus()) {
                            case Normal:
                                NormalAlertDialog.show(CouponManageActivity.this, "启用后，优惠券无法进行编辑，该券将显示在商家主页供用户领取！", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoading();
                                        mCouponPresenter.couponEnable(item.getId(), CouponStatus.Active);
                                    }
                                });
                                break;
                            case Active:
                                NormalAlertDialog.show(CouponManageActivity.this, "失效后，已发放的未使用优惠券都将失效，用户无法使用。", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoading();
                                        mCouponPresenter.couponEnable(item.getId(), CouponStatus.Disabled);
                                    }
                                });
                                break;
                        }
                        break;
                    // Normal coupons can still be edited, so they open CreateCouponActivity with
                    // request code 1, handled in onActivityResult; every other status opens the
                    // receiving records for the coupon id instead.
                    case R.id.btn2:
                        switch (item.getStatus()) {
                            case Normal:
                                Intent intent = new Intent(CouponManageActivity.this, CreateCouponActivity.class);
                                intent.putExtra("key_coupon_info", item);
                                startActivityForResult(intent, 1);
                                break;
                            default:
                                Intent recordsIntent = new Intent(CouponManageActivity.this, ReceivingRecordsActivity.class);
                                recordsIntent.putExtra("key_coupon_id", item.getId());
                                startActivity(recordsIntent);
                                break;
                        }
                        break;
                    case R.id.see_all:
                        if (mBizScopeDialog == null) {
                            mBizScopeDialog = new BizScopeDialog(CouponManageActivity.this);
                        }
                        // The business scope name is one comma-joined string, so "A,B" becomes the
                        // list [A, B]; the dialog is created on the first tap and reused
                        // afterwards.
                        mBizScopeDialog.update(new ArrayList<>(Arrays.asList(item.getBiz().getName().split(","))));
                        mBizScopeDialog.show();
                        break;
                }
            }

        });
        // Each load-more request fetches page + 1, and onGetCouponList only turns load more back
        // on when the server says more pages exist.
        mCouponListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, mCouponList);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The spinner is shown by hand for the first load, because setting the refreshing state
        // does not fire onRefresh.
        mRefreshLayout.setRefreshing(true);
        EventBus.getDefault().register(this);
        loadData();
    }

    private void loadData() {
        // The presenter call is posted to the list's message queue, so it runs on the UI thread
        // after the current work rather than inside it.
        mCouponList.post(new Runnable() {
            @Override
            public void run() {
                mCouponPresenter.couponList(page + 1);
            }
        });
    }

    private boolean isRefresh;

    /**
     * Setting page to -1 makes the next request ask for page 0, and isRefresh makes that result
     * replace the rows instead of being appended.
     */
    private void refresh() {
        isRefresh = true;
        page = -1;
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the edit launch from btn2; the returned bean is handed to the
        // adapter's update so the matching row shows the edited values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    StoreCouponBean coupon = (StoreCouponBean) data.getSerializableExtra("key_coupon_info");
                    mCouponListAdapter.update(coupon);
                    break;
            }
        }
    }

    /**
     * Any UpdateCouponListEvent reloads the list from the first page.
     */
    @Subscribe
    public void onMessageEvent(final UpdateCouponListEvent event) {
        refresh();
    }

    /**
     * Both the pull spinner and the load-more footer are cleared, along with the overlay, so none
     * of them stays stuck whichever request failed.
     */
    @Override
    public void onError(String msg) {
        mRefreshLayout.setRefreshing(false);
        mCouponListAdapter.loadMoreComplete();
        hideLoading();
        showError(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.function_map:
                to(CreateCouponActivity.class);
                break;
        }
    }

    @Override
    public void onPublishSuccess(StoreCouponBean couponBean) {
    }

    /**
     * Worked trace: with page -1 the request is for page 0; if that result is not last, page
     * becomes 0 and the next load asks for 1; on the last page, load more is turned off and page
     * stays where it is.
     */
    @Override
    public void onGetCouponList(BaseListResultBean<StoreCouponBean> result) {
        mRefreshLayout.setRefreshing(false);
        mCouponListAdapter.loadMoreComplete();
        if (isRefresh) {
            isRefresh = false;
            mCouponListAdapter.setNewData(result.getContent());
        } else {
            mCouponListAdapter.addData(result.getContent());
        }
        if (result.isLast()) {
            mCouponListAdapter.setEnableLoadMore(false);
        } else {
            mCouponListAdapter.setEnableLoadMore(true);
            page++;
        }
    }


    @Override
    public void onSetUpEnable(long id, CouponStatus status) {
        hideLoading();
        mCouponListAdapter.update(id, status);
    }

    @Override
    public void onGetReceivingRecordList(BaseListResultBean<ReceiveRecordItem> recordList) {

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops events from reaching an activity that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
