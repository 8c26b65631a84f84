/*
 * Lets a store bind a payment account for receiving money, through either WeChat or Alipay, after
 * entering an SMS code. initView creates the two presenters and the WeChat API object and
 * registers with EventBus. setData then decides whether the screen is read-only or takes a choice.
 * A bind request runs from doBind through the bind presenter, which answers with a sign callback
 * for Alipay or WeChat. The Alipay outcome arrives through a PayUtils listener, and the WeChat
 * outcome arrives as an EventBus BaseResp in onMessageEvent. Either success reloads the host
 * activity's data when the host is StoreDetailInfoActivity.
 */
package com.gallevik.merchant.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.StoreDetailInfoActivity;
import com.gallevik.merchant.app.bean.StoreAuthDetailInfo;
import com.gallevik.merchant.app.bean.WeChatPayBean;
import com.gallevik.merchant.app.mvp.presenter.IAccountBindPresenter;
import com.gallevik.merchant.app.mvp.presenter.ISMSAuthCodePresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.AccountBindPresenterImp;
import com.gallevik.merchant.app.mvp.presenter.imp.SMSAuthCodePresenterImp;
import com.gallevik.merchant.app.mvp.view.IAccountBindView;
import com.gallevik.merchant.app.mvp.view.ISMSAuthCodeView;
import com.gallevik.merchant.app.utils.PayUtils;
import com.gallevik.merchant.app.widget.TimeDownTextView;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ConstantConditions")
public class StoreAccountInfoEditFragment extends BaseFragment implements View.OnClickListener, IAccountBindView, ISMSAuthCodeView {

    private TimeDownTextView mTimeDown;
    private IWXAPI wxApi;
    private TextView mWeChat, mAliPay;
    private EditText mSmsCode;
    /**
     * Stays 0 until a radio row is clicked, and 0 sends doPay to its default branch, which shows
     * the "choose a type" tip. Only the row listeners in setRadioEvent change it.
     */
    private int selectRadioId = 0;
    private RadioButton mAliRadio, mWeChatRadio;
    private TextView mState;
    private ViewGroup mAliGroup, mWeChatGroup, mCouponGroup, mUnionGroup, mCertGroup;
    private Button mBind;
    private ISMSAuthCodePresenter mAuthCodePresenter;
    private IAccountBindPresenter mAccountBindPresenter;

    public enum PayType {
        Wechat,
        Alipay;
    }

    @Override
    public int onCreate() {
        return R.layout.edit_account_info;
    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mAuthCodePresenter = new SMSAuthCodePresenterImp(this);
        mAccountBindPresenter = new AccountBindPresenterImp(this);
        // The WeChat API object is created and registered once here, and onWeChatSignSuccess
        // passes this same instance to PayUtils.WeChatPay.
        wxApi = WXAPIFactory.createWXAPI(getContext(), null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        mCertGroup = (ViewGroup) findViewById(R.id.cert_group);
        mSmsCode = (EditText) findViewById(R.id.sms_ver_code);
        mWeChat = (TextView) findViewById(R.id.wechat);
        mAliPay = (TextView) findViewById(R.id.alipay);
        mState = (TextView) findViewById(R.id.bind_state);
        mAliGroup = (ViewGroup) findViewById(R.id.alipay_group);
        mWeChatGroup = (ViewGroup) findViewById(R.id.wechat_group);
        mAliRadio = (RadioButton) findViewById(R.id.radio_ali);
        mWeChatRadio = (RadioButton) findViewById(R.id.radio_wechat);
        mBind = (Button) findViewById(R.id.bind);
        mTimeDown = (TimeDownTextView) findViewById(R.id.get_ver_code);
        mTimeDown.setOnClickListener(this);
        mBind.setOnClickListener(this);
        mWeChat.setOnClickListener(this);
        mAliPay.setOnClickListener(this);
        // Without this registration onMessageEvent never receives WeChat pay responses. It is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }


    /**
     * Makes each whole row act as one of two exclusive radios by checking one button and
     * unchecking the other in code. It also records the choice for doPay.
     */
    private void setRadioEvent() {
        mAliGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRadioId = R.id.radio_ali;
                mAliRadio.setChecked(true);
                mWeChatRadio.setChecked(false);
            }
        });

        mWeChatGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRadioId = R.id.radio_wechat;
                mAliRadio.setChecked(false);
                mWeChatRadio.setChecked(true);
            }
        });
        // Posting the click defers it until the row's message queue runs. Alipay is then
        // preselected, so selectRadioId starts as R.id.radio_ali instead of 0.
        mAliGroup.post(new Runnable() {
            @Override
            public void run() {
                mAliGroup.performClick();
            }
        });
    }

    /**
     * The Alipay choice binds with type 2 and the WeChat choice with type 1, the same codes the
     * alipay and wechat texts use in onClick.
     */
    private void doPay() {
        switch (selectRadioId) {
            case R.id.radio_ali:
                doBind(2);
                break;
            case R.id.radio_wechat:
                doBind(1);
                break;
            default:
                showError(mBind, R.string.txt_unbind_type_tips);
                break;

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat:
                doBind(1);
                break;
            case R.id.alipay:
                doBind(2);
                break;
            case R.id.bind:
                doPay();
                break;

            case R.id.get_ver_code:
                mAuthCodePresenter.getSMSAuthCode();
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 is WeChat and type 2 is Alipay. An empty SMS code shows an error on the code field
     * and sends nothing. Loading is shown only when a request is actually made, and onError or a
     * payment outcome hides it.
     */
    private void doBind(int type) {
        String smsCode = getValue(mSmsCode);
        if (TextUtils.isEmpty(smsCode)) {
            showError(mSmsCode, R.string.txt_hint_sms_verification_Code);
        } else {
            showLoading();
            mAccountBindPresenter.bindAccount(type, smsCode);
        }
    }

    /**
     * A null account or pipe means nothing is bound yet, so only then are the radio rows made clickable. A
     * bound account hides the bind button and the cert group, leaving the screen read-only.
     */
    public void setData(StoreAuthDetailInfo.ShopAccountBean account) {
        if (account != null && account.getPipe() != null) {
            switch (account.getPipe()) {
                case Alipay:
                    mAliRadio.setChecked(true);
                    mState.setText(R.string.txt_account_alipay_tips);
                    break;
                case Wechat:
                    mWeChatRadio.setChecked(true);
                    mState.setText(R.string.txt_account_wechat_tips);
                    break;
                default:
                    break;
            }
            mBind.setVisibility(View.GONE);
            mCertGroup.setVisibility(View.GONE);
        } else {
            setRadioEvent();
        }
    }


    @Override
    public void onGetSMSCode() {
        mTimeDown.start();
    }

    @Override
    public void onCheckedSMSCode() {

    }

    @Override
    public void onError(String msg) {
        hideLoading();
        showError(mWeChat, msg);
    }


    @Override
    public void onAliPaySignSuccess(String signInfo) {
        PayUtils.AliPay(getActivity(), signInfo, new PayUtils.OnAliPayListener() {
            @Override
            public void onSuccess(String result) {
                showSuccess();

                if (getActivity() instanceof StoreDetailInfoActivity) {
                    ((StoreDetailInfoActivity) getActivity()).loadData();
                }
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                showError(mAliPay, result);
            }
        });
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseResp resp) {
        // Only pay-by-WeChat responses are handled here. ThreadMode.MAIN delivers them on the UI
        // thread, so the views can be touched directly.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK://0
                    showSuccess();
                    if (getActivity() instanceof StoreDetailInfoActivity) {
                        ((StoreDetailInfoActivity) getActivity()).loadData();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://-2
                    hideLoading();
                    break;
                case BaseResp.ErrCode.ERR_COMM://-1
                    showError(resp.errStr);
                    hideLoading();
                    break;
            }
        }
    }

    @Override
    public void onWeChatSignSuccess(WeChatPayBean signInfo) {
        PayUtils.WeChatPay(wxApi, signInfo);
    }

    private void showSuccess() {
        showSuccess("绑定收款账号成功");
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is torn down, so EventBus keeps no reference to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
