/*
 * Pages through system notices in a pull-to-refresh list, using Type.System and showing an error
 * message on failure. Each request asks for page curPage + 1. onGetMessage replaces the adapter
 * contents when the request came from refresh, appends otherwise, and advances curPage only for a
 * non-empty page.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.NewNoticeBean;
import com.gallevik.merchant.app.bean.OrderMessageBean;
import com.gallevik.merchant.app.bean.UnReadMessageBean;
import com.gallevik.merchant.app.mvp.model.imp.OrderNoticeModelImp;
import com.gallevik.merchant.app.mvp.presenter.IOrderNoticePresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.OrderNoticePresenterImp;
import com.gallevik.merchant.app.mvp.view.IOrderNoticeView;
import com.gallevik.merchant.app.widget.MessageAdapter;
import com.gallevik.merchant.app.widget.SpringListView;
import com.liaoinstan.springview.widget.SpringView;

import java.util.List;

public class SystemMessageActivity extends BaseActivity implements IOrderNoticeView {
    private SpringListView mListView;
    private IOrderNoticePresenter mMessagePresenter;
    /**
     * -1 means no page yet, so the first request and every refreshed request ask for page 0.
     */
    private int curPage = -1;
    /**
     * Only refresh sets this, and onGetMessage reads and clears it.
     */
    private boolean isRefresh;
    private MessageAdapter mMessageAdapter;

    @Override
    public int setTitleText() {
        return R.string.txt_msg_system;
    }

    @Override
    public int initContent() {
        return R.layout.activity_system_message;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mMessagePresenter = new OrderNoticePresenterImp(this);
        mListView = (SpringListView) findViewById(R.id.sys_msg_list);
        mListView.hideDivider();
        mMessageAdapter = new MessageAdapter(this, R.layout.sys_message_item);
        mListView.setAdapter(mMessageAdapter);
        mListView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadmore() {
                loadData();
            }
        });

        loadData();
    }

    private void loadData() {
        // The request is posted on the list view instead of run directly, so it executes on the UI
        // thread after the current call returns.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mMessagePresenter.getMessage(curPage + 1, OrderNoticeModelImp.Type.System);
            }
        });
    }

    private void refresh() {
        curPage = -1;
        isRefresh = true;
        loadData();
    }

    @Override
    public void onError(String msg) {
        // Ends the spinner before showing the message. curPage is unchanged, so load-more retries
        // the same page.
        mListView.refreshComplete();
        showError(msg);
    }

    @Override
    public void onGetOrderNotice(OrderMessageBean message) {

    }

    @Override
    public void onGetUnRead(UnReadMessageBean unReadMessageBean) {

    }

    @Override
    public void onGetMessage(List<NewNoticeBean> notices) {
        mListView.refreshComplete();
        if (isRefresh) {
            mMessageAdapter.update(notices);
            isRefresh = false;
        } else {
            mMessageAdapter.append(notices);
        }

        // Empty pages do not advance curPage. For example, curPage 2 with an empty reply stays 2,
        // so the next load-more asks for page 3 again.
        if (notices.size() > 0) curPage++;
    }
}
