/*
 * Shows a paged list of cash settlement records with pull-to-refresh and load-more. pageNum holds
 * the last page that came back with data, and each request asks for pageNum + 1. isRefresh decides
 * whether the next non-empty page replaces the list or is appended to it. The presenter replies
 * through onGetCashSettlement or onError.
 */
package com.gallevik.merchant.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.SettlementCashBean;
import com.gallevik.merchant.app.bean.SettlementCouponBean;
import com.gallevik.merchant.app.bean.SettlementOrderBean;
import com.gallevik.merchant.app.mvp.presenter.ISettlementPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.SettlementPresenterImp;
import com.gallevik.merchant.app.mvp.view.ISettlementView;
import com.gallevik.merchant.app.utils.DateUtils;
import com.gallevik.merchant.app.widget.AbsViewHolderAdapter;
import com.gallevik.merchant.app.widget.SpringListView;
import com.liaoinstan.springview.widget.SpringView;

import java.text.ParseException;

public class SettlementCashFragment extends BaseFragment implements ISettlementView {

    private SpringListView mListView;
    private CashListAdapter mCashListAdapter;
    private ISettlementPresenter mSettlementPresenter;
    /**
     * A value of -1 means no page has arrived yet, so the first request asks for page 0.
     */
    private int pageNum = -1;
    private boolean isRefresh = false;

    @Override
    public int onCreate() {
        return R.layout.fragment_settlement_order;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mSettlementPresenter = new SettlementPresenterImp(this);
        mListView = (SpringListView) findViewById(R.id.list_view);
        mCashListAdapter = new CashListAdapter(getContext(), R.layout.settlement_cash_item);
        mListView.setAdapter(mCashListAdapter);
        loadData();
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
    }

    /**
     * Resetting pageNum to -1 makes the next request ask for page 0. For example, with pages 0 to
     * 2 loaded (pageNum 2), a refresh requests page 0, and its rows replace the list.
     */
    private void refresh() {
        isRefresh = true;
        pageNum = -1;
        loadData();
    }

    private void loadData() {
        // The request runs later from the view's message queue, and pageNum is read when it runs,
        // not when it is posted.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mSettlementPresenter.getCashSettlement(pageNum + 1);
            }
        });
    }

    @Override
    public void onError(String msg) {
        // Ends the pull animation and leaves pageNum unchanged, so the next load-more asks for the
        // same page again.
        mListView.refreshComplete();
        showError(mListView, msg);
    }

    @Override
    public void onGetOrderSettlement(SettlementOrderBean settlement) {
    }

    @Override
    public void onGetCouponSettlement(SettlementCouponBean settlement) {
    }

    @Override
    public void onGetCashSettlement(SettlementCashBean settlement) {
        mListView.refreshComplete();
        // An empty response leaves pageNum and isRefresh as they were, so a pending refresh still
        // replaces the list when data next arrives.
        if (settlement.getSize() >= 1) {
            if (isRefresh) {
                mCashListAdapter.update(settlement.getContent());
                isRefresh = false;
            } else {
                mCashListAdapter.append(settlement.getContent());
            }
            // pageNum moves forward only when rows arrived: page 0 returning rows sets it to 0, so
            // load-more then asks for page 1.
            pageNum++;
        }
    }

    class CashListAdapter extends AbsViewHolderAdapter<SettlementCashBean.ContentBean> {
        private String RMB;

        public CashListAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            RMB = getContext().getString(R.string.txt_rmb_symbol);
        }

        @Override
        protected void bindData(int pos, SettlementCashBean.ContentBean itemData) {
            TextView orderCode = getViewFromHolder(R.id.order_code);
            TextView amount = getViewFromHolder(R.id.amount_quota);
            TextView time = getViewFromHolder(R.id.complete_time);
            orderCode.setText(itemData.getCode());
            amount.setText(RMB + itemData.getAmount());
            try {
                // A ParseException from the date formatting is printed, and the time text is left
                // as it was.
                time.setText(DateUtils.longToString(itemData.getDate(), "yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

}
