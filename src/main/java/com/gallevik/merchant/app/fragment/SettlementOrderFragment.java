/*
 * Shows a paged list of order settlement records, taken from the response's balance content, with
 * pull-to-refresh and load-more. pageNum holds the last page that returned rows, and every request
 * asks for pageNum + 1. isRefresh makes the next non-empty page replace the list instead of being
 * appended. Rows take their status label and background from SettlementActivity's state map,
 * prefix cash and coupon amounts with the currency symbol, and hide optional rows whose values are
 * empty.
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

public class SettlementOrderFragment extends BaseFragment implements ISettlementView {

    private SpringListView mListView;
    private SettlementAdapter mSettlementAdapter;
    private ISettlementPresenter mSettlementPresenter;
    /**
     * At -1, nothing is loaded, so the first request is for page 0.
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
        mSettlementAdapter = new SettlementAdapter(getContext(), R.layout.settlement_order_item);
        mListView.setAdapter(mSettlementAdapter);
        // The first page is requested right away, before the pull listener is attached.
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
     * Setting the replace flag and resetting pageNum to -1 makes the next request fetch page 0.
     * Its rows then take the place of the list. Example: with pageNum at 4, refresh asks for page
     * 0, and once it returns rows, pageNum is 0.
     */
    private void refresh() {
        isRefresh = true;
        pageNum = -1;
        loadData();
    }

    private void loadData() {
        // The presenter call runs later from the view's message queue and reads pageNum at that
        // moment, so a reset done just before posting is seen.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mSettlementPresenter.getOrderSettlement(pageNum + 1);
            }
        });
    }

    @Override
    public void onError(String msg) {
        // The pull animation is ended and pageNum is unchanged, so the next load-more requests the
        // same page again.
        mListView.refreshComplete();
        showError(mListView, msg);
    }

    @Override
    public void onGetOrderSettlement(SettlementOrderBean settlement) {
        mListView.refreshComplete();
        // An empty page leaves pageNum and isRefresh untouched, so a pending refresh still
        // replaces the list once rows arrive.
        if (settlement.getBalance().getContent().size() >= 1) {
            if (isRefresh) {
                mSettlementAdapter.update(settlement.getBalance().getContent());
                isRefresh = false;
            } else {
                mSettlementAdapter.append(settlement.getBalance().getContent());
            }
            // This branch is reached only with at least one row, so pageNum advances here. For
            // example, page 2 returning rows sets pageNum from 1 to 2, and the next load-more asks
            // for page 3.
            if (settlement.getBalance().getContent().size() > 0) {
                pageNum++;
            }
        }

    }

    @Override
    public void onGetCouponSettlement(SettlementCouponBean settlement) {
    }

    @Override
    public void onGetCashSettlement(SettlementCashBean settlement) {
    }

    class SettlementAdapter extends AbsViewHolderAdapter<SettlementOrderBean.BalanceBean.SettlementOrder> {
        private String RMB;

        public SettlementAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            // The currency symbol is read once and prefixed to the cash and coupon amounts.
            RMB = context.getString(R.string.txt_rmb_symbol);
        }

        @Override
        protected void bindData(int pos, SettlementOrderBean.BalanceBean.SettlementOrder itemData) {
            TextView state = getViewFromHolder(R.id.state);
            // Both the status text and its background resource come from the map entry for the
            // record's clean status.
            SettlementActivity.SettlementText txt = SettlementActivity.SETTLEMENT_STATE_MAP.get(itemData.getCleanStatus());
            state.setText(txt.getText());
            state.setBackgroundResource(txt.getResBg());

            TextView orderCode = getViewFromHolder(R.id.order_code);
            TextView amountQuota = getViewFromHolder(R.id.amount_quota);
            TextView couponQuota = getViewFromHolder(R.id.coupon_quota);
            TextView settlementType = getViewFromHolder(R.id.settlement_type);
            TextView completeTime = getViewFromHolder(R.id.complete_time);
            TextView amount = getViewFromHolder(R.id.amount);
            TextView actual = getViewFromHolder(R.id.actual);

            orderCode.setText(itemData.getCode());
            amountQuota.setText(RMB + itemData.getCashAmount());
            actual.setText(itemData.getStringActualSettlement());
            amount.setText(itemData.getShouldSettlement());

            // Each optional field hides its whole parent row when empty. It sets the row visible
            // again otherwise, because adapter rows are reused for other records.
            if (TextUtils.isEmpty(itemData.getCouponAmount())) {
                ((ViewGroup) couponQuota.getParent()).setVisibility(View.GONE);
            } else {
                ((ViewGroup) couponQuota.getParent()).setVisibility(View.VISIBLE);
                couponQuota.setText(RMB + itemData.getCouponAmount());
            }

            if (TextUtils.isEmpty(itemData.getCleanType())) {
                ((ViewGroup) settlementType.getParent()).setVisibility(View.GONE);
            } else {
                ((ViewGroup) settlementType.getParent()).setVisibility(View.VISIBLE);
                settlementType.setText(itemData.getCleanType());
            }

            // The completion-time row follows the same rule, based on the clean date.
            if (TextUtils.isEmpty(itemData.getCleanDate())) {
                ((ViewGroup) completeTime.getParent()).setVisibility(View.GONE);
            } else {
                ((ViewGroup) completeTime.getParent()).setVisibility(View.VISIBLE);
                completeTime.setText(itemData.getCleanDate());
            }

        }

    }

}
