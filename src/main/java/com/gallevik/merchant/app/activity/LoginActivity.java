/*
 * Login screen that hosts an SMS login page and a password login page in a ViewPager and keeps
 * them in step with a radio group in both directions. The login button delegates to whichever page
 * is showing. The result comes back through onLoginFailed or onLoginSuccess. On success it builds
 * the user, stores it in App and in preferences, and posts LoginSuccessEvent. After the success
 * message is dismissed, it closes the splash screen, returns an OK result and opens home.
 */
package com.gallevik.merchant.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.UserBean;
import com.gallevik.merchant.app.eventbus.CloseStartActivityEvent;
import com.gallevik.merchant.app.eventbus.LoginSuccessEvent;
import com.gallevik.merchant.app.fragment.LoginBaseFragment;
import com.gallevik.merchant.app.fragment.PwdLoginFragment;
import com.gallevik.merchant.app.fragment.SmsLoginFragment;
import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.utils.SPUtils;
import com.gallevik.merchant.app.widget.FragmentAdapter;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity {
    /**
     * Extra key set to true in the result Intent returned on a successful login.
     */
    public static final String CODE_LOGIN_STATE = "login_state";
    private SmsLoginFragment mSmsLoginFragment;
    private PwdLoginFragment mPwdLoginFragment;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private RadioGroup mRadioGroup;
    private TextView mToRegist;
    private Button mLoginBtn;

    /**
     * Fully qualified class names passed to Fragment.instantiate; they must match the fragment
     * classes or instantiation fails at runtime.
     */
    private final String FRAGMENT_SMS_LOGIN = "com.gallevik.merchant.app.fragment.SmsLoginFragment";
    private final String FRAGMENT_PWD_LOGIN = "com.gallevik.merchant.app.fragment.PwdLoginFragment";
    private SPUtils spUtils;

    @Override
    public int initContent() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mFragmentList = new ArrayList<>();
        spUtils = new SPUtils(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.login_type_group);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mViewPager = (ViewPager) findViewById(R.id.login_type_pager);
        mSmsLoginFragment = (SmsLoginFragment) Fragment.instantiate(this, FRAGMENT_SMS_LOGIN);
        mPwdLoginFragment = (PwdLoginFragment) Fragment.instantiate(this, FRAGMENT_PWD_LOGIN);

        // This order fixes the page indices, SMS at 0 and password at 1, which the radio group
        // handler and onPageSelected rely on.
        mFragmentList.add(mSmsLoginFragment);
        mFragmentList.add(mPwdLoginFragment);

        mToRegist = (TextView) findViewById(R.id.to_registe);

        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList));

        findViewById(R.id.close_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the login to whichever fragment is on screen; pages that are not a
                // LoginBaseFragment are ignored.
                Fragment fragment = mFragmentList.get(mViewPager.getCurrentItem());

                if (fragment instanceof LoginBaseFragment) {
                    boolean isRequestSent = ((LoginBaseFragment) fragment).doLogin();
                    // The button is disabled only once a request is actually sent. onLoginFailed
                    // re-enables it, and a false return leaves it clickable.
                    if (isRequestSent) mLoginBtn.setEnabled(false);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the radio group in step with swipes; assumes child i of the group is the
            // RadioButton for page i.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps radio ids to pages. Setting the page fires onPageSelected, which checks the
                // same button again, so the back-and-forth stops there.
                switch (checkedId) {
                    case R.id.type_pwd:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.type_sms:
                        mViewPager.setCurrentItem(0);
                        break;
                }
            }
        });

        mToRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to registration finishes this screen, whereas the agreement link below
                // keeps it on the back stack.
                to(RegisterActivity.class);
                finish();
            }
        });

        findViewById(R.id.to_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                to(AgreementActivity.class);
            }
        });



    }

    /**
     * Shows the error and makes the login button usable again for another attempt.
     */
    public void onLoginFailed(String errorMsg) {
        showError(mViewPager, errorMsg);
        mLoginBtn.setEnabled(true);
    }

    public void onLoginSuccess(Security sec, String phoneNum) {
        hideLoading();

        UserBean user = new UserBean();
        user.setPhoneNumber(phoneNum);
        user.setSecurity(sec);
        // sec must be non-null, since its uid is read here.
        user.setId(sec.getUid());

        App.setLoginState(true);
        App.setUser(user);

        // Saved under the same "UserBean" key that the splash screen reads for quick login on the
        // next launch.
        spUtils.putObject("UserBean", user);

        LoginSuccessEvent event = new LoginSuccessEvent();
       event.setUserBean(user);
        EventBus.getDefault().post(event);

        TSnackbar.Callback callback = new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar customActionSnackbar, int event) {

                // Runs only after the success message is dismissed. The result is set before
                // backing out so the caller, such as the splash screen's CODE_AUTH_EXPIRE request,
                // receives it.
                EventBus.getDefault().post(new CloseStartActivityEvent());
                Intent intent = new Intent();
                intent.putExtra(CODE_LOGIN_STATE, true);
                setResult(RESULT_OK, intent);

                toHome();

                onBackPressed();

            }
        };

        showSuccess(getResources().getString(R.string.txt_login_success), callback);
    }
}
