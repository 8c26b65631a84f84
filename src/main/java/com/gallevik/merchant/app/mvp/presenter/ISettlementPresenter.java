/*
 * Loads three kinds of settlement page by page (order, coupon and cash), and pairs each request
 * with a callback that carries its own bean type.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.SettlementCashBean;
import com.gallevik.merchant.app.bean.SettlementCouponBean;
import com.gallevik.merchant.app.bean.SettlementOrderBean;

public interface ISettlementPresenter extends BasePresenter {
    void getOrderSettlement(int page);

    void getCouponSettlement(int page);

    void getCashSettlement(int page);

    void onGetOrderSettlement(SettlementOrderBean settlement);

    void onGetCouponSettlement(SettlementCouponBean settlement);

    void onGetCashSettlement(SettlementCashBean settlement);
}
