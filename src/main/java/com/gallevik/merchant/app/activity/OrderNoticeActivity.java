/*
 * Fetches order notices a page at a time through OrderNoticePresenterImp, which answers in
 * onGetOrderNotice or onError. curPage holds the last page that returned rows. isRefresh tells the
 * result handler whether to replace the adapter's list or extend it. Tapping a row opens
 * OrderInfoActivity with that notice's bizValue as "order_code".
 */
package com.gallevik.merchant.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.NewNoticeBean;
import com.gallevik.merchant.app.bean.OrderMessageBean;
import com.gallevik.merchant.app.bean.UnReadMessageBean;
import com.gallevik.merchant.app.mvp.presenter.IOrderNoticePresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.OrderNoticePresenterImp;
import com.gallevik.merchant.app.mvp.view.IOrderNoticeView;
import com.gallevik.merchant.app.widget.MessageAdapter;
import com.gallevik.merchant.app.widget.SpringListView;
import com.liaoinstan.springview.widget.SpringView;

import java.util.List;

/**
 * Pages through order notices with pull-to-refresh and load-more; a notice opens its order.
 */
public class OrderNoticeActivity extends BaseActivity implements IOrderNoticeView {
    private SpringListView mListView;
    private IOrderNoticePresenter mMessagePresenter;
    /**
     * -1 means nothing is loaded yet. The first request asks for page 0.
     */
    private int curPage = -1;
    private boolean isRefresh;
    private MessageAdapter mMessageAdapter;

    @Override
    public int setTitleText() {
        return R.string.txt_msg_order;
    }

    @Override
    public int initContent() {
        return R.layout.activity_order_notice;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mMessagePresenter = new OrderNoticePresenterImp(this);
        mListView = (SpringListView) findViewById(R.id.order_msg_list);
        mListView.hideDivider();
        mMessageAdapter = new MessageAdapter(this, R.layout.sys_message_item);
        mListView.setAdapter(mMessageAdapter);
        mListView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to -1 makes loadData ask for page 0 again.
                curPage = -1;
                isRefresh = true;
                loadData();
            }

            @Override
            public void onLoadmore() {
                // Load more keeps curPage, so it asks for the page after the last non-empty one.
                loadData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(OrderNoticeActivity.this, OrderInfoActivity.class)
                        .putExtra("order_code", mMessageAdapter.getItem(position).getBizValue()));
            }
        });
        loadData();
    }

    private void loadData() {
        mMessagePresenter.getOrderNotice(curPage + 1);
    }

    @Override
    public void onError(String msg) {
        // curPage and isRefresh stay as they were, so after a failed refresh the next successful
        // result still replaces the list.
        mListView.refreshComplete();
        showError(msg);
    }

    @Override
    public void onGetOrderNotice(OrderMessageBean message) {
        mListView.refreshComplete();
        List<NewNoticeBean> notices = message.getContent();
        // The first load leaves isRefresh false, so its page is appended to the empty adapter.
        if (isRefresh) {
            mMessageAdapter.update(notices);
            isRefresh = false;
        } else {
            mMessageAdapter.append(notices);
        }
        // Example: page 0 with 10 rows sets curPage to 0, so load more asks for page 1; if page 1
        // comes back empty, curPage stays 0 and the next load more asks for page 1 again.
        if (notices.size() > 0) curPage++;
    }

    @Override
    public void onGetUnRead(UnReadMessageBean unReadMessageBean) {
    }

    @Override
    public void onGetMessage(List<NewNoticeBean> notices) {
    }
}
