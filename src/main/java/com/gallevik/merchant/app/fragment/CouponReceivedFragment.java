/*
 * Shows a paged, pull-to-refresh list of receive records for one coupon. The coupon id comes from
 * the fragment arguments, and an ICouponPresenterImp fetches pages and reports back through the
 * ICouponView callbacks. refresh resets the page counter and marks the next response as a
 * replacement, while load-more appends. The counter advances only when a page arrives that is not
 * the last, and only the receive-record callback does anything here.
 */
package com.gallevik.merchant.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.CouponStatus;
import com.gallevik.merchant.app.bean.ReceiveRecordItem;
import com.gallevik.merchant.app.bean.StoreCouponBean;
import com.gallevik.merchant.app.mvp.presenter.ICouponPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.ICouponPresenterImp;
import com.gallevik.merchant.app.mvp.view.ICouponView;
import com.gallevik.merchant.app.widget.CouponReceivedAdapter;

/**
 * 优惠券领取记录页面
 */
public class CouponReceivedFragment extends BaseFragment implements ICouponView {
    private CouponReceivedAdapter mCouponReceivedAdapter;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    private ICouponPresenter mCouponPresenter;// 优惠券相关Presenter

    /**
     * Index of the last page loaded; -1 means none. For example: refresh sets -1 and requests 0; a
     * non-last response sets page to 0; the next load-more requests 1; a last response leaves page
     * at 1's predecessor and disables load-more.
     */
    private int page = -1;
    /**
     * Tells the next response to replace the list and report the total, rather than append.
     */
    private boolean isRefresh = false;
    private long couponId;
    private OnGetReceivingRecords mOnGetReceivingRecords;

    @Override
    public int onCreate() {
        return R.layout.fragment_coupon_received;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The arguments must be present, or getArguments() returns null and this line throws; a
        // missing key yields 0.
        couponId = bundle.getLong("key_coupon_id");
        mCouponPresenter = new ICouponPresenterImp(this);

        mRecyclerView = findViewById(R.id.recycle_view);
        mRefreshLayout = findViewById(R.id.refresh_layout);

        mCouponReceivedAdapter = new CouponReceivedAdapter(R.layout.receive_record_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mCouponReceivedAdapter);
        mCouponReceivedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                CouponReceivedFragment.this.loadData();
            }
        }, mRecyclerView);

        mCouponReceivedAdapter.setEmptyView(R.layout.empty_data_view);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CouponReceivedFragment.this.refresh();
            }
        });

        refresh();

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Posting defers the request to the UI thread's queue, so page + 1 is read when the
        // Runnable runs, not when it is posted.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mCouponPresenter.receiveRecord(couponId, null, page + 1);
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Reset so that the next request asks for page 0.
        page = -1;
        isRefresh = true;
        loadData();
    }

    @Override
    public void onError(String msg) {
        showError(msg);
        // Both spinners stop, while page and isRefresh stay unchanged, so after a failed refresh
        // the next successful response still replaces the list.
        mRefreshLayout.setRefreshing(false);
        mCouponReceivedAdapter.loadMoreComplete();
    }

    @Override
    public void onPublishSuccess(StoreCouponBean couponBean) {

    }

    @Override
    public void onGetCouponList(BaseListResultBean<StoreCouponBean> result) {

    }

    @Override
    public void onSetUpEnable(long id, CouponStatus status) {

    }

    @Override
    public void onGetReceivingRecordList(BaseListResultBean<ReceiveRecordItem> recordList) {
        mRefreshLayout.setRefreshing(false);
        mCouponReceivedAdapter.loadMoreComplete();
        if (isRefresh) {
            isRefresh = false;
            // Replacement happens only on a refresh; load-more responses take the addData branch.
            mCouponReceivedAdapter.setNewData(recordList.getContent());
            if (mOnGetReceivingRecords != null){ // 回调总共领取记录数
                // The total is reported only here, on refresh responses.
                mOnGetReceivingRecords.record(recordList.getTotalElements());
            }
        } else {
            mCouponReceivedAdapter.addData(recordList.getContent());
        }
        // The last page turns load-more off. Otherwise the page counter advances, so the next
        // loadData asks for the following page.
        if (recordList.isLast()) {
            mCouponReceivedAdapter.setEnableLoadMore(false);
        } else {
            mCouponReceivedAdapter.setEnableLoadMore(true);
            page++;
        }
    }

    /**
     * Optional; with null the total is not reported. Only a refresh response reports it, so a
     * listener set after the first one arrives waits for the next refresh.
     */
    public void setOnGetReceivingRecords(OnGetReceivingRecords mOnGetReceivingRecords) {
        this.mOnGetReceivingRecords = mOnGetReceivingRecords;
    }
}
