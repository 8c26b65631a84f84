/*
 * Runs the phone-number and SMS-code login form. Typing a valid mobile number hides the warning
 * and loads an image captcha for that number. The get-code button checks the phone and captcha
 * text, then asks an SMS presenter for a ShopLogin code; when the code is sent, the button starts
 * its countdown. doLogin checks the phone, the captcha and the SMS code, then sends the phone and
 * SMS code to a login presenter. Both presenters hold this fragment as their view.
 */
package com.gallevik.merchant.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.LoginActivity;
import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.mvp.model.imp.SMSAuthCodeModelImp;
import com.gallevik.merchant.app.mvp.presenter.ILoginPresenter;
import com.gallevik.merchant.app.mvp.presenter.ISMSAuthCodePresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.LoginPresenterImp;
import com.gallevik.merchant.app.mvp.presenter.imp.SMSAuthCodePresenterImp;
import com.gallevik.merchant.app.mvp.view.ISMSAuthCodeView;
import com.gallevik.merchant.app.mvp.view.IloginView;
import com.gallevik.merchant.app.utils.RegexUtils;
import com.gallevik.merchant.app.widget.ImageVerCodeView;
import com.gallevik.merchant.app.widget.TimeDownTextView;

public class SmsLoginFragment extends LoginBaseFragment implements IloginView, ISMSAuthCodeView {

    private ImageView mAccountWarning;
    private EditText mPhoneNum, mVerCode, mSMSVerCode;
    private ImageVerCodeView mVerCodeImg;
    private TimeDownTextView mGetSMSCode;

    private ILoginPresenter mLoginPresenter;
    private ISMSAuthCodePresenter mSMSPresenter;

    @Override
    public int onCreate() {
        return R.layout.login_type_sms;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mLoginPresenter = new LoginPresenterImp(this);
        // The SMS presenter reports back through onGetSMSCode, and the login presenter through
        // onLoginSuccess and onError.
        mSMSPresenter = new SMSAuthCodePresenterImp(this);
        mPhoneNum = ((EditText) findViewById(R.id.phone_number));
        mVerCode = ((EditText) findViewById(R.id.verification_code));
        mSMSVerCode = ((EditText) findViewById(R.id.sms_ver_code));
        mGetSMSCode = ((TimeDownTextView) findViewById(R.id.get_ver_code));
        mVerCodeImg = ((ImageVerCodeView) findViewById(R.id.code_img));
        mAccountWarning = ((ImageView) findViewById(R.id.account_warning));
        mGetSMSCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                geSMSVerCode();
            }
        });
        mVerCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerImage();
            }
        });

        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneNum = s.toString();
                // This runs on each change. Any edit that leaves a valid number requests the
                // captcha again for that number, and an invalid one only shows the warning icon.
                if (RegexUtils.isMobileExact(phoneNum)) {
                    mAccountWarning.setVisibility(View.INVISIBLE);
                    loadVerImage();
                } else {
                    mAccountWarning.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * checkPhoneNum shows the phone-number tip when the check fails, so tapping the captcha with
     * an invalid number gives feedback instead of loading.
     */
    private void loadVerImage() {
        if (checkPhoneNum(mPhoneNum)) {
            mVerCodeImg.loadImage(getValue(mPhoneNum));
        }
    }

    /**
     * The SMS code needs at least 6 characters, with no upper limit checked here. Its error is
     * shown on the phone field. The captcha text is checked, but only the phone number and SMS
     * code reach the login presenter.
     */
    private boolean checkAllInput() {
        boolean result = false;
        if (checkPhoneAndVerCode()) {
            String smsCode = getValue(mSMSVerCode);
            if (smsCode.length() < 6) {
                showError(mPhoneNum, getResources().getString(R.string.txt_tips_input_sms_ver_code));
            } else {
                showLoading();
                mLoginPresenter.doLogin(getValue(mPhoneNum), smsCode);
                result = true;
            }
        }
        return result;
    }


    /**
     * Shared by the SMS request and login. The phone must pass the mobile check, and the captcha
     * text needs at least one character. Each failure shows its tip on the phone field.
     */
    protected boolean checkPhoneAndVerCode() {
        boolean result = false;
        if (checkPhoneNum(mPhoneNum)) {
            String verCode = getValue(mVerCode);
            if (verCode.length() < 1) {
                showError(mPhoneNum, getResources().getString(R.string.txt_tips_input_ver_code));
            } else {
                result = true;
            }
        }

        return result;
    }


    private void geSMSVerCode() {
        if (checkPhoneAndVerCode()) {
            // The loading indicator stays up until onGetSMSCode or onError hides it.
            showLoading();
            mSMSPresenter.getSMSAuthCode(getValue(mPhoneNum), getValue(mVerCode), SMSAuthCodeModelImp.SmsType.ShopLogin);
        }
    }

    /**
     * This check has a side effect: an invalid number shows an error tip on the given field before
     * false is returned.
     */
    private boolean checkPhoneNum(EditText phone) {
        boolean result = true;
        String phoneNum = getValue(phone);
        if (!RegexUtils.isMobileExact(phoneNum)) {
            showError(phone, getResources().getString(R.string.txt_tips_input_phone_num));
            result = false;
        }
        return result;
    }

    @Override
    public void onGetSMSCode() {
        hideLoading();
        // The countdown starts only after the presenter confirms the code request, not when the
        // button is tapped.
        mGetSMSCode.start();
    }

    @Override
    public void onCheckedSMSCode() {

    }

    @Override
    public void onLoginSuccess(Security sec) {
        // The phone number is read from the field when the callback runs and passed with the
        // security data.
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).onLoginSuccess(sec, getValue(mPhoneNum));
        }
    }

    @Override
    public void onError(String errorMsg) {
        hideLoading();
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).onLoginFailed(errorMsg);
        }
    }

    @Override
    public void onQuickLoginSuccess(Security user) {

    }

    @Override
    public void onQuickLoginFailed(String errorCode, String errorMsg) {

    }

    @Override
    public boolean doLogin() {

        // Returns true only when a login request was actually sent.
        return checkAllInput();
    }
}
