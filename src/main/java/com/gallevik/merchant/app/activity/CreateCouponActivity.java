/*
 * Runs the screen that creates a new store coupon, or edits one passed in under KEY_COUPON_INFO.
 * initView binds the views and registers listeners that keep paired options exclusive and lock or
 * unlock inputs. In edit mode it then fills the form from the bean. Date fields and the period
 * label keep display text plus a tag holding the value to send, and submit reads those tags.
 * submit validates the form, builds the get and use rules, writes everything into one
 * StoreCouponBean and hands it to the presenter. The presenter answers through onError or
 * onPublishSuccess, and the chosen store ids come back from BizListActivity through
 * onActivityResult.
 */
package com.gallevik.merchant.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.CouponExpireMode;
import com.gallevik.merchant.app.bean.CouponStatus;
import com.gallevik.merchant.app.bean.ReceiveRecordItem;
import com.gallevik.merchant.app.bean.StoreCouponBean;
import com.gallevik.merchant.app.eventbus.UpdateCouponListEvent;
import com.gallevik.merchant.app.mvp.presenter.ICouponPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.ICouponPresenterImp;
import com.gallevik.merchant.app.mvp.view.ICouponView;
import com.trycatch.mysnackbar.TSnackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the ICouponView for its own presenter; only the publish and error callbacks do any
 * work here.
 */
public class CreateCouponActivity extends BaseActivity implements View.OnClickListener, ICouponView {

    /**
     * Intent extra key used in both directions: the bean to edit arrives under it in initView, and
     * onPublishSuccess returns the published bean under it when an edit finishes.
     */
    public static final String KEY_COUPON_INFO = "key_coupon_info";
    /**
     * Day, week and month entries that back the period picker; initFrequencyTypePicker fills them,
     * and the picker's selected index is read back from this list.
     */
    private List<Frequency> mFrequencies = new ArrayList<>();
    //消费活动的领取间隔
    private EditText mIntervalValue;
    //消费金额
    private EditText mTotalValue;
    private RadioButton mConstraintFrequency;
    private RadioButton mConstraintInterval;
    private OptionsPickerView<Frequency> mFrequenciePickerView;
    /**
     * Shows the chosen period label; its tag holds the period key ("day", "week" or "month") that
     * submit sends as the get rule's every field.
     */
    private TextView mFrequencyTxt;
    private ViewGroup mFrequencyGroup;
    private EditText mName;
    private EditText mNumber;
    private EditText mMaxTimesValue;
    /**
     * Summary label that maxTimesTips shows only when the per-user limit is on, the count is not
     * empty, and a week or month period is checked.
     */
    private TextView mTipsMaxTimes;
    /**
     * When checked, the issue count is sent as "-1" and the count field is disabled.
     */
    private CheckBox mUnlimited;
    private CheckBox mMaxTimes;
    private CheckBox mConstraintTotal;
    private CheckBox mWeek;
    private CheckBox mMonth;
    // 领取规则的开始时间
    private TextView mReceiveStartTime;
    //领取规则的结束时间
    private TextView mReceiveEndTime;
    //消费规则的开始时间
    private TextView mStartTime;
    //消费规则的结束时间
    private TextView mEndTime;
    private RadioGroup mExpireMode;
    private ViewGroup mExpireValueGroup;
    private EditText mExpireValue;
    private TextView mExpireModeTxt;
    private TextView mRemoveTime;
    //日期选择器
    private TimePickerView mDatePicker;
    private EditText mCouponPrice;
    private Button mSubmit;
    //是否为编辑
    private boolean isEdit;
    /**
     * Bean being edited, or null for a new coupon until submit creates one; submit writes every
     * form value into it before publishing.
     */
    private StoreCouponBean mCouponInfo;
    private ICouponPresenter mCouponPresenter;
    /**
     * Ids of the stores the coupon applies to; sent to BizListActivity, replaced by its result,
     * and joined with commas on submit.
     */
    private ArrayList<String> mSelectedBiz;


