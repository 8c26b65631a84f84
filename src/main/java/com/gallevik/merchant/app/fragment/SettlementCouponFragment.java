/*
 * Shows a paged list of coupon settlement records, taken from the response's balance content, with
 * pull-to-refresh and load-more. pageNum tracks the last page that came back with rows, and each
 * request asks for pageNum + 1. isRefresh marks that the next non-empty page replaces the list
 * instead of being appended. Each row shows a status label and background looked up from
 * SettlementActivity's state map. Optional rows are hidden when their value is empty.
 */
package com.gallevik.merchant.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.SettlementActivity;
import com.gallevik.merchant.app.bean.SettlementCashBean;
import com.gallevik.merchant.app.bean.SettlementCouponBean;
import com.gallevik.merchant.app.bean.SettlementOrderBean;
import com.gallevik.merchant.app.mvp.presenter.ISettlementPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.SettlementPresenterImp;
import com.gallevik.merchant.app.mvp.view.ISettlementView;
import com.gallevik.merchant.app.widget.AbsViewHolderAdapter;
import com.gallevik.merchant.app.widget.SpringListView;
import com.liaoinstan.springview.widget.SpringView;

public class SettlementCouponFragment extends BaseFragment implements ISettlementView {

    private SpringListView mListView;
    private SettlementAdapter mSettlementAdapter;
    private ISettlementPresenter mSettlementPresenter;
    /**
     * A value of -1 means nothing is loaded yet, so the first request asks for page 0.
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
        mSettlementAdapter = new SettlementAdapter(getContext(), R.layout.settlement_coupon_item);
        mListView.setAdapter(mSettlementAdapter);
        // The first page is requested before the pull listener is attached.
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
     * Refresh resets pageNum to -1 and sets the replace flag, so page 0 comes back and takes the
     * place of the current rows. Example: with pageNum at 3, refresh requests page 0, and after it
     * returns rows, pageNum is 0.
     */
    private void refresh() {
        isRefresh = true;
        pageNum = -1;
        loadData();
    }

    private void loadData() {
        // The request is posted to the list view, and pageNum is read when the runnable runs.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mSettlementPresenter.getCouponSettlement(pageNum + 1);
            }
        });
    }

    @Override
    public void onError(String msg) {
        // The spinner is stopped and pageNum is kept, so load-more retries the same page.
        mListView.refreshComplete();
        showError(mListView, msg);
    }

    @Override
    public void onGetOrderSettlement(SettlementOrderBean settlement) {
    }

    @Override
    public void onGetCouponSettlement(SettlementCouponBean settlement) {
        mListView.refreshComplete();
        // An empty page changes nothing: pageNum stays put, and a pending refresh stays pending.
        if (settlement.getBalance().getContent().size() >= 1) {
            if (isRefresh) {
                mSettlementAdapter.update(settlement.getBalance().getContent());
                isRefresh = false;
            } else {
                mSettlementAdapter.append(settlement.getBalance().getContent());
            }
            // pageNum advances only after rows were added, so the next load-more asks for the
            // following page.
            pageNum++;
        }
    }

    @Override
    public void onGetCashSettlement(SettlementCashBean settlement) {
    }

    class SettlementAdapter extends AbsViewHolderAdapter<SettlementCouponBean.BalanceBean.SettlementCoupon> {
        private String RMB;

        public SettlementAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            RMB = context.getString(R.string.txt_rmb_symbol);
        }

        @Override
        protected void bindData(int pos, SettlementCouponBean.BalanceBean.SettlementCoupon itemData) {
            TextView state = getViewFromHolder(R.id.state);
            TextView orderCode = getViewFromHolder(R.id.order_code);
            TextView cretId = getViewFromHolder(R.id.cretid);
            orderCode.setText(itemData.getCode());
            // The status text and background both come from the map entry for the record's clean
            // status.
            SettlementActivity.SettlementText txt = SettlementActivity.SETTLEMENT_STATE_MAP.get(itemData.getCleanStatus());
            state.setText(txt.getText());
            state.setBackgroundResource(txt.getResBg());

            TextView settlementType = getViewFromHolder(R.id.settlement_type);
            TextView completeTime = getViewFromHolder(R.id.complete_time);
            TextView amount = getViewFromHolder(R.id.amount);
            TextView actual = getViewFromHolder(R.id.actual);
            actual.setText(itemData.getStringActualSettlement());
            amount.setText(itemData.getShouldSettlement());
            cretId.setText(itemData.getCretId());

            // The whole parent row is hidden when there is no clean type. It is set back to
            // visible otherwise, because adapter rows are reused for other records.
            if (TextUtils.isEmpty(itemData.getCleanType())) {
                ((ViewGroup) settlementType.getParent()).setVisibility(View.GONE);
            } else {
                ((ViewGroup) settlementType.getParent()).setVisibility(View.VISIBLE);
                settlementType.setText(itemData.getCleanType());
            }

            // The completion-time row uses the same hide-or-show rule, based on the clean date.
            if (TextUtils.isEmpty(itemData.getCleanDate())) {
                ((ViewGroup) completeTime.getParent()).setVisibility(View.GONE);
            } else {
                ((ViewGroup) completeTime.getParent()).setVisibility(View.VISIBLE);
                completeTime.setText(itemData.getCleanDate());
            }
        }
    }
}
