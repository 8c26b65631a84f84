/*
 * Lists promotions (DynamicBean) page by page through the dynamic presenter, with pull-to-refresh,
 * load-more and a drop-down filter opened from the title. It uses the same paging scheme as the
 * coupon list: page is the last index loaded, loadData asks for page + 1, and isRefresh decides
 * between replacing and appending. The filter sets mStatus to DynamicStatus.Join or null and then
 * refreshes. Tapping an item's handle opens DynamicDetailActivity with the promotion id. When the
 * last page has loaded, a shared no-more-data footer is shown.
 */
package com.gallevik.merchant.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.DynamicDetailActivity;
import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.DynamicBean;
import com.gallevik.merchant.app.bean.PopListItemBean;
import com.gallevik.merchant.app.global.DynamicStatus;
import com.gallevik.merchant.app.mvp.presenter.IDynamicPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.DynamicPresenterImp;
import com.gallevik.merchant.app.mvp.view.IDynamicView;
import com.gallevik.merchant.app.utils.ListPopWindow;
import com.gallevik.merchant.app.widget.AbsViewHolderAdapter;
import com.gallevik.merchant.app.widget.DynamicListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements IDynamicView, View.OnClickListener {
    private TextView            mTitle;
    private ListPopWindow<FilterItem> mFilterPop;
    private IDynamicPresenter mDynamicPresenter;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView       mDynamicList;
    private DynamicListAdapter mDynamicListAdapter;
    private View               mNoMoreFootView;

    /**
     * -1 means nothing is loaded yet, so the first request is for page 0.
     */
    private int                page                      = -1;
    private boolean isRefresh = false;
    /**
     * null means no filter; only the filter entry with key 1 sets DynamicStatus.Join.
     */
    private DynamicStatus mStatus;

    /**
     * Intent extra key under which the promotion id is put when DynamicDetailActivity is opened.
     */
    public static String KEY_DYNAMIC_ID = "pid";

    @Override
    public int onCreate() {
        return R.layout.fragment_dynamic;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mDynamicPresenter = new DynamicPresenterImp(this);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mDynamicList = (RecyclerView) findViewById(R.id.dynamic_list);
        mDynamicList.setLayoutManager(new LinearLayoutManager(getContext()));
        mDynamicListAdapter = new DynamicListAdapter(R.layout.dynamic_list_item);
        mTitle = (TextView) findViewById(R.id.title_txt);

        mDynamicList.setAdapter(mDynamicListAdapter);
        // Inflated once with no parent and reused as the footer for every last-page result.
        mNoMoreFootView = getLayoutInflater().inflate(R.layout.layout_no_more_data, null);

        initFilter();

        // The first load calls loadData, not refresh, so isRefresh is false and mStatus is null.
        // The unfiltered first page is therefore appended to the empty adapter.
        mDynamicList.post(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });


        mDynamicListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // dy.getPlatPromotion() must not be null, or reading the promotion id throws.
                DynamicBean dy = (DynamicBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.handle:
                        Intent intent = new Intent(getContext(), DynamicDetailActivity.class);
                        intent.putExtra(KEY_DYNAMIC_ID,dy.getPlatPromotion().getPrmtId());
                        startActivity(intent);
                        break;
                }
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        mDynamicListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, mDynamicList);

        mTitle.setOnClickListener(this);

    }

    private void refresh() {
        page = -1;
        isRefresh = true;
        loadData();
    }


    private void loadData() {
        // Unlike the coupon list, the request is made directly, without posting to the view.
        mDynamicPresenter.getDynamicList(mStatus, page + 1);
    }


    @Override
    public void onError(String msg) {
        showError(msg);
        // page is not advanced on error, so a retry asks for the same page.
        mDynamicListAdapter.loadMoreComplete();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onGetDynamicList(BaseListResultBean<DynamicBean> list) {
        mRefreshLayout.setRefreshing(false);
        mDynamicListAdapter.loadMoreComplete();
        if (isRefresh) {
            mDynamicListAdapter.setNewData(list.getContent());
            isRefresh = false;
        } else {
            mDynamicListAdapter.addData(list.getContent());
        }
        // The footer is removed in both branches. On the last page it is added back, so exactly
        // one copy ends the list, and a later non-last refresh takes it away.
        if (!list.isLast()) {
            mDynamicListAdapter.setEnableLoadMore(true);
            mDynamicListAdapter.removeFooterView(mNoMoreFootView);
        } else {
            mDynamicListAdapter.setEnableLoadMore(false);
            mDynamicListAdapter.removeFooterView(mNoMoreFootView);
            mDynamicListAdapter.addFooterView(mNoMoreFootView);
        }

        // page advances after every result, including the last one. Load-more is then off, and
        // refresh resets page to -1.
        page++;
    }

    /**
     * Two filter entries with keys 0 and 1. Picking one sets the title and status, closes the pop-up and reloads.
     */
    private void initFilter() {
        List<FilterItem> itemList = new ArrayList<>();
        itemList.add(new FilterItem(0, "全部"));
        itemList.add(new FilterItem(1, "已参与"));
        mFilterPop = new ListPopWindow<FilterItem>(getContext(), itemList);
        mFilterPop.setFocusable(true);
        mFilterPop.setOnItemClickListener(new ListPopWindow.OnPopItemClickListener<FilterItem>() {
            @Override
            public void onClick(int position, long id, View view, FilterItem item) {
                mTitle.setText(item.getItem());
                // Example: choosing key 1 requests DynamicStatus.Join; choosing key 0 clears the
                // filter to null. Either way refresh reloads from page 0 and replaces the list.
                mStatus = item.getKey() == 1 ? DynamicStatus.Join : null;
                mFilterPop.dismiss();
                refresh();
            }
        });
    }

    @Override
    public void onGetDynamicDetail(DynamicBean bean) {
    }

    @Override
    public void onJoinSuccess() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_txt:
                mFilterPop.showAsDropDown(v);
                break;
        }
    }


    /**
     * Filter entry that pairs an int key with the display text, which is stored through setItem.
     */
    static class FilterItem extends PopListItemBean {
        private int key;

        public FilterItem(int key, String value) {
            this.key = key;
            setItem(value);
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }
    }

    /**
     * Binds each FilterItem's text into the R.id.item view of its row layout.
     */
    class FilterListAdapter extends AbsViewHolderAdapter<FilterItem> {


        public FilterListAdapter(Context context, List<FilterItem> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, FilterItem itemData) {
            TextView txt = getViewFromHolder(R.id.item);
            txt.setText(itemData.getItem());
        }
    }


}
