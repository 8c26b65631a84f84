/*
 * Base for order screens that share the same order actions. Each action except finishAft first
 * asks for confirmation through NormalAlertDialog. Only when the user confirms does it show
 * loading and pass the order code to the presenter created in initView. Results come back through
 * the IOrderView callbacks, which the subclass implements. finishAft instead opens a price-setting
 * dialog for the order and its business.
 */
package com.gallevik.merchant.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.mvp.presenter.IOrderPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.OrderPresenterImp;
import com.gallevik.merchant.app.mvp.view.IOrderView;
import com.gallevik.merchant.app.widget.NormalAlertDialog;
import com.gallevik.merchant.app.widget.SetPriceTextDialog;

public abstract class BaseOrderManageActivity extends BaseActivity implements IOrderView {
    private IOrderPresenter mOrderPresenter;
    private SetPriceTextDialog mPriceSettingDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        // A subclass that overrides initView must call this, or every confirmed action reaches a
        // null presenter.
        mOrderPresenter = new OrderPresenterImp(this);
    }

    protected void denied(final String code) {
        NormalAlertDialog.show(this, R.string.txt_order_tips_refuse, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                mOrderPresenter.denied(code);
            }
        });
    }

    protected void accept(final String code) {
        NormalAlertDialog.show(this, R.string.txt_order_tips_accept, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                mOrderPresenter.accept(code);
            }
        });
    }

    protected void finishPre(final String code) {
        NormalAlertDialog.show(this, R.string.txt_order_tips_finish, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                // The second argument is an empty string here; finishAft collects its input in its
                // own dialog instead.
                mOrderPresenter.finish(code, "");
            }
        });
    }


    protected void finishAft(String orderCode, String biz, String bizName, String subBizName) {
        // A new dialog is built on each call and stored in the field, replacing any earlier one.
        mPriceSettingDialog = new SetPriceTextDialog(this, orderCode, biz, bizName, subBizName);
        mPriceSettingDialog.show();
    }

    protected void carOut(final String code) {
        NormalAlertDialog.show(this, R.string.txt_order_tips_sent_out, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                mOrderPresenter.sentOut(code);
            }
        });
    }
}
