/*
 * Dialog with one text field and cancel and confirm buttons. Confirm hands non-empty input to the
 * registered OnInputSureListener and closes the dialog; empty input shows a tip and keeps it open.
 * The four-argument constructor sets the hint, the message and the tip string, and callers can
 * limit length or input type afterwards.
 */
package com.gallevik.merchant.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.T;

public class EditTextDialog extends Dialog implements View.OnClickListener {

    private EditText mEdit;
    private TextView mCancel, mSure, mContent;
    private OnInputSureListener mOnSettingPriceListener;
    /**
     * Tip shown when confirm is pressed with an empty field; the four-argument constructor
     * replaces it.
     */
    private int mTips = R.string.txt_input_service_price_tips;


    public EditTextDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public EditTextDialog(Context context, @StringRes int content, @StringRes int hint, @StringRes int tips){
        super(context);
        // init must run first, because it finds mEdit and mContent, which the next lines set.
        init();
        mEdit.setHint(hint);
        mContent.setText(content);
        mTips = tips;
    }

    private void init(){
        setContentView(R.layout.dialog_setting_service_price);
        mContent = (TextView) findViewById(R.id.content);
        mEdit = (EditText) findViewById(R.id.price);
        mCancel = (TextView) findViewById(R.id.cancel);
        mSure = (TextView) findViewById(R.id.sure);
        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);
    }

    public void setLength(int length){
        // Replaces the whole filter array, so any earlier filters on the field are dropped.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setInputType(int type){
        mEdit.setInputType(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel :
                dismiss();
                break;
            case R.id.sure :
                String price = mEdit.getText().toString();
                if (TextUtils.isEmpty(price)){
                    T.showShort(getContext(), mTips);
                    // Breaking here skips the dismiss below, leaving the dialog open for another
                    // try.
                    break;
                }
                if (mOnSettingPriceListener != null){
                    mOnSettingPriceListener.onSetting(price);
                }
                dismiss();
                break;
        }
    }

    public void setOnSettingPriceListener(OnInputSureListener listener){
        mOnSettingPriceListener = listener;
    }

    @Override
    public void show() {
        // Clears the previous entry each time the dialog opens.
        mEdit.setText("");
        super.show();
    }

    public interface OnInputSureListener{
        void onSetting(String price);
    }
}
