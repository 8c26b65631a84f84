/*
 * Shows one order, fetched by code through OrderPresenterImp, and lets the shop act on it.
 * onGetOrderInfo rebuilds the screen each time: the header, the vehicle, the dynamic form rows and
 * the visibility of the five action buttons, which follows the order state. A click runs the
 * matching action for the loaded order. Every success callback and every posted
 * UpdateOrderInfoEvent ends in onHandled, which shows a message and fetches the order again. The
 * EventBus registration made in initView is removed in onDestroy.
 */
package com.gallevik.merchant.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.DiscountPriceBean;
import com.gallevik.merchant.app.bean.HandleOrderResultBean;
import com.gallevik.merchant.app.bean.NoticeOrderInfoBean;
import com.gallevik.merchant.app.bean.OrderConstant;
import com.gallevik.merchant.app.bean.OrderDetailInfo;
import com.gallevik.merchant.app.bean.OrderListBean;
import com.gallevik.merchant.app.eventbus.UpdateOrderInfoEvent;
import com.gallevik.merchant.app.mvp.presenter.IOrderPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.OrderPresenterImp;
import com.gallevik.merchant.app.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail of the order in extra "order_code", with the actions its state allows. Every action
 * result (and UpdateOrderInfoEvent from the price dialog) reloads the order.
 */
public class OrderInfoActivity extends OrderHeaderViewActivity implements View.OnClickListener {
    /**
     * Built with this activity as its view, so results come back through the callbacks below.
     */
    private IOrderPresenter mInfoPresenter;
    private String mOrderCode;
    /**
     * Replaced on each load; onClick reads the code, pay type, names and vehicle from it.
     */
    private OrderDetailInfo mInfo;
    /** shuttle reservation "1|lng,lat|address", split; null without one */
    private String[] mShuttle;

    @Override
    public int initContent() {
        return R.layout.activity_order_info;
    }

    @Override
    public int setTitleText() {
        return R.string.txt_order_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mInfoPresenter = new OrderPresenterImp(this);
        mOrderCode = getIntent().getStringExtra("order_code");
        // All five buttons share this listener, and onClick tells them apart by id.
        for (int id : new int[]{R.id.accept, R.id.refuse, R.id.sent_out, R.id.finish_btn, R.id.navigation}) {
            findViewById(id).setOnClickListener(this);
        }
        // Registered so that UpdateOrderInfoEvent can trigger a reload.
        EventBus.getDefault().register(this);
        loadInfo();
    }

    private void loadInfo() {
        // The indicator is hidden by whichever callback answers: onGetOrderInfo, onHandled,
        // onExceptionOrder or onError.
        showLoading();
        mInfoPresenter.getOrderInfo(mOrderCode);
    }

