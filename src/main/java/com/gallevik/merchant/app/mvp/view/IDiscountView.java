/*
 * View callbacks for discounts: the loaded list, and success of adding, updating or cancelling
 * one.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.DiscountInfoBean;

import java.util.List;

public interface IDiscountView extends BaseView {
    void onGetDiscountList(List<DiscountInfoBean> discountInfoBeans);

    void addSuccess();

    void updateSuccess();

    void cancelSuccess();
}
