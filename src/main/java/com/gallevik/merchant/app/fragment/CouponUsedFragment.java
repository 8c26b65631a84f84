/*
 * Shows the receive records of one coupon with status Used, a page at a time, through the coupon
 * presenter. A refresh sets page to -1 and raises isRefresh, so the next result replaces the list.
 * A load-more request asks for page + 1 and appends the result. onGetReceivingRecordList stops
 * both indicators, reports the total count to an optional listener on refresh only, and moves page
 * forward while more pages remain. initView reads the coupon id from the fragment arguments, so
 * the arguments must be set before the view is built.
 */
package com.gallevik.merchant.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.ReceivingRecordsActivity;
import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.CouponStatus;
import com.gallevik.merchant.app.bean.ReceiveRecordItem;
import com.gallevik.merchant.app.bean.StoreCouponBean;
import com.gallevik.merchant.app.mvp.presenter.ICouponPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.ICouponPresenterImp;
import com.gallevik.merchant.app.mvp.view.ICouponView;
import com.gallevik.merchant.app.widget.CouponReceivedAdapter;

public class CouponUsedFragment extends BaseFragment implements ICouponView {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView       mRecyclerView;
    private CouponReceivedAdapter mCouponReceivedAdapter;
    private ICouponPresenter mCouponPresenter;


    private long               couponId;
    /**
     * Index of the last page loaded; -1 means none, so loadData asks for page 0 first.
     */
    private int                page                      = -1;
    /**
     * Set by refresh and cleared when a result arrives; it decides whether that result replaces
     * the list or is appended.
     */
    private boolean isRefresh = false;
    private OnGetReceivingRecords mOnGetReceivingRecords;


    @Override
    public int onCreate() {
        return R.layout.fragment_coupon_received;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        // getArguments() must not be null here; if the key is absent, getLong gives 0.
        couponId = getArguments().getLong("key_coupon_id");

        mCouponPresenter = new ICouponPresenterImp(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mCouponReceivedAdapter = new CouponReceivedAdapter(R.layout.receive_record_item);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mCouponReceivedAdapter);

        mCouponReceivedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, mRecyclerView);

        mCouponReceivedAdapter.setEmptyView(R.layout.empty_data_view);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        refresh();
    }


    private void loadData() {
        // Posted to the RecyclerView so the request goes out on a later pass of the main thread,
        // not inside the current callback.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Example: after refresh page is -1, so page 0 is requested; once page 0 arrives
                // and is not last, page becomes 0 and the next load-more asks for 1.
                mCouponPresenter.receiveRecord(couponId, ReceivingRecordsActivity.CouponUseStatus.Used, page + 1);
            }
        });
    }

    private void refresh() {
        page = -1;
        isRefresh = true;
        loadData();
    }

    @Override
    public void onError(String msg) {
        showError(msg);
        // page is not advanced on error, so the next request asks for the same page again.
        mRefreshLayout.setRefreshing(false);
        mCouponReceivedAdapter.loadMoreComplete();
    }

    @Override
    public void onPublishSuccess(StoreCouponBean couponBean) {

    }

    @Override
    public void onGetCouponList(BaseListResultBean<StoreCouponBean> couponBeanList) {

    }

    @Override
    public void onSetUpEnable(long couponId, CouponStatus couponStatus) {

    }

    @Override
    public void onGetReceivingRecordList(BaseListResultBean<ReceiveRecordItem> recordList) {
        mRefreshLayout.setRefreshing(false);
        mCouponReceivedAdapter.loadMoreComplete();
        // The total count goes to the listener only on a refresh, not on appended pages.
        if (isRefresh) {
            isRefresh = false;
            mCouponReceivedAdapter.setNewData(recordList.getContent());
            if (mOnGetReceivingRecords != null){
                mOnGetReceivingRecords.record(recordList.getTotalElements());
            }

        } else {
            mCouponReceivedAdapter.addData(recordList.getContent());
        }
        // On the last page load-more is turned off and page stays put; otherwise page advances to
        // the index just loaded.
        if (recordList.isLast()) {
            mCouponReceivedAdapter.setEnableLoadMore(false);
        } else {
            mCouponReceivedAdapter.setEnableLoadMore(true);
            page++;
        }
    }

    /**
     * May be left unset, because the result handler checks for null before calling it.
     */
    public void setOnGetReceivingRecords(OnGetReceivingRecords onGetReceivingRecords) {
        this.mOnGetReceivingRecords = onGetReceivingRecords;
    }
}
