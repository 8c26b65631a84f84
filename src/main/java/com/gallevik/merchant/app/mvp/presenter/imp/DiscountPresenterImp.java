/*
 * Relays discount-list loading, adding and updating from the view to DiscountModelImp, and sends
 * the list, the add and update successes and any errors back to the view. Arguments are passed
 * through in the same order without parsing, so any checks on the string fields happen outside
 * this class.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.DiscountInfoBean;
import com.gallevik.merchant.app.mvp.model.IDiscountModel;
import com.gallevik.merchant.app.mvp.model.imp.DiscountModelImp;
import com.gallevik.merchant.app.mvp.presenter.IDiscountPresenter;
import com.gallevik.merchant.app.mvp.view.IDiscountView;

import java.util.List;

public class DiscountPresenterImp implements IDiscountPresenter{
    private IDiscountView mView;
    private IDiscountModel mModel;

    public DiscountPresenterImp(IDiscountView mView) {
        this.mView = mView;
        // The model is given this presenter so it can call onGetDiscountList, addSuccess,
        // updateSuccess and onError.
        mModel = new DiscountModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    @Override
    public void onGetDiscountList(List<DiscountInfoBean> list) {
        mView.onGetDiscountList(list);
    }

    @Override
    public void getDiscountList(long sid) {
        mModel.getDiscountList(sid);
    }

    @Override
    public void addDiscount(String name, String manageScope, String discountScope, String discountType, String discount, String begin, String end) {
        // The seven strings reach the model in the declared order; swapping begin and end here
        // would go unnoticed, because nothing compares them.
        mModel.addDiscount(name, manageScope, discountScope, discountType, discount, begin, end);
    }

    @Override
    public void updateDiscount(int id, String name, String manageScope, String discountScope, String discountType,
                               String discount, String begin, String end) {
        mModel.updateDiscount(id, name, manageScope, discountScope, discountType, discount, begin, end);
    }

    @Override
    public void cancelDiscount(String id) {

    }

    @Override
    public void addSuccess() {
        mView.addSuccess();
    }

    @Override
    public void updateSuccess() {
        mView.updateSuccess();
    }

    @Override
    public void cancelSuccess() {

    }
}