    @Override
    public int setTitleText() {
        // Chooses the title resource from isEdit; initView also sets the edit title text directly
        // once it knows the mode.
        return isEdit ? R.string.txt_edit_coupon : R.string.txt_create_coupon;
    }

    @Override
    public int initContent() {
        return R.layout.activity_create_coupon;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mCouponPresenter = new ICouponPresenterImp(this);

        mFrequencyGroup = (ViewGroup) findViewById(R.id.frequency_group);
        mFrequencyTxt = (TextView) findViewById(R.id.frequency_txt);
        mFrequencyGroup.setOnClickListener(this);
        mName = (EditText) findViewById(R.id.coupon_name);
        mNumber = (EditText) findViewById(R.id.coupon_num);
        mMaxTimesValue = (EditText) findViewById(R.id.max_times_value);
        mConstraintInterval = (RadioButton) findViewById(R.id.constraint_interval);
        mConstraintFrequency = (RadioButton) findViewById(R.id.constraint_frequency);
        mTotalValue = (EditText) findViewById(R.id.total_value);
        mIntervalValue = (EditText) findViewById(R.id.interval_value);
        mCouponPrice = (EditText) findViewById(R.id.coupon_price);
        mUnlimited = (CheckBox) findViewById(R.id.unlimited);
        mMaxTimes = (CheckBox) findViewById(R.id.max_times);
        mFrequencyTxt.setTag("day");

        mConstraintTotal = (CheckBox) findViewById(R.id.constraint_total);
        mWeek = (CheckBox) findViewById(R.id.week);
        mMonth = (CheckBox) findViewById(R.id.month);

        //消费活动时间 - 开始
        mStartTime = (TextView) findViewById(R.id.start_time);
        mStartTime.setOnClickListener(this);
        //消费活动时间 - 结束
        mEndTime = (TextView) findViewById(R.id.end_time);
        mEndTime.setOnClickListener(this);

        //领取规则时间 - 开始
        mReceiveStartTime = (TextView) findViewById(R.id.receive_start_time);
        //领取规则时间 - 结束
        mReceiveEndTime = (TextView) findViewById(R.id.receive_end_time);
        mReceiveStartTime.setOnClickListener(this);
        mReceiveEndTime.setOnClickListener(this);

        mWeek.setOnClickListener(this);
        mMonth.setOnClickListener(this);

        //失效时间选择
        mExpireMode = (RadioGroup) findViewById(R.id.expire_mode);
        //主动下架优惠券时间
        mRemoveTime = (TextView) findViewById(R.id.remove_time);
        mRemoveTime.setOnClickListener(this);
        //提交
        mSubmit = (Button) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        mExpireValueGroup = (ViewGroup) findViewById(R.id.expire_value_group);
        mExpireValue = (EditText) findViewById(R.id.expire_value);
        mExpireModeTxt = (TextView) findViewById(R.id.expire_mode_txt);
        mTipsMaxTimes = (TextView) findViewById(R.id.tips_max_receive_times);
        findViewById(R.id.biz_group).setOnClickListener(this);
        findViewById(R.id.clear_receive_start_time).setOnClickListener(this);
        findViewById(R.id.clear_receive_end_time).setOnClickListener(this);
        findViewById(R.id.clear_start_time).setOnClickListener(this);
        findViewById(R.id.clear_end_time).setOnClickListener(this);
        mSelectedBiz = new ArrayList<>();

        // A null extra means create mode; a bean means edit mode.
        mCouponInfo = (StoreCouponBean) getIntent().getSerializableExtra(KEY_COUPON_INFO);
        if (mCouponInfo != null) {
            isEdit = true;
            setTitleText("编辑优惠券");
            // Listeners are registered before fillData so each setChecked that fillData makes has
            // the same side effects as a tap, such as disabling the count field for an unlimited
            // coupon or unlocking the interval field.
            initBoxEvent();
            //回显优惠券信息
            fillData();
        } else {
            //领取间隔默认1天
            mConstraintInterval.setChecked(true);
            mIntervalValue.setText("1");
            // In create mode the interval radio is checked before any listener exists, so the
            // listener's focus and keyboard handling does not run at start; the field just gets a
            // one-day default.
            initBoxEvent();
        }

        // Built after fillData, which writes the period label and tag directly rather than through
        // the picker.
        initFrequencyTypePicker();
    }

