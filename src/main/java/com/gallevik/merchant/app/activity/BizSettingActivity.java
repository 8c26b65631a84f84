/*
 * Edits one business's settings: service days, service hours, pay type, the two prices, and its
 * active flag. The bean arrives as a serializable extra, and the From extra decides whether fields
 * are prefilled from it (MangePage) or left at defaults (AddPage). Choosing offline pay replaces
 * the price fields with a tip text and keeps the typed prices in mTempSp and mTempMp, so choosing
 * online again restores them. confirm checks the input and calls the presenter. setBizSuccess then
 * posts UpdateBizListEvent so the list screen reloads, and the screen closes.
 */
package com.gallevik.merchant.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.BizInfoBean;
import com.gallevik.merchant.app.bean.OrderConstant;
import com.gallevik.merchant.app.bean.StoreInfoBean;
import com.gallevik.merchant.app.eventbus.CancelBizSettingEvent;
import com.gallevik.merchant.app.eventbus.UpdateBizListEvent;
import com.gallevik.merchant.app.mvp.presenter.IBizMangePresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.BizMangePresenterImp;
import com.gallevik.merchant.app.mvp.view.IBizMangeView;
import com.gallevik.merchant.app.widget.DateTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BizSettingActivity extends BaseActivity implements View.OnClickListener, IBizMangeView {
    public static final String BIZ_SETING_INFO = "biz_info";
    public static final String KEY_FROM_PAGE = "from";
    /**
     * Tells which screen opened this one. AddPage also makes the back key post
     * CancelBizSettingEvent.
     */
    public enum From {
        MangePage,
        AddPage
    }


    private TextView mServiceItem;

    private TextView mBizName;

    private OptionsPickerView mTimePicker;

    private TextView mServiceTime;

    private Button mSave;

    private Switch mActive;

    private RadioGroup mPayType;

    private EditText mShopPrice;

    private EditText mMarketPrice;

    private IBizMangePresenter mPresenter;

    /**
     * Shop and market price texts kept while offline pay hides them. They are written back when
     * online is chosen again.
     */
    private String mTempSp;

    private String mTempMp;

    private BizInfoBean bizInfo;

    private DateTimePickerDialog timePicker;

    private ProgressBar loading;

    @Override
    public int initContent() {
        return R.layout.set_biz_list_item_edit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mPresenter = new BizMangePresenterImp(this);
        mServiceItem = (TextView) findViewById(R.id.service_item);
        weekDayGroup1 = (RadioGroup) findViewById(R.id.week_group_1);
        loading = (ProgressBar) findViewById(R.id.loading);
        mBizName = (TextView) findViewById(R.id.biz_name);
        mPayType = (RadioGroup) findViewById(R.id.pay_type_group);
        mServiceTime = (TextView) findViewById(R.id.service_time);
        mShopPrice = (EditText) findViewById(R.id.service_price);
        mMarketPrice = (EditText) findViewById(R.id.marker_price);
        mSave = (Button) findViewById(R.id.save);
        mActive = (Switch) findViewById(R.id.is_active);
        mSave.setOnClickListener(this);
        mServiceTime.setOnClickListener(this);
        // Store work hours are the default time. setData overwrites them for MangePage.
        StoreInfoBean.WorktimeBean workTime = App.getStoreInfo().getWorktime();
        if (workTime != null) {
            String time = formatData(workTime.getBegin(),workTime.getEnd());
            mServiceTime.setText(time);
            mServiceTime.setTag(time);
        }
        Intent intent = getIntent();
        // The bean extra is required, because its fields are used right away.
        bizInfo = (BizInfoBean) intent.getSerializableExtra(BIZ_SETING_INFO);
        mServiceItem.setText(bizInfo.getBiz().getName());
        mBizName.setText(bizInfo.getBiz().getPname());
        From from = (From) intent.getSerializableExtra(KEY_FROM_PAGE);
        // The From extra must be present, since a switch on a null enum throws.
        switch (from) {
            case MangePage:
                setData();
                break;
            case AddPage:

                break;
        }
        // This listener is set after setData, so setData's check() calls do not reach it. That is
        // why setData saves the temp prices and writes the tip texts itself.
        mPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.online:
                        mShopPrice.setEnabled(true);
                        mMarketPrice.setEnabled(true);
                        mShopPrice.setText(mTempSp);
                        mMarketPrice.setText(mTempMp);
                        break;
                    case R.id.offline:
                        mTempMp = mMarketPrice.getText().toString();
                        mTempSp = mShopPrice.getText().toString();
                        mShopPrice.setText(R.string.txt_offline_pay_tips);
                        mMarketPrice.setText(R.string.txt_offline_pay_tips);
                        mShopPrice.setEnabled(false);
                        mMarketPrice.setEnabled(false);
                        break;
                }
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizSettingActivity.this.onBackPressed();
            }
        });
        // Calling it again from setData does nothing, because initTimePicker builds the dialog
        // only once.
        initTimePicker();
    }

    /**
     * Copies the bean into the form. For example, a "Before" bean checks online and saves both
     * price texts as the values to restore later.
     */
    private void setData() {
        mActive.setChecked(bizInfo.isActive());
        String time = formatData(bizInfo.getServiceTime().getBegin(), bizInfo.getServiceTime().getEnd());
        mServiceTime.setText(time);
        mServiceTime.setTag(time);
        mMarketPrice.setText(String.valueOf(bizInfo.getMarketPrize()));
        mShopPrice.setText(String.valueOf(bizInfo.getShopPrize()));
        switch (bizInfo.getPayType()) {
            case "Before":
                mPayType.check(R.id.online);
                mTempMp = mMarketPrice.getText().toString();
                mTempSp = mShopPrice.getText().toString();
                break;
            case "After":
                mPayType.check(R.id.offline);
                mShopPrice.setText(R.string.txt_offline_pay_tips);
                mMarketPrice.setText(R.string.txt_offline_pay_tips);
                break;
        }
        // A workday value that matches none of the three cases leaves the day group unchecked, and
        // confirm then sends a null day.
        switch (bizInfo.getServiceTime().getWorkday()) {
            case All:
                weekDayGroup1.check(R.id.txt_allday);
                break;
            case SixDay:
                weekDayGroup1.check(R.id.txt_sixday);
                break;
            case FiveDay:
                weekDayGroup1.check(R.id.txt_fiveday);
                break;
        }
        initTimePicker();
    }

    /**
     * Joins two formatted times with "-", for example "09:00-18:00".
     */
    private String formatData(long startData, long endData) {
        String time = formatTime(startData) + "-" + formatTime(endData);
        return time;
    }

    private RadioGroup weekDayGroup1;

    /**
     * The spinner is shown first. confirm hides it again on any validation error.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                showLoading();
                confirm();
                break;
            case R.id.service_time:
                if (timePicker != null) {
                    timePicker.show((TextView) view);
                }
                break;
        }
    }

    /**
     * Checks the input in this order: service time, then for online pay the market price and then
     * the shop price. It stops at the first empty field and shows an error. Offline pay sends "0"
     * for both prices with "After". If no pay button is checked, payType stays null and the prices
     * go out as typed. The service time sent is the text view's tag, not its visible text.
     */
    private void confirm() {
        String sp = mShopPrice.getText().toString();
        String mp = mMarketPrice.getText().toString();
        String serviceTime = mServiceTime.getTag() == null ? null : mServiceTime.getTag().toString();
        if (TextUtils.isEmpty(serviceTime)) {
            hideLoading();
            showError(mSave, getString(R.string.txt_biz_tips_choice));
        } else {
            String payType = null;
            switch (mPayType.getCheckedRadioButtonId()) {
                case R.id.online:
                    payType = "Before";
                    if (TextUtils.isEmpty(mp)) {
                        hideLoading();
                        showError(mSave, getString(R.string.txt_tip_input_marker_price));
                        return;
                    } else if (TextUtils.isEmpty(sp)) {
                        hideLoading();
                        showError(mSave, getString(R.string.txt_tip_input_service_price));
                        return;
                    }
                    break;
                case R.id.offline:
                    mp = "0";
                    sp = "0";
                    payType = "After";
                    break;
            }
            String serDay = null;
            switch (weekDayGroup1.getCheckedRadioButtonId()) {
                case R.id.txt_allday:
                    serDay = OrderConstant.WorkDay.All.toString();
                    break;
                case R.id.txt_sixday:
                    serDay = OrderConstant.WorkDay.SixDay.toString();
                    break;
                case R.id.txt_fiveday:
                    serDay = OrderConstant.WorkDay.FiveDay.toString();
                    break;
            }
            showLoading();
            // The active switch has a request of its own, sent when it was flipped.
            if (mActive.isChecked() != bizInfo.isActive()) {
                mPresenter.setBizSwitch(bizInfo.getId(), mActive.isChecked());
            }
            // Sent in every case that passes the checks. Only its success, through setBizSuccess,
            // closes the screen.
            mPresenter.setBiz(bizInfo.getId(), serDay, serviceTime, payType, mp, sp, bizInfo.getBiz().getCode());
        }
    }

    /**
     * Formats milliseconds as 24-hour hours and minutes in the default time zone. For example,
     * 32400000 ms in UTC gives "09:00".
     */
    private String formatTime(long timeMillis) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        date.setTime(timeMillis);
        return timeFormat.format(date);


    }

    /**
     * Hides the spinner and shows the presenter's message anchored to the business name view.
     */
    @Override
    public void onError(String msg) {
        hideLoading();
        showError(mBizName, msg);
    }

    @Override
    public void onGetMyBizList(List<BizInfoBean> bizList) {

    }

    @Override
    public void onAddSuccess() {

    }

    @Override
    public void setBizSuccess() {
        hideLoading();
        EventBus.getDefault().post(new UpdateBizListEvent());
        onBackPressed();
    }

    /**
     * Every exit through this method, including the close button and setBizSuccess, reports
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Toggle outcomes are not handled on this screen. Only setBiz's result, or onError, ends the
     * spinner.
     */
    @Override
    public void onBizEnableSuccess() {

    }

    @Override
    public void onBizDisEnableSuccess() {

    }

    @Override
    public void onBizEnableFailed() {

    }

    @Override
    public void onBizDisEnableFailed() {

    }


    /**
     * Builds the dialog once. It takes its hours from the business's service time, otherwise from
     * the store's work time, otherwise it uses the no-argument constructor.
     */
    private void initTimePicker() {
        if (timePicker == null) {
            if (bizInfo != null && bizInfo.getServiceTime() != null) {
                timePicker = new DateTimePickerDialog(this, bizInfo.getServiceTime().getBegin(), bizInfo.getServiceTime().getEnd());
            } else {
                StoreInfoBean storeInfo = App.getStoreInfo();
                StoreInfoBean.WorktimeBean time = storeInfo.getWorktime();
                if (time != null) {
                    timePicker = new DateTimePickerDialog(this, time.getBegin(), time.getEnd());
                } else {
                    timePicker = new DateTimePickerDialog(this);
                }
            }
        }
    }

    /**
     * For AddPage, the back key posts CancelBizSettingEvent with the business code before the
     * default handling runs. Both branches return the default result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            From from = (From) getIntent().getSerializableExtra(KEY_FROM_PAGE);
            switch (from) {
                case AddPage:
                    EventBus.getDefault().post(new CancelBizSettingEvent().setBizCode(bizInfo.getBiz().getCode()));
                    break;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
