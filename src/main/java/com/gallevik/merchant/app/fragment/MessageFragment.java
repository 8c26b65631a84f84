/*
 * Message hub that shows the latest title, time and an unread dot for four categories: order,
 * system, coupon and vehicle. initView posts one unread request to the presenter, and onGetUnRead
 * fills in the views. A title is applied only when it is non-empty, a time only when it is
 * positive, and a badge is created only when its count is positive. Three clickable groups hide
 * their badge, if one exists, and open the matching message activity. The vehicle count feeds
 * mSettlementBadge on the car icon, which the settlement group hides.
 */
package com.gallevik.merchant.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.OrderNoticeActivity;
import com.gallevik.merchant.app.activity.SettlementMessageActivity;
import com.gallevik.merchant.app.activity.SystemMessageActivity;
import com.gallevik.merchant.app.bean.NewNoticeBean;
import com.gallevik.merchant.app.bean.OrderMessageBean;
import com.gallevik.merchant.app.bean.UnReadMessageBean;
import com.gallevik.merchant.app.mvp.presenter.IOrderNoticePresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.OrderNoticePresenterImp;
import com.gallevik.merchant.app.mvp.view.IOrderNoticeView;
import com.gallevik.merchant.app.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * 消息
 */

public class MessageFragment extends BaseFragment implements IOrderNoticeView, View.OnClickListener {
    /**
     * Filled from the order, system, coupon and vehicle times, in that order.
     */
    private TextView       mOrderTime, mSysTime, mCouponTime, mCarTime;
    private TextView       mOrderTitle, mSystemTitle, mCouponTitle, mCarTitle;
    private ImageView      mOrderIcon,mSysIcon,mActiveIcon,mCarIcon;
    private IOrderNoticePresenter mPresenter;

    /**
     * Each badge stays null until onGetUnRead sees a positive count, which is why onClick checks
     * for null.
     */
    private QBadgeView mOrderBadge,mSettlementBadge,mSysBadge,mActiveBadge;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_group:
                if (mOrderBadge != null) {
                    // The badge is dropped as the user opens that category.
                    mOrderBadge.hide(false);
                }
                to(OrderNoticeActivity.class);
                break;
            case R.id.settlement_group:
                // mSettlementBadge is the badge onGetUnRead puts on the car icon from the vehicle
                // count.
                if (mSettlementBadge != null) {
                    mSettlementBadge.hide(false);
                }
                to(SettlementMessageActivity.class);
                break;
            case R.id.sys_group:
                if (mSysBadge != null) {
                    mSysBadge.hide(false);
                }
                to(SystemMessageActivity.class);
                break;
        }
    }

    @Override
    public void initTitle(View view) {
        TextView mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText(R.string.txt_message_list);
    }

    @Override
    public int onCreate() {
        return R.layout.activity_message;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mPresenter = new OrderNoticePresenterImp(this);
        mOrderTime = (TextView) findViewById(R.id.order_time);
        mSysTime = (TextView) findViewById(R.id.sys_time);
        mCouponTime = (TextView) findViewById(R.id.coupon_time);
        mCarTime = (TextView) findViewById(R.id.car_time);

        mOrderIcon = (ImageView) findViewById(R.id.order_icon);
        mSysIcon = (ImageView) findViewById(R.id.sys_icon);
        mActiveIcon = (ImageView) findViewById(R.id.active_icon);
        mCarIcon = (ImageView) findViewById(R.id.car_icon);

        mOrderTitle = (TextView) findViewById(R.id.order_desc);
        mSystemTitle = (TextView) findViewById(R.id.sys_desc);
        mCouponTitle = (TextView) findViewById(R.id.active_desc);
        mCarTitle = (TextView) findViewById(R.id.car_desc);

        findViewById(R.id.order_group).setOnClickListener(this);
        findViewById(R.id.settlement_group).setOnClickListener(this);
        findViewById(R.id.sys_group).setOnClickListener(this);


        // Posted so the unread request goes out after the view setup finishes; the answer arrives
        // in onGetUnRead or onError.
        mOrderTime.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.getUnRead();
            }
        });

    }

    @Override
    public void onError(String msg) {
        // The error is shown anchored to the order time view.
        showError(mOrderTime, msg);
    }

    @Override
    public void onGetOrderNotice(OrderMessageBean message) {
    }

    @Override
    public void onGetUnRead(UnReadMessageBean unReadMessageBean) {
        // A null or empty title leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(unReadMessageBean.getOrderTitle())) {
            mOrderTitle.setText(unReadMessageBean.getOrderTitle());
        }

        if (!TextUtils.isEmpty(unReadMessageBean.getSystemTitle())) {
            mSystemTitle.setText(unReadMessageBean.getSystemTitle());
        }

        if (!TextUtils.isEmpty(unReadMessageBean.getCouponTitle())) {
            mCouponTitle.setText(unReadMessageBean.getCouponTitle());
        }

        if (!TextUtils.isEmpty(unReadMessageBean.getVehicleTitle())) {
            mCarTitle.setText(unReadMessageBean.getVehicleTitle());
        }

        // The times are boxed, so null is checked before the positive test. A ParseException from
        // DateUtils is only logged, and the old text stays.
        if (unReadMessageBean.getOrderTime() != null && unReadMessageBean.getOrderTime() > 0) {
            try {
                mOrderTime.setText(DateUtils.longToString(unReadMessageBean.getOrderTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (unReadMessageBean.getSystemTime() != null && unReadMessageBean.getSystemTime() > 0) {
            try {
                mSysTime.setText(DateUtils.longToString(unReadMessageBean.getSystemTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (unReadMessageBean.getCouponTime() != null && unReadMessageBean.getCouponTime() > 0) {
            try {
                mCouponTime.setText(DateUtils.longToString(unReadMessageBean.getCouponTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (unReadMessageBean.getVehicleTime() != null && unReadMessageBean.getVehicleTime() > 0) {
            try {
                mCarTime.setText(DateUtils.longToString(unReadMessageBean.getVehicleTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Each positive count creates a new QBadgeView on its icon. setBadgeNumber(-1) asks for a
        // badge with no number shown.
        if (unReadMessageBean.getOrderSize() > 0){
            mOrderBadge = new QBadgeView(getContext());
            mOrderBadge.setBadgeGravity(Gravity.END | Gravity.TOP).bindTarget(mOrderIcon).setBadgeNumber(-1);
        }
        if (unReadMessageBean.getSystemSize() > 0){
            mSysBadge = new QBadgeView(getContext());
            mSysBadge.setBadgeGravity(Gravity.END | Gravity.TOP).bindTarget(mSysIcon).setBadgeNumber(-1);
        }
        if (unReadMessageBean.getCouponSize() > 0){
            mActiveBadge = new QBadgeView(getContext());
            mActiveBadge.setBadgeGravity(Gravity.END | Gravity.TOP).bindTarget(mActiveIcon).setBadgeNumber(-1);
        }
        // The vehicle count is shown on the car icon and kept in mSettlementBadge, so tapping the
        // settlement group clears it.
        if (unReadMessageBean.getVehicleSize() > 0){
            mSettlementBadge = new QBadgeView(getContext());
            mSettlementBadge.setBadgeGravity(Gravity.END | Gravity.TOP).bindTarget(mCarIcon).setBadgeNumber(-1);
        }
    }

    @Override
    public void onGetMessage(List<NewNoticeBean> notices) {
    }

}
