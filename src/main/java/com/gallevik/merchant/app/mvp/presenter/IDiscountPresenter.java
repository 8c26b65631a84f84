/*
 * Loads the discount list for a given sid and submits discounts to add or update, with a success
 * callback for each. All discount fields, including begin and end, are passed as strings.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.DiscountInfoBean;

import java.util.List;

public interface IDiscountPresenter extends BasePresenter {
    void getDiscountList(long sid);

    void onGetDiscountList(List<DiscountInfoBean> list);

    void addDiscount(String name, String manageScope, String discountScope, String discountType,
                     String discount, String begin, String end);
    /**
     * Takes the same fields as addDiscount, plus the int id of the discount to change.
     */
    void updateDiscount(int id, String name, String manageScope, String discountScope, String discountType,
                        String discount, String begin, String end);
    void cancelDiscount(String id);
    void addSuccess();
    void updateSuccess();
    void cancelSuccess();
}
