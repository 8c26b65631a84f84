/*
 * A dialog that lets the user set a service price for one order in two steps, with the step field
 * choosing which views are shown. In step 0 the user types a price; "sure" validates it and asks
 * the order presenter for a discount. When the presenter calls back onDiscount, the dialog stores
 * the result, fills the price group and the discount list, and moves to step 1. In step 1, "sure"
 * asks the presenter to finish the order with the typed price; onFinishSuccess posts an
 * UpdateOrderInfoEvent on the default EventBus and closes the dialog. The dialog is itself the
 * IOrderView, so presenter results arrive here, and only the error, discount and finish callbacks
 * act.
 */
package com.gallevik.merchant.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.DiscountPriceBean;
import com.gallevik.merchant.app.bean.HandleOrderResultBean;
import com.gallevik.merchant.app.bean.OrderDetailInfo;
import com.gallevik.merchant.app.bean.OrderListBean;
import com.gallevik.merchant.app.eventbus.UpdateOrderInfoEvent;
import com.gallevik.merchant.app.mvp.presenter.IOrderPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.OrderPresenterImp;
import com.gallevik.merchant.app.mvp.view.IOrderView;
import com.gallevik.merchant.app.utils.T;

import org.greenrobot.eventbus.EventBus;

public class SetPriceTextDialog extends Dialog implements View.OnClickListener, IOrderView
{

    private int mTips = R.string.txt_input_service_price_tips;
    private TextView mCancel, mSure, mContent;
    private EditText mEdit;
    /**
     * orderCode and bizCode go to the presenter calls; bizName and subBiz only build the step-1
     * title.
     */
    private String orderCode, bizCode, bizName, subBiz;
    private TextView mTitle;
    // 0: price input, 1: discount result
    private int step = 0;
    private ListView mDiscountList;

    public SetPriceTextDialog(Context context, String orderCode, String bizCode, String bizName, String subBiz)
    {
        super(context);
        this.orderCode = orderCode;
        this.bizCode = bizCode;
        this.bizName = bizName;
        this.subBiz = subBiz;
        init();
    }

    private ViewGroup mPriceGroup;
    private TextView mOriginalPrice, mConcessionalPrice;

    private DiscountListAdapter mDiscountListAdapter;

