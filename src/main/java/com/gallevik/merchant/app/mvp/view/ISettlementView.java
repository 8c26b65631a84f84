/*
 * View callbacks for settlement data, one per kind: cash, coupon and order settlement, each
 * delivering its own bean; failures come through BaseView's onError.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.SettlementCashBean;
import com.gallevik.merchant.app.bean.SettlementCouponBean;
import com.gallevik.merchant.app.bean.SettlementOrderBean;

public interface ISettlementView extends BaseView {

    void onGetCashSettlement(SettlementCashBean bean);

    void onGetCouponSettlement(SettlementCouponBean bean);

    void onGetOrderSettlement(SettlementOrderBean bean);

}