    /**
     * The interval and frequency radios each set the other to the opposite state; this does not
     * loop because CompoundButton.setChecked only notifies listeners when the state actually
     * changes.
     */
    private void initBoxEvent() {
        /**
         * 领取时间限制周期变化，重置另一个状态
         */
        mConstraintFrequency.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking frequency checks interval, so one of the two stays selected whenever
                // either one changes.
                mConstraintInterval.setChecked(!isChecked);
            }
        });
        /**
         * 领取时间限制间隔变化，重置另一个状态
         */
        mConstraintInterval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mConstraintFrequency.setChecked(!isChecked);
                // The interval field accepts input only in interval mode; the keyboard opens only
                // when the field is empty, so a prefilled value is left alone.
                editable(mIntervalValue, isChecked);
                if (!isChecked) {
                    hideInputMethod(mIntervalValue);
                } else if (TextUtils.isEmpty(getValue(mIntervalValue))) {
                    mIntervalValue.requestFocus();
                    showInputMethod(mIntervalValue);
                }
            }
        });
        /**
         * 是否无限发行
         */
        mUnlimited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Placeholder text, not a number; submit reads the checkbox, not this text,
                    // and sends "-1".
                    mNumber.setText("无上限");
                } else {
                    mNumber.setText("");
                }
                mNumber.setEnabled(!isChecked);
            }
        });
        // Week and month exclude each other but may both be unchecked, which leaves a plain
        // per-user count with no period.
        mWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mMonth.setChecked(false);
                }
                maxTimesTips();
            }
        });
        mMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mWeek.setChecked(false);
                }
                maxTimesTips();
            }
        });
        mMaxTimesValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the summary label on every keystroke in the count field.
                maxTimesTips();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**
         * 失效时间选择
         */
        mExpireMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each mode reconfigures the one shared expiry field: a day count is typed, a
                // fixed date is picked, and permanent hides the field.
                switch (checkedId) {
                    case R.id.start_by_create:
                        // Switching mode clears the value, so any stored value has to be written
                        // after the mode is checked; fillData follows that order.
                        mExpireValue.setText("");
                        mExpireValue.setHint("请输入有效天数");
                        mExpireValueGroup.setVisibility(View.VISIBLE);
                        mExpireModeTxt.setText("有效天数");
                        mExpireValue.setOnClickListener(null);
                        mExpireValue.setFocusableInTouchMode(true);
                        mExpireValue.setFocusable(true);
                        mExpireValue.requestFocus();
                        showInputMethod(mExpireValue);
                        break;
                    case R.id.hard_time:
                        mExpireValueGroup.setVisibility(View.VISIBLE);
                        mExpireValue.setText("");
                        mExpireValue.setHint("请选择失效时间");
                        mExpireModeTxt.setText("失效时间");
                        // The field stops taking focus and instead sends taps to onClick, which
                        // opens the date picker anchored to it.
                        mExpireValue.setFocusable(false);
                        mExpireValue.setFocusableInTouchMode(false);
                        mExpireValue.setOnClickListener(CreateCouponActivity.this);
                        hideInputMethod(mExpireValue);
                        // The date picker also opens right away, anchored to the expiry field.
                        initDatePicker(mExpireValue);
                        break;
                    case R.id.permanent:
                        mExpireValueGroup.setVisibility(View.GONE);
                        hideInputMethod(mExpireValue);
                        break;
                }
            }
        });
        /**
         * 每个用户最多领取次数值编辑
         */
        mMaxTimes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editable(mMaxTimesValue, isChecked);
                if (!isChecked) {
                    hideInputMethod(mMaxTimesValue);
                } else if (TextUtils.isEmpty(getValue(mMaxTimesValue))) {
                    showInputMethod(mMaxTimesValue);
                    mMaxTimesValue.requestFocus();
                }
                // Runs after the field's state changes, so turning the limit off hides the summary
                // and turning it on with a count shows it.
                maxTimesTips();
            }
        });
        /**
         * 控制消费活动金额输入
         */
        mConstraintTotal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The amount field takes focus only while the spend constraint is on; submit
                // ignores it otherwise.
                editable(mTotalValue, isChecked);
            }
        });
    }

    /**
     * Example: with the limit on, count "3" and week checked, the label reads "每周最多领取3次"; with the
     * limit off, an empty count, or neither period checked, it is hidden.
     */
    private void maxTimesTips() {
        if (mMaxTimes.isChecked()) {
            String timesValue = getValue(mMaxTimesValue);
            if (TextUtils.isEmpty(timesValue)) {
                mTipsMaxTimes.setVisibility(View.GONE);
            } else {
                mTipsMaxTimes.setVisibility(View.VISIBLE);
                if (mWeek.isChecked()) {
                    mTipsMaxTimes.setText("每周最多领取" + timesValue + "次");
                } else if (mMonth.isChecked()) {
                    mTipsMaxTimes.setText("每月最多领取" + timesValue + "次");
                } else {
                    mTipsMaxTimes.setVisibility(View.GONE);
                }
            }
        } else {
            mTipsMaxTimes.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the bean into the form. It runs only in edit mode, after the listeners exist, and it
     * expects getBiz() and its id to be present because the store list is split from them at the
     * end.
     */
    private void fillData() {
        mName.setText(mCouponInfo.getTitle());
        mCouponPrice.setText(mCouponInfo.getPrize());
        /**
         * 优惠券的总数
         */
        String number = mCouponInfo.getCnt();
        // "-1" from the server means unlimited.
        if ("-1".equals(number)) {
            mUnlimited.setChecked(true);
            mNumber.setText("无上限");
        } else {
            mNumber.setText(number);
        }
        /**
         * 优惠券获取规则
         */
        StoreCouponBean.GetRule getRule = mCouponInfo.getGetRule();
        if (getRule != null) {
            // A positive interval takes precedence over a period. The every key is read only when
            // the interval is zero or less; an unknown key leaves the "day" default tag and
            // neither radio checked.
            if (getRule.getInterval() > 0) {
                /*时间间隔*/
                mConstraintInterval.setChecked(true);
                mIntervalValue.setText(Integer.toString(getRule.getInterval()));
            } else if (!TextUtils.isEmpty(getRule.getEvery())) {
                /*时间周期*/
                switch (getRule.getEvery()) {
                    case "day":
                        mFrequencyTxt.setText("日");
                        mFrequencyTxt.setTag(getRule.getEvery());
                        mConstraintFrequency.setChecked(true);
                        break;
                    case "week":
                        mFrequencyTxt.setText("周");
                        mFrequencyTxt.setTag(getRule.getEvery());
                        mConstraintFrequency.setChecked(true);
                        break;
                    case "month":
                        mFrequencyTxt.setText("月");
                        mFrequencyTxt.setTag(getRule.getEvery());
                        mConstraintFrequency.setChecked(true);
                        break;
                }
            }
            if (!isEmpty(getRule.getPeak())) {
                // Peak is stored as "period|count" or as a bare count; "week|5" splits into
                // ["week","5"], which sets the count to 5 and checks week.
                String[] peak = getRule.getPeak().split("\\|");
                /*每个用户最多领取次数*/
                if (peak.length > 1) {
                    mMaxTimesValue.setText(peak[1]);

                    // type 0 stands for month, 1 for week and -1 for any other key; with -1
                    // neither box is checked, but the count is still kept.
                    int type = 0;
                    switch (peak[0]) {
                        case "week":
                            type = 1;
                            break;
                        case "month":
                            break;
                        default:
                            type = -1;
                            break;
                    }
                    switch (type) {
                        case 0:
                            mMonth.setChecked(true);
                            break;
                        case 1:
                            mWeek.setChecked(true);
                            break;
                    }
                    // Checked last, so when its listener calls maxTimesTips the count and period
                    // are already in place, and the non-empty field keeps the keyboard closed.
                    mMaxTimes.setChecked(true);
                } else if (!isEmpty(peak[0])) {
                    mMaxTimesValue.setText(peak[0]);
                    mMaxTimes.setChecked(true);
                }
            }
            /*领取规则时间 开始*/
            if (!isEmpty(getRule.getBegin())) {
                mReceiveStartTime.setText(getRule.getBegin());
                // The tag is what submit sends; the text is only for display.
                mReceiveStartTime.setTag(getRule.getBegin());
            }
            /* 领取规则时间 结束*/
            if (!isEmpty(getRule.getEnd())) {
                mReceiveEndTime.setText(getRule.getEnd());
                mReceiveEndTime.setTag(getRule.getEnd());
            }
        }
        /*使用规则*/
        StoreCouponBean.UseRule useRule = mCouponInfo.getUseRule();
        if (useRule != null) {
           /* 消费规则 消费金额*/
            if (!isEmpty(useRule.getCost())) {
                mConstraintTotal.setChecked(true);
                mTotalValue.setText(useRule.getCost());
            }
           /* 消费时间 开始*/
            if (!isEmpty(useRule.getBegin())) {
                mStartTime.setText(useRule.getBegin());
                mStartTime.setTag(useRule.getBegin());
            }
          /* 消费时间 结束*/
            if (!isEmpty(useRule.getEnd())) {
                mEndTime.setText(useRule.getEnd());
                mEndTime.setTag(useRule.getEnd());
            }
        }
        /*失效时间类型*/
        switch (mCouponInfo.getExpireMode()) {
            case Forever:
                mExpireMode.check(R.id.permanent);
                break;
            case StartByCreate:
                mExpireMode.check(R.id.start_by_create);
                break;
            case HardTime:
                mExpireMode.check(R.id.hard_time);
                break;
        }
        /*失效时间的值*/
        mExpireValue.setText(mCouponInfo.getExpireValue());
        /* 主动下架时间 */
        if (!TextUtils.isEmpty(mCouponInfo.getOutTime())) {
            mRemoveTime.setText(mCouponInfo.getOutTime());
            mRemoveTime.setTag(mCouponInfo.getOutTime());
        }
        /*适用门店*/
        mSelectedBiz = new ArrayList<>(Arrays.asList((mCouponInfo.getBiz().getId().split(","))));
    }

    /**
     * Treats "-1" like a missing value, so rule fields holding "-1" are not written into the form.
     */
    private boolean isEmpty(CharSequence c) {
        return TextUtils.isEmpty(c) || "-1".equals(c);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click before the tapped view is handled.
        hideInputMethod(v);//隐藏键盘
        switch (v.getId()) {
            case R.id.frequency_group:
                // The picker opens only in frequency mode, so the period cannot change while
                // interval mode is active.
                if (mConstraintFrequency.isChecked()) {
                    mFrequenciePickerView.show();
                }
                break;
            case R.id.start_time: // 消费时间开始
                // Each date field anchors the shared picker, which writes the chosen date back
                // into whichever view opened it.
                initDatePicker((TextView) v);
                break;
            case R.id.end_time: //消费时间结束
                initDatePicker((TextView) v);
                break;
            case R.id.receive_start_time: // 领取时间开始
                initDatePicker((TextView) v);
                break;
            case R.id.receive_end_time: //领取时间结束
                initDatePicker((TextView) v);
                break;
            case R.id.expire_value: //失效时间
                initDatePicker((TextView) v);
                break;
            case R.id.remove_time: //主动下架时间
                initDatePicker((TextView) v);
                break;
            case R.id.submit:
                submit(); //提交
                break;
            case R.id.biz_group: //添加门店
                Intent intent = new Intent(this, BizListActivity.class);
                // The current selection is passed so the store list can show it; the new list
                // comes back in onActivityResult under "biz_list".
                intent.putExtra("selected_biz", mSelectedBiz);
                startActivityForResult(intent, 1);
                break;
            case R.id.clear_end_time:
                // Clearing drops the tag, so submit treats that time as unset, and the prompt goes
                // back in as the text.
                clearTimeValue(mEndTime, "请选择可用结束时间");
                break;
            case R.id.clear_start_time:
                clearTimeValue(mStartTime, "请选择可用开始时间");
                break;
            case R.id.clear_receive_end_time:
                clearTimeValue(mReceiveEndTime, "请选择可领结束时间");
                break;
            case R.id.clear_receive_start_time:
                clearTimeValue(mReceiveStartTime, "请选择可领开始时间");
                break;
        }
    }

    /**
     * Validates the fields in form order and stops at the first problem with a single error, so
     * nothing is published until every check passes. It builds fresh get and use rules on each
     * call and then writes all values into mCouponInfo.
     */
    private void submit() {
        /*优惠券的名称*/
        String name = getValue(mName);
        if (TextUtils.isEmpty(name)) {
            showError("请输入优惠名称");
            return;
        }

        /*优惠券的价格*/
        String price = getValue(mCouponPrice);
        if (TextUtils.isEmpty(price)) {
            showError("请输入优惠金额");
            return;
        }
        /*优惠券总数*/
        String number;
        if (mUnlimited.isChecked()) {
            // "-1" marks an unlimited supply, the same value fillData reads back.
            number = "-1";
        } else {
            String numberValue = getValue(mNumber);
            // A limited count must be at least 1.
            if (TextUtils.isEmpty(numberValue) || Integer.parseInt(numberValue) < 1) {
                showError("派发总数必须大于0");
                return;
            }
            number = getValue(mNumber);
        }

        /*领取规则 GetRule */
        StoreCouponBean.GetRule getRule = new StoreCouponBean.GetRule();
        /*领取规则 时间间隔*/
        if (mConstraintInterval.isChecked()) {
            String intervalValue = getValue(mIntervalValue);
            // The interval must parse to at least 1 day.
            if (TextUtils.isEmpty(intervalValue) || Integer.parseInt(intervalValue) < 1) {
                showError("请输入正确的领取间隔天数");
                return;
            }
            getRule.setInterval(Integer.parseInt(getValue(mIntervalValue)));
        }
        /*领取规则 时间周期*/
        if (mConstraintFrequency.isChecked()) {
            // The tag holds the "day" default from initView unless fillData or the picker has
            // replaced it.
            getRule.setEvery((String) mFrequencyTxt.getTag());
        }
        /*领取规则 每个用户最多领取次数*/
        if (mMaxTimes.isChecked()){
            String timesValue = getValue(mMaxTimesValue);
            if (TextUtils.isEmpty(timesValue) || Integer.parseInt(timesValue) < 1) {
                showError("请输入正确的最多领取次数");
                return;
            }
            if (mWeek.isChecked()) {
                // Encodes peak as "period|count", so week with 3 gives "week|3", the format that
                // fillData splits.
                getRule.setPeak("week" + "|" + getValue(mMaxTimesValue));
            } else if (mMonth.isChecked()) {
                getRule.setPeak("month" + "|" + getValue(mMaxTimesValue));
            } else {
                getRule.setPeak(getValue(mMaxTimesValue));
            }
        }
        /*领取规则 时间区间*/
        if (mReceiveStartTime.getTag() != null) {
            getRule.setBegin((String) mReceiveStartTime.getTag());
        }
        if (mReceiveEndTime.getTag() != null) {
            getRule.setEnd((String) mReceiveEndTime.getTag());
        }

        /*使用规则 UseRule */
        StoreCouponBean.UseRule useRule = new StoreCouponBean.UseRule();
            /* 使用规则 消费金额*/
        if (mConstraintTotal.isChecked()) {
            String totalValue = getValue(mTotalValue);
            // Only emptiness is checked for the spend amount; the text is sent as entered.
            if (TextUtils.isEmpty(totalValue)) {
                showError("请输入消费金额约束");
                return;
            }
            useRule.setCost(totalValue);
        }
           /*使用规则 消费时间*/
        if (mStartTime.getTag() != null) {
            useRule.setBegin((String) mStartTime.getTag());
        }
        if (mEndTime.getTag() != null) {
            useRule.setEnd((String) mEndTime.getTag());
        }
        /*失效模式*/
        CouponExpireMode expireMode = CouponExpireMode.Forever;
        /*失效数值*/
        String expireValue = null;
        // With no mode radio checked, getCheckedRadioButtonId returns -1, no case matches, and the
        // coupon is sent as Forever with a null value.
        switch (mExpireMode.getCheckedRadioButtonId()) {
            case R.id.hard_time:
                expireMode = CouponExpireMode.HardTime;
                if (checkExpireValue()) {
                    expireValue = getValue(mExpireValue);
                } else {
                    return;
                }
                break;
            case R.id.start_by_create:
                expireMode = CouponExpireMode.StartByCreate;
                if (checkExpireValue()) {
                    expireValue = getValue(mExpireValue);
                } else {
                    return;
                }
                break;
            case R.id.permanent:
                expireValue = null;
                break;
        }
        // 主动下架时间
        if (mRemoveTime.getTag() == null) {
            showError("请选择下架时间");
            return;
        }
        // 适用门店
        String bizValue = null;
        // Joins the ids and drops the trailing comma: ["3","8"] builds "3,8," and becomes "3,8";
        // with no stores the biz id stays null.
        if (mSelectedBiz != null && mSelectedBiz.size() > 0) {
            StringBuffer bizScope = new StringBuffer();
            for (String biz : mSelectedBiz) {
                bizScope.append(biz + ",");
            }
            bizValue = bizScope.toString().substring(0, bizScope.toString().length() - 1);
        }

        // A new coupon gets id 0; an edit keeps the id of the bean it arrived with.
        if (mCouponInfo == null) {
            mCouponInfo = new StoreCouponBean();
            mCouponInfo.setId(0L); // 默认是0;
        }
        mCouponInfo.setTitle(name);
        mCouponInfo.setCnt(number);
        mCouponInfo.setGetRule(getRule);
        mCouponInfo.setUseRule(useRule);
        mCouponInfo.setBiz(new StoreCouponBean.BizInfo(bizValue));
        mCouponInfo.setPrize(price);
        mCouponInfo.setExpireMode(expireMode);
        mCouponInfo.setExpireValue(expireValue);
        mCouponInfo.setOutTime((String) mRemoveTime.getTag());

        showLoading();
        // Submit stays disabled until onError or an edit's onPublishSuccess re-enables it, so a
        // second tap cannot publish twice.
        mSubmit.setEnabled(false);
        //发布优惠券
        mCouponPresenter.publish(mCouponInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result replaces the selection; a cancelled store list keeps the
        // previous ids.
        if (resultCode == RESULT_OK) {
            mSelectedBiz = (ArrayList<String>) data.getSerializableExtra("biz_list");
        }
    }

    /**
     * The error names the current field label, which the expire-mode listener set, so it asks for
     * days or for a date to match the mode.
     */
    private boolean checkExpireValue() {
        boolean valid = true;
        if (TextUtils.isEmpty(getValue(mExpireValue))) {
            valid = false;
            showError("请输入" + mExpireModeTxt.getText());
        }
        return valid;
    }

    @Override
    public void onError(String msg) {
        hideLoading();
        showError(msg);
        // Lets the user correct the form and submit again.
        mSubmit.setEnabled(true);
    }

    @Override
    public void onPublishSuccess(StoreCouponBean couponBean) {
        // A new coupon's screen closes after the snackbar, so its submit stays disabled until then.
        mSubmit.setEnabled(isEdit);
        hideLoading();
        if (isEdit) {
            //编辑模式 设置返回值
            Intent intent = new Intent();
            // Returns the bean that the presenter hands back, not the local mCouponInfo.
            intent.putExtra(KEY_COUPON_INFO, couponBean);
            setResult(RESULT_OK, intent);
            onBackPressed();
        } else {
            //新增模式，发送事件到列表刷新
            showSuccess("优惠券新增成功", new TSnackbar.Callback() {
                @Override
                public void onDismissed(TSnackbar TSnackbar, int event) {
                    CreateCouponActivity.this.onBackPressed();
                }
            });
            // Posted at once, while the snackbar is still showing, so the coupon list can refresh
            // before this screen closes.
            EventBus.getDefault().post(new UpdateCouponListEvent());
        }
    }

    /**
     * This screen does not load coupon lists, so this callback does nothing.
     */
    @Override
    public void onGetCouponList(BaseListResultBean<StoreCouponBean> result) {

    }

    /**
     * Status changes are not made from this screen.
     */
    @Override
    public void onSetUpEnable(long id, CouponStatus status) {

    }

    /**
     * Receiving records are not shown on this screen.
     */
    @Override
    public void onGetReceivingRecordList(BaseListResultBean<ReceiveRecordItem> recordList) {

    }

    /**
     * Creates one picker on first use and reuses it for every date field; later calls only change
     * the anchor that is passed to show.
     */
    private void initDatePicker(TextView anchor) {
        if (mDatePicker == null) {
            //控制时间范围
            Calendar selectedDate = Calendar.getInstance();//系统当前时间
             /*当前时间往后延4天*/
            Calendar startDate = Calendar.getInstance();
            // The earliest selectable day is four days after today; Calendar rolls an overflowing
            // day into the next month, so the 30th of a 30-day month gives the 4th of the next
            // month.
            startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH) + 4);
            //时间选择器
            mDatePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // v is the anchor given to show, so the date goes into whichever field opened
                    // the picker; its text and tag get the same string.
                    TextView btn = (TextView) v;
                    btn.setText(CreateCouponActivity.this.getTime(date));
                    btn.setTag(getTime(date));
                }
            }).setLabel("", "", "", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(Color.DKGRAY)
                    .setContentSize(21)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setDate(selectedDate)
                    .setRangDate(startDate, null)
                    .setDecorView(null)
                    .build();
        }
        // Showing with an anchor is what lets onTimeSelect know which field to fill.
        mDatePicker.show(anchor);
    }

    /**
     * Must run only once, because a second call would append the three entries again; the option
     * index maps straight into mFrequencies.
     */
    private void initFrequencyTypePicker() {
        mFrequencies.add(new Frequency("day", "日"));
        mFrequencies.add(new Frequency("week", "周"));
        mFrequencies.add(new Frequency("month", "月"));
        mFrequenciePickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Frequency item = mFrequencies.get(options1);
                mFrequencyTxt.setText(item.getValue());
                // The label goes into the text and the key into the tag, which is what submit
                // reads.
                mFrequencyTxt.setTag(item.getKey());
            }
        }).setContentTextSize(20).build();
        mFrequenciePickerView.setPicker(mFrequencies, null, null);
    }

    private String getTime(Date date) {
        // Formats as a four-digit year, then month and day zero-padded to two digits, joined by
        // hyphens, with the time of day dropped; a new formatter is made on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Locks or unlocks an input through focusability; enabling moves focus into it, and disabling
     * hides the keyboard.
     */
    private void editable(EditText edit, boolean enable) {
        edit.setFocusableInTouchMode(enable);
        edit.setFocusable(enable);
        if (enable) {
            edit.requestFocus();
        } else {
            hideInputMethod(edit);
        }
    }

    /**
     * A null tag is how submit tells that a date was not chosen.
     */
    private void clearTimeValue(TextView timeTxt, String hint) {
        timeTxt.setTag(null);
        timeTxt.setText(hint);
    }

    /**
     * 优惠券领取时间间隔类型
     */
    class Frequency implements IPickerViewData {
        private String key; //周期类型
        private String value;

        public Frequency(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String getPickerViewText() {
            return value;
        }
    }
}