    private void init() {
        // The presenter gets this dialog as its view, so its results come back through the
        // IOrderView methods below.
        mOrderPresenter = new OrderPresenterImp(this);
        setContentView(R.layout.dialog_setting_service_price);
        mTitle = (TextView) this.findViewById(R.id.title);
        mContent = (TextView) this.findViewById(R.id.content);
        mEdit = (EditText) this.findViewById(R.id.price);
        mCancel = (TextView) this.findViewById(R.id.cancel);
        mSure = (TextView) this.findViewById(R.id.sure);
        mPriceGroup = (ViewGroup) this.findViewById(R.id.price_group);
        // Digits, a decimal point and a sign are allowed, but discount() still rejects any value
        // of zero or below.
        mEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        mOriginalPrice = (TextView) this.findViewById(R.id.original_price);
        mConcessionalPrice = (TextView) this.findViewById(R.id.concessional_price);
        mDiscountList = (ListView) this.findViewById(R.id.discount_list);
        mDiscountListAdapter = new DiscountListAdapter(getContext(), R.layout.confirm_order_discount_list);
        mDiscountList.setAdapter(mDiscountListAdapter);
        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);
    }

    /**
     * Replaces every existing filter with a single maximum-length filter.
     */
    public void setLength(int length) {
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Overrides the numeric input type set in init.
     */
    public void setInputType(int type) {
        mEdit.setInputType(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // In step 1, cancel goes back to step 0 without clearing the field, so the user
                // can correct the price they typed.
                if (step == 0) {
                    dismiss();
                } else if (step == 1) {
                    step = 0;
                    switchView();
                }
                break;
            case R.id.sure:
                // The keyboard is hidden whether or not validation passes; the step stays at 0
                // until the presenter answers.
                if (step == 0) {
                    discount();
                    hideSim();
                } else if (step == 1) {
                    // No new validation is done here, because step 1 is reached only after
                    // discount() has accepted the same text.
                    setPrice();
                }
                break;
        }
    }

    public interface OnInputSureListener
    {
        void onSetting(String price);
    }

    /**
     * Uses the price field's window token, so this works only while the dialog is attached to a
     * window.
     */
    public void hideSim() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    }

    private IOrderPresenter mOrderPresenter;

    /**
     * Step 0 shows the input field and tips. Step 1 hides them and shows the price group under a
     * title such as "Wash - Standard" built from bizName and subBiz. Any other step value leaves
     * the views unchanged.
     */
    private void switchView() {
        if (step == 0) {
            mEdit.setVisibility(View.VISIBLE);
            mPriceGroup.setVisibility(View.GONE);
            mTitle.setText(R.string.tip_tips);
            mContent.setText(R.string.txt_input_service_price_tips_content);
            mContent.setVisibility(View.VISIBLE);
        } else if (step == 1) {
            mPriceGroup.setVisibility(View.VISIBLE);
            mEdit.setVisibility(View.GONE);
            mTitle.setText(bizName + " - " + subBiz);
            mContent.setVisibility(View.GONE);
        }
    }

    /**
     * Validates before calling the presenter. "" shows the input tip; "abc" fails to parse, and
     * "-3" or "0" fail the sign check, and both cases show an invalid-amount toast; "12.5" sends
     * 12.5f with the order and business codes.
     */
    private void discount() {
        String price = mEdit.getText().toString();
        if (TextUtils.isEmpty(price)) {
            T.showShort(getContext(), R.string.txt_input_service_price_tips);
        } else {
            float floatPrice;
            try {
                floatPrice = Float.parseFloat(price);
            } catch (NumberFormatException e) {
                T.showShort(getContext(), "请输入正确的金额");
                return;
            }
            if (floatPrice <= 0) {
                T.showShort(getContext(), "请输入正确的金额");
                return;
            }
            mOrderPresenter.discount(floatPrice, orderCode, bizCode);
        }
    }

    private void setPrice() {
        // Sends the raw text and not realPrice, so the server receives exactly what the user typed
        // in step 0.
        mOrderPresenter.finish(orderCode, mEdit.getText().toString());
    }

    @Override
    public void onError(String msg)
    {
        // Errors only show a toast; the step is unchanged, so the user can press "sure" again.
        T.showShort(getContext(), msg);
    }

    /**
     * Order callbacks this dialog has no use for are left empty.
     */
    @Override
    public void onGetOrderList(OrderListBean listBean)
    {

    }

    @Override
    public void onGetOrderInfo(OrderDetailInfo orderInfo)
    {

    }

    @Override
    public void onExceptionOrder(String orderCode, String errorCode, String msg)
    {

    }

    @Override
    public void onDeniedSuccess(HandleOrderResultBean info)
    {

    }

    @Override
    public void onAcceptSuccess(HandleOrderResultBean info)
    {

    }

    @Override
    public void onFinishSuccess(HandleOrderResultBean info) {
        // Publishes the finished order's result on the default EventBus before closing.
        EventBus.getDefault().post(new UpdateOrderInfoEvent().setInfo(info));
        dismiss();
    }

    @Override
    public void onSentOutSuccess(HandleOrderResultBean info)
    {

    }

    private double realPrice;

    @Override
    public void onDiscount(DiscountPriceBean priceBean)
    {
        // The step must be set before switchView so that the step-1 views are shown.
        step = 1;
        realPrice = priceBean.getMoney().getRealPay();
        // factPrize is labelled as receivable and realPay as net receipts, each appended as plain
        // text, e.g. the label followed by "88.0".
        mOriginalPrice.setText(getContext().getString(R.string.txt_receivable) + String.valueOf(priceBean.getMoney().getFactPrize()));
        mConcessionalPrice.setText(getContext().getString(R.string.txt_net_receipts) + String.valueOf(priceBean.getMoney().getRealPay()));
        // Replaces the discount rows with the items from this response.
        mDiscountListAdapter.update(priceBean.getDiscount());
        switchView();

    }

    @Override
    public void show() {
        // Each show starts at step 0 with an empty price field.
        step = 0;
        // A previous showing may have ended in step 1, so the views are reset here as well as the
        // step.
        switchView();
        mEdit.setText("");
        super.show();
    }

    /**
     * Binds one discount row, with the title and the amount taken off shown as "-" plus the
     * currency symbol string plus the decrease, e.g. a decrease of 5.0 gives "-" + symbol + "5.0".
     */
    class DiscountListAdapter extends AbsViewHolderAdapter<DiscountPriceBean.ItemBean>
    {

        public DiscountListAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
        }

        @Override
        protected void bindData(int pos, DiscountPriceBean.ItemBean itemData) {
            TextView name = getViewFromHolder(R.id.name);
            name.setText(itemData.getTitle());
            TextView price = getViewFromHolder(R.id.price);
            price.setText("-" + getContext().getString(R.string.txt_rmb_symbol) + String.valueOf(itemData.getDecrease()));
        }
    }
}
