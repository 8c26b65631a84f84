/*
 * Builds a discount form that either creates a new discount or edits one passed in through the
 * intent, then hands the collected fields to the discount presenter. initView wires the views and
 * reads KEY_IS_EDIT; in edit mode setData fills the form from the DiscountInfoBean before the user
 * touches it. Dates and the business scope come from a shared date picker and from
 * BizListActivity. submitDiscount validates the form, turns the limits and scope into strings and
 * calls addDiscount or updateDiscount. The presenter answers through the IDiscountView callbacks,
 * which hide the loading state, post a NewDiscountEvent and close the screen after the success
 * message.
 */
package com.gallevik.merchant.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.DiscountInfoBean;
import com.gallevik.merchant.app.eventbus.NewDiscountEvent;
import com.gallevik.merchant.app.mvp.presenter.IDiscountPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.DiscountPresenterImp;
import com.gallevik.merchant.app.mvp.view.IDiscountView;
import com.gallevik.merchant.app.utils.DateUtils;
import com.trycatch.mysnackbar.TSnackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DiscountAddActivity extends BaseActivity implements View.OnClickListener, IDiscountView {
    /**
     * Intent extra keys; KEY_SELECTED_BIZ carries the current business ids to BizListActivity.
     */
    public static final String KEY_IS_EDIT = "is_edit";
    public static final String KEY_DISCOUNT_INFO = "discount_info";
    public static final String KEY_SELECTED_BIZ = "selected_biz";
    private EditText mDiscountName;
    private CheckBox mSingle;
    private EditText mSinglePrice;
    private EditText mCumulativePrice;
    private CheckBox mCumulative;
    private CheckBox mFirst;
    private CheckBox mTimesCheck;
    private EditText mTimes;
    private CheckBox mVIP;
    private EditText mDiscountModeValue;
    private RadioGroup mDiscountMode;
    private TextView mUnit;
    private TextView mStartDate;
    private TextView mEndDate;
    private TimePickerView mDatePicker;
    private IDiscountPresenter mDiscountPresenter;
    /**
     * Chooses between updateDiscount and addDiscount at submit and decides the title returned by
     * setTitleText; read from the intent in initView.
     */
    private boolean isEdit = false;//是否编辑
    /**
     * Only set in edit mode; its id is the one updateDiscount targets.
     */
    private DiscountInfoBean mDiscountInfoBean;
    /**
     * Business ids for the discount scope; replaced by the list returned from BizListActivity and
     * joined with commas at submit.
     */
    private ArrayList<String> mSelectedBiz;

    @Override
    public int setTitleText() {
        return isEdit ? R.string.txt_edit_discount : R.string.txt_add_discount;
    }

    @Override
    public int initContent() {
        return R.layout.activity_discount_add;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mDiscountPresenter = new DiscountPresenterImp(this);
        mDiscountName = (EditText) findViewById(R.id.discount_name);
        mSinglePrice = (EditText) findViewById(R.id.single_price);
        mCumulativePrice = (EditText) findViewById(R.id.cumulative_price);
        mTimes = (EditText) findViewById(R.id.times);
        mDiscountModeValue = (EditText) findViewById(R.id.dicount_mode_value);
        mStartDate = (TextView) findViewById(R.id.start_time);
        mEndDate = (TextView) findViewById(R.id.end_time);
        mDiscountMode = (RadioGroup) findViewById(R.id.discount_mode);
        mSingle = (CheckBox) findViewById(R.id.ck_sing);
        mCumulative = (CheckBox) findViewById(R.id.ck_cumulative);
        mFirst = (CheckBox) findViewById(R.id.ck_first);
        mTimesCheck = (CheckBox) findViewById(R.id.ck_times);
        mVIP = (CheckBox) findViewById(R.id.ck_vip);
        mUnit = (TextView) findViewById(R.id.unit);
        findViewById(R.id.start_time).setOnClickListener(this);
        findViewById(R.id.end_time).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        // Created before setData runs so that edit mode can add the bean's scope into it.
        mSelectedBiz = new ArrayList<>();
        mDiscountMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching mode relabels the unit and caps the input length: two characters for a
                // percent (at most 99) and six for money.
                switch (checkedId) {
                    case R.id.proportion:
                        mUnit.setText(R.string.txt_percentage);
                        mDiscountModeValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                        break;
                    case R.id.money:
                        mUnit.setText(R.string.txt_rmb);
                        mDiscountModeValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                        break;
                }
            }
        });
        findViewById(R.id.txt_biz).setOnClickListener(this);
        // Read after the listeners are wired, so the check() calls in setData fire the listener
        // above and set the unit and length filter.
        isEdit = getIntent().getBooleanExtra(KEY_IS_EDIT, false);//是否为编辑操作
        if (isEdit) {
            setData();
        }
    }

    /**
     * Copies the bean into the form. The limits map uses the same keys that submitDiscount writes
     * as tokens; keys that are only flags (First, Member) just tick their box. Dates go into both
     * the text and the tag, because submit reads the tag.
     */
    private void setData() {
        setTitleText(R.string.txt_edit_discount);
        mDiscountInfoBean = (DiscountInfoBean) getIntent().getSerializableExtra(KEY_DISCOUNT_INFO);
        mDiscountName.setText(mDiscountInfoBean.getTitle());
        Map<String, Object> constraint = mDiscountInfoBean.getLimits();
        if (constraint.containsKey("Single")) {
            mSingle.setChecked(true);
            mSinglePrice.setText(constraint.get("Single").toString());
        }
        if (constraint.containsKey("Total")) {
            mCumulative.setChecked(true);
            mCumulativePrice.setText(constraint.get("Total").toString());
        }
        if (constraint.containsKey("First")) {
            mFirst.setChecked(true);
        }
        if (constraint.containsKey("Count")) {
            mTimesCheck.setChecked(true);
            mTimes.setText(constraint.get("Count").toString());
        }
        if (constraint.containsKey("Member")) {
            mVIP.setChecked(true);
        }

        switch (mDiscountInfoBean.getMode()) {
            case Percent:
                mDiscountMode.check(R.id.proportion);
                mDiscountModeValue.setText(String.valueOf(mDiscountInfoBean.getPercent()));
                break;
            case Money:
                mDiscountMode.check(R.id.money);
                mDiscountModeValue.setText(String.valueOf(mDiscountInfoBean.getAmount()));
                break;
        }
        // If formatting fails the tags stay null, so submit asks for the dates again.
        try {
            String st = DateUtils.longToString(mDiscountInfoBean.getBegin());
            mStartDate.setText(st);
            mStartDate.setTag(st);
            String et = DateUtils.longToString(mDiscountInfoBean.getEnd());
            mEndDate.setText(et);
            mEndDate.setTag(et);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Adds into the existing list, so that list still holds the scope sent to BizListActivity
        // later.
        mSelectedBiz.addAll(mDiscountInfoBean.getBizScope());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitDiscount();
                break;
            case R.id.start_time:
                // Both date fields share one picker; the view passed in decides which field the
                // chosen date lands in.
                initDatePicker((TextView) v);
                break;
            case R.id.end_time:
                initDatePicker((TextView) v);
                break;
            case R.id.txt_biz:
                Intent intent = new Intent(this, BizListActivity.class);
                // The current selection is sent along with the request; request code 1 is not
                // checked when the result returns.
                intent.putExtra(KEY_SELECTED_BIZ, mSelectedBiz);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result replaces the selection with the "biz_list" extra; a cancelled result keeps
        // the previous list.
        if (resultCode == RESULT_OK) {
            mSelectedBiz = (ArrayList<String>) data.getSerializableExtra("biz_list");
        }
    }

    /**
     * Checks the fields in form order and stops at the first problem, showing the message anchored
     * on the name field. Limits become semicolon-terminated tokens: single price 100, first order
     * and count 3 checked give "Single:100;First;Count:3;". An unchecked box is skipped even when
     * its field has text.
     */
    private void submitDiscount() {
        String title = mDiscountName.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showError(mDiscountName, getString(R.string.txt_discount_tips_name));
            return;
        }
        StringBuffer limit = new StringBuffer();
        String singPrice = mSinglePrice.getText().toString();
        if (mSingle.isChecked()) {
            if (TextUtils.isEmpty(singPrice)) {
                showError(mDiscountName, getString(R.string.txt_tips_input_sing_price));
                return;
            } else {
                limit.append("Single:");
                limit.append(singPrice + ";");
            }
        }
        String cumulativePrice = mCumulativePrice.getText().toString();
        if (mCumulative.isChecked()) {
            if (TextUtils.isEmpty(cumulativePrice)) {
                showError(mDiscountName, getString(R.string.txt_tips_input_cumulative_price));
                return;
            } else {
                limit.append("Total:");
                limit.append(cumulativePrice + ";");
            }
        }
        if (mFirst.isChecked()) {
            limit.append("First;");
        }
        String times = mTimes.getText().toString();
        if (mTimesCheck.isChecked()) {
            if (TextUtils.isEmpty(times)) {
                showError(mDiscountName, getString(R.string.txt_tips_input_sing_times));
                return;
            } else {
                limit.append("Count:");
                limit.append(times + ";");
            }
        }
        if (mVIP.isChecked()) {
            limit.append("Member;");
        }
        String modeValue = mDiscountModeValue.getText().toString();
        if (TextUtils.isEmpty(modeValue)) {
            showError(mDiscountName, getString(R.string.txt_tips_input_discount_mode_value));
            return;
        }
        String modeType = null;
        // modeType stays null when neither radio button is checked.
        switch (mDiscountMode.getCheckedRadioButtonId()) {
            case R.id.proportion:
                modeType = "Percent";
                break;
            case R.id.money:
                modeType = "Money";
                break;
        }
        String start, end;
        // A date counts as chosen only through the tag, which the picker or setData sets; the
        // visible text is not read.
        if (mStartDate.getTag() == null) {
            showError(mDiscountName, getString(R.string.txt_tips_input_start_date));
            return;
        }
        start = mStartDate.getTag().toString();
        if (mEndDate.getTag() == null) {
            showError(mDiscountName, getString(R.string.txt_tips_input_end_date));
            return;
        }
        end = mEndDate.getTag().toString();
        // This check also guards the substring below, which would otherwise get -1 as its end
        // index on an empty list.
        if (mSelectedBiz == null || mSelectedBiz.size() < 1) {
            showError(mDiscountName, getString(R.string.txt_tips_input_biz_scope));
            return;
        }
        StringBuffer bizScope = new StringBuffer();
        for (String biz : mSelectedBiz) {
            bizScope.append(biz + ",");
        }
        // Drops the trailing comma: ids a and b give "a,b," and then "a,b".
        String discountScope = bizScope.toString().substring(0, bizScope.toString().length() - 1);
        showLoading();
        // Edit mode sends the existing bean's id with the same fields; the loading state lasts
        // until a success or onError callback hides it.
        if (isEdit) {
            mDiscountPresenter.updateDiscount(mDiscountInfoBean.getId(), title,
                    limit.toString(), discountScope, modeType, String.valueOf(modeValue), start, end);
            return;
        }
        mDiscountPresenter.addDiscount(title, limit.toString(), discountScope, modeType, modeValue,
                start, end);
    }

    /**
     * Builds the picker once and reuses it for both fields. It shows year, month and day only and
     * opens on today. The earliest selectable day is four days after the date of the first build;
     * Calendar.set rolls an overflowing day into the next month.
     */
    private void initDatePicker(final TextView v) {
        if (mDatePicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE) + 4);
            mDatePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // The picker hands back the view given to show, so the date goes to whichever
                    // field was tapped; text and tag both get the yyyy-MM-dd form.
                    TextView btn = (TextView) v;
                    btn.setText(getTime(date));
                    btn.setTag(getTime(date));
                }
            })
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(Color.DKGRAY)
                    .setContentSize(21)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setDate(selectedDate)
                    .setRangDate(startDate, null)
                    .setDecorView(null)
                    .build();
        }
        mDatePicker.show(v);
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter on each call, using the default locale; this string is exactly what
        // submit sends as start or end.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onError(String msg) {
        showError(mDiscountName, msg);
        hideLoading();
    }

    @Override
    public void onGetDiscountList(List<DiscountInfoBean> list) {

    }

    @Override
    public void addSuccess() {
        hideLoading();
        EventBus.getDefault().post(new NewDiscountEvent());
        showSuccess("新增优惠活动成功", new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar snackbar, int event) {
                onBackPressed();
            }
        });
    }

    @Override
    public void updateSuccess() {
        hideLoading();
        EventBus.getDefault().post(new NewDiscountEvent());
        showSuccess("优惠编辑完成", new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar snackbar, int event) {
                onBackPressed();
            }
        });
    }

    @Override
    public void cancelSuccess() {

    }
}
