/*
 * Pages through settlement notices in a pull-to-refresh list. Each load asks the presenter for
 * page curPage + 1 of the Settlement type. onGetMessage either replaces the adapter contents after
 * a refresh or appends them after a load-more, and advances curPage only when the page was not
 * empty.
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

public class SettlementMessageActivity extends BaseActivity implements IOrderNoticeView {

    private SpringListView mListView;
    private IOrderNoticePresenter mMessagePresenter;
    /**
     * Index of the last page received. -1 means none yet, so the first request is for page 0.
     */
    private int curPage = -1;
    /**
     * Set by refresh and cleared by the next onGetMessage, telling it to replace the list instead
     * of appending.
     */
    private boolean isRefresh;
    private MessageAdapter mMessageAdapter;

    @Override
    public int setTitleText() {
        return R.string.txt_msg_settlement;
    }

    @Override
    public int initContent() {
        return R.layout.activity_settlement_message;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mMessagePresenter = new OrderNoticePresenterImp(this);
        mListView = (SpringListView) findViewById(R.id.settlement_msg_list);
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
        // Posting through the list view queues the presenter call on the UI thread instead of
        // running it inside initView.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mMessagePresenter.getMessage(curPage + 1, OrderNoticeModelImp.Type.Settlement);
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
        // Only ends the refresh or load-more animation. No message is shown, and curPage is
        // unchanged, so the next load asks for the same page.
        mListView.refreshComplete();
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
        // An empty page leaves curPage unchanged. For example, after pages 0 and 1 an empty reply
        // keeps curPage at 1, and the next load-more asks for page 2 again.
        if (notices.size() > 0) curPage++;
    }
}
