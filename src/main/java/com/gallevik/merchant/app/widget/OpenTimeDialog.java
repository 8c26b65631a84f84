/*
 * A picker for a store's opening hours and working days, shown as an overlay view rather than
 * through this Dialog's own window. The constructor inflates the layout without attaching it and
 * prefills the time from an optional WorkTime. show(anchor) adds the overlay to the activity's
 * content view. Confirming writes the chosen time and day set into the anchor's text and tag and
 * then removes the overlay. The time view holds the machine-readable range in its tag, and the
 * confirm step checks that tag. Tapping the time view opens a time picker dialog.
 */
package com.gallevik.merchant.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.OrderConstant;
import com.gallevik.merchant.app.bean.StoreAuthDetailInfo;
import com.gallevik.merchant.app.utils.DateUtils;
import com.gallevik.merchant.app.utils.T;

import java.text.ParseException;

public class OpenTimeDialog extends Dialog {
    private TextView mServiceTime;
    private TextView mSure;
    private RadioGroup mDateGroup;
    private DateTimePickerDialog timePicker;
    private Context mContext;
    private StoreAuthDetailInfo.BasicInfoBean.WorkTime mWorkTime;
    private TextView mAnchor;

    /**
     * This is the activity's content view; the overlay is added to it and removed from it.
     */
    public ViewGroup  decorView;
    private ViewGroup rootView;

    public OpenTimeDialog(@NonNull Context context,StoreAuthDetailInfo.BasicInfoBean.WorkTime workTime) {
        super(context);
        mContext = context;
        mWorkTime = workTime;
        init();
    }

    private void init() {
        if (decorView == null) {
            // The context is cast to Activity, so constructing this with any other kind of Context
            // throws ClassCastException.
            decorView = (ViewGroup) ((Activity)mContext).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        }
        // Inflating with the parent but with attachToRoot false gives parent-typed layout params
        // without attaching. The params are then replaced so the overlay fills the content view.
        rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_open_time,decorView,false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View view = rootView.findViewById(R.id.outmost_container);
        view.setOnTouchListener(onCancelableTouchListener);

        mServiceTime = (TextView) rootView.findViewById(R.id.service_time);
        mSure = (TextView) rootView.findViewById(R.id.sure);
        mDateGroup = (RadioGroup) rootView.findViewById(R.id.week_group_1);

        if (mWorkTime!=null) {
            mServiceTime.setText(mWorkTime.getWorkTimeString());
            try {
                String pattern ="HH:mm";
                String timeScope = DateUtils.longToString(mWorkTime.getBegin(),pattern)+"-"
                        + DateUtils.longToString(mWorkTime.getEnd(),pattern);
                // For example, a begin of 09:00 and an end of 18:00 give the tag "09:00-18:00". If
                // formatting throws, the tag stays unset and confirm shows the tip instead.
                mServiceTime.setTag(timeScope);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        mServiceTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTimePicker((TextView) v);
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag, not the visible text, decides whether a time has been chosen.
                String time = (String) mServiceTime.getTag();
                if (TextUtils.isEmpty(time)) {
                    T.showShort(mContext,R.string.txt_tips_basic_open_time);
                }else {
                    String weekDate = null;
                    // The label of the checked radio button is looked up by id inside the overlay
                    // and becomes the second line of the anchor's text.
                    String serDayText = ((RadioButton)rootView.findViewById(mDateGroup.getCheckedRadioButtonId())).getText()
                            .toString();
                    switch (mDateGroup.getCheckedRadioButtonId()) {
                    case R.id.txt_allday:{
                        weekDate = OrderConstant.WorkDay.All.toString();
                        break;
                    }
                    case R.id.txt_fiveday:{
                        weekDate = OrderConstant.WorkDay.FiveDay.toString();
                        break;
                    }
                    case R.id.txt_sixday:{
                        weekDate = OrderConstant.WorkDay.SixDay.toString();
                        break;
                    }
                    default:break;
                    }
                    // For example, the anchor text becomes "09:00-18:00", a blank line, and then
                    // the day label. The tag becomes the day set's string form, a pipe and the
                    // range, which keeps both values in one string.
                    mAnchor.setText(time+"\n\n"+serDayText);
                    mAnchor.setTag(weekDate+"|"+time);
                    dismissImmediately();
                }
            }
        });
    }

    /**
     * mAnchor is set only here, so show must run before confirm is tapped. The overlay must be
     * removed before show is called again, because a view can have only one parent.
     */
    public void show(TextView anchor){
        mAnchor = anchor;
        onAttached(rootView);
        rootView.requestFocus();
    }

    private final View.OnTouchListener onCancelableTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press starts removal. Returning false leaves the event unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismissImmediately();
            }
            return false;
        }
    };


    private void onAttached(View view) {
        decorView.addView(view);
    }

    private void initTimePicker(TextView anchor) {
        // The picker is built once and seeded with the begin and end times when a WorkTime was
        // given. Later taps reuse the same instance.
        if (timePicker == null) {
            timePicker = mWorkTime == null ? new DateTimePickerDialog(mContext) : new DateTimePickerDialog(mContext,
                    mWorkTime.getBegin(),
                    mWorkTime.getEnd());
        }
        timePicker.show(anchor);
    }

    public void dismissImmediately(){
        // The removal is posted, so it runs after the current click or touch dispatch finishes
        // instead of detaching the overlay while it is still handling that event.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
            }
        });
    }
}
