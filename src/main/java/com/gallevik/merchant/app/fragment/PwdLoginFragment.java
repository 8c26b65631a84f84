/*
 * Runs the account-and-password login form. The account must be 6 to 12 characters long, and an
 * image verification code is loaded for it. When all three fields pass, the account, image code
 * and password go to a login presenter. The host LoginActivity starts submission through doLogin,
 * and the presenter replies through the IloginView callbacks, which pass the result back to that
 * activity.
 */
package com.gallevik.merchant.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.LoginActivity;
import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.mvp.presenter.ILoginPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.LoginPresenterImp;
import com.gallevik.merchant.app.mvp.view.IloginView;
import com.gallevik.merchant.app.widget.ImageVerCodeView;

public class PwdLoginFragment extends LoginBaseFragment implements IloginView {

    private EditText mAccount, mVerCode, mPassword;
    private ImageVerCodeView mVerCodeImg;
    private ImageView mAccountWarning;
    private ILoginPresenter mLoginPresenter;

    @Override
    public int onCreate() {
        return R.layout.login_type_pwd;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The presenter holds this fragment as its view, so its results come back through
        // onLoginSuccess and onError.
        mLoginPresenter = new LoginPresenterImp(this);
        mAccount = ((EditText) findViewById(R.id.phone_number));
        mVerCode = ((EditText) findViewById(R.id.verification_code));
        mPassword = ((EditText) findViewById(R.id.password));
        mVerCodeImg = ((ImageVerCodeView) findViewById(R.id.code_img));
        mAccountWarning = ((ImageView) findViewById(R.id.account_warning));
        mVerCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerImg();
            }
        });

        // Leaving a non-empty account field refreshes the captcha; loadVerImg still skips the load
        // when the length is outside 6 to 12.
        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(getValue(mAccount))) {
                    loadVerImg();
                }
            }
        });

        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every keystroke, so the warning icon follows the current length:
                // with 5 characters it shows, at the sixth it hides, and at a thirteenth it shows
                // again.
                if (checkAccount()) {
                    mAccountWarning.setVisibility(View.INVISIBLE);
                } else {
                    mAccountWarning.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void loadVerImg() {
        if (checkAccount()) {
            // The captcha is requested for the current account value.
            mVerCodeImg.loadImage(getValue(mAccount));
        }
    }

    private boolean checkAccount() {
        String account = getValue(mAccount);
        // Both bounds are inclusive: lengths 6 and 12 pass, while 5 and 13 fail.
        return account.length() >= 6 && account.length() <= 12;
    }

    /**
     * Fields are checked in the order account, image code, password. The first failure shows its
     * own message on that field and stops, so only one error appears at a time. The method returns
     * true only after the login request has been sent.
     */
    private boolean checkAllInput() {
        boolean result = false;
        if (checkAccount()) {
            String verCode = getValue(mVerCode);
            if (TextUtils.isEmpty(verCode)) {
                showError(mVerCode, "请输入图片验证码");
            } else {
                String pwd = getValue(mPassword);
                if (pwd.length() < 6 || pwd.length() > 12) {
                    showError(mPassword, "请输入合法的密码(6-12位)");
                } else {
                    // The loading indicator shown here is hidden again in onError.
                    showLoading();
                    mLoginPresenter.doLoginByPwd(getValue(mAccount), getValue(mVerCode), pwd);
                    result = true;
                }
            }
        } else {
            showError(mAccount, "请输入正确的用户名(6-12位)");
        }
        return result;
    }

    @Override
    public void onLoginSuccess(Security sec) {
        // The account is read from the field when the callback runs and passed to the activity
        // along with the security data.
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).onLoginSuccess(sec, getValue(mAccount));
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
        // Tells the caller whether a login request was actually sent.
        return checkAllInput();
    }

}