    /**
     * Delivered on the main thread because onHandled touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateOrderInfo(UpdateOrderInfoEvent event) {
        onHandled();
    }

    @Override
    public void onGetOrderInfo(OrderDetailInfo info) {
        hideLoading();
        mInfo = info;
        setHeadView(info.getBiz(), info.getName(), info.getPname());
        ((TextView) findViewById(R.id.state)).setText(OrderConstant.ORDER_STATE_MAP.get(info.getState()));
        ((TextView) findViewById(R.id.order_code)).setText(info.getCode());
        NoticeOrderInfoBean.VehicleInfoBean vehicle = info.getVehicle();
        if (vehicle != null) {
            ImageUtils.loader(vehicle.getIco(), (ImageView) findViewById(R.id.car_icon));
            ((TextView) findViewById(R.id.car_brand)).setText(vehicle.getSeriesName());
            ((TextView) findViewById(R.id.car_num)).setText(vehicle.getLicenseplate());
        }
        ViewGroup forms = (ViewGroup) findViewById(R.id.biz_data_list);
        // Clearing the rows and mShuttle first matters because every action reloads; otherwise
        // rows would repeat and navigation could use an old address.
        forms.removeAllViews();
        mShuttle = null;
        if (info.getDynamicForms() != null) {
            for (NoticeOrderInfoBean.DynamicForm form : info.getDynamicForms()) {
                String value = form.getValue();
                // An empty value or the literal text "null" gives no row.
                if (TextUtils.isEmpty(value) || "null".equals(value)) continue;
                // split takes a regular expression, so the bar is escaped; a value without "|"
                // gives a single part.
                String[] parts = value.split("\\|");
                switch (form.getDataType()) {
                    case position:
                        // For position, "a|b" shows "b", while a plain "a" shows itself.
                        value = parts[parts.length > 1 ? 1 : 0];
                        break;
                    case helptype:
                        // The codes "0" and "1" become readable labels; any other value is shown
                        // unchanged.
                        value = "0".equals(value) ? getString(R.string.txt_helptype_normal)
                                : "1".equals(value) ? getString(R.string.txt_helptype_urgent) : value;
                        break;
                    case servicetype:
                        // The same mapping, with fixed labels for the service type.
                        value = "0".equals(value) ? "免检换标" : "1".equals(value) ? "上线检测" : value;
                        break;
                    case reservation:
                        // "0…" shows the self mode. "1|116.40,39.90|Main St" shows the shuttle
                        // label, a line break and "Main St", and keeps all three parts in
                        // mShuttle. A value starting with anything else is shown raw.
                        if (value.startsWith("0")) {
                            value = getString(R.string.txt_reservation_mode_self);
                        } else if (value.startsWith("1")) {
                            value = getString(R.string.txt_reservation_mode_shuttle);
                            // The length check guarantees that parts[1] and parts[2] exist when
                            // onClick reads mShuttle.
                            if (parts.length > 2) {
                                value += "\n" + parts[2];
                                mShuttle = parts;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Inflating against forms without attaching keeps its layout params; addView
                // attaches the row afterwards.
                View row = getLayoutInflater().inflate(R.layout.order_biz_list_item, forms, false);
                ((TextView) row.findViewById(R.id.label)).setText(form.getLabel());
                ((TextView) row.findViewById(R.id.value)).setText(value);
                forms.addView(row);
            }
        }
        OrderConstant.OrderState state = info.getState();
        // CustPosted shows accept and refuse, ShopAccepted shows send out and finish,
        // VehicleSentOut shows only finish, and every other state hides all four; navigation
        // depends only on a shuttle reservation.
        show(R.id.accept, state == OrderConstant.OrderState.CustPosted);
        show(R.id.refuse, state == OrderConstant.OrderState.CustPosted);
        show(R.id.sent_out, state == OrderConstant.OrderState.ShopAccepted);
        show(R.id.finish_btn, state == OrderConstant.OrderState.ShopAccepted || state == OrderConstant.OrderState.VehicleSentOut);
        show(R.id.navigation, mShuttle != null);
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        String code = mInfo.getCode();
        switch (v.getId()) {
            case R.id.accept:
                accept(code);
                break;
            case R.id.refuse:
                denied(code);
                break;
            case R.id.sent_out:
                carOut(code);
                break;
            case R.id.finish_btn:
                // When the pay type equals ORDER_TYPE_BEFORE, finishPre gets the code alone;
                // otherwise finishAft also gets biz, pname and name.
                if (OrderConstant.ORDER_TYPE_BEFORE.equals(mInfo.getPayType())) {
                    finishPre(code);
                } else {
                    finishAft(code, mInfo.getBiz(), mInfo.getPname(), mInfo.getName());
                }
                break;
            case R.id.navigation:
                // mShuttle[1] is the "lng,lat" text and mShuttle[2] the address; the plate is null
                // when the order has no vehicle.
                startActivity(new Intent(this, NavigationActivity.class)
                        .putExtra(NavigationActivity.KEY_LOCATION, mShuttle[1])
                        .putExtra(NavigationActivity.KEY_CAR_NUM, mInfo.getVehicle() == null ? null : mInfo.getVehicle().getLicenseplate())
                        .putExtra(NavigationActivity.KEY_ADDRESS, mShuttle[2]));
                break;
            default:
                break;
        }
    }

    /**
     * The shared end of every successful action and of UpdateOrderInfoEvent.
     */
    private void onHandled() {
        hideLoading();
        showSuccess(R.string.txt_handle_success);
        loadInfo();
    }

    @Override
    public void onAcceptSuccess(HandleOrderResultBean result) {
        onHandled();
    }

    @Override
    public void onDeniedSuccess(HandleOrderResultBean result) {
        onHandled();
    }

    @Override
    public void onFinishSuccess(HandleOrderResultBean result) {
        onHandled();
    }

    @Override
    public void onSentOutSuccess(HandleOrderResultBean result) {
        onHandled();
    }

    /** Called as (orderCode, errorCode, message): the order changed meanwhile, so it is reloaded. */
    @Override
    public void onExceptionOrder(String orderCode, String errorCode, String message) {
        hideLoading();
        showError(message);
        loadInfo();
    }

    /**
     * A plain error keeps the current view and does not reload, unlike onExceptionOrder.
     */
    @Override
    public void onError(String message) {
        hideLoading();
        showError(message);
    }

    /**
     * Required by the view interface but not used on this screen.
     */
    @Override
    public void onGetOrderList(OrderListBean orderListBean) {
    }

    @Override
    public void onDiscount(DiscountPriceBean discountPriceBean) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
