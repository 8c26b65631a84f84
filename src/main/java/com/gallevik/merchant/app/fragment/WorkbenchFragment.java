/*
 * Runs the home workbench tab through two presenters: one returns the desk summary entries, the
 * other pages through orders. Each resume or pull-to-refresh requests the summary and page 0
 * again. The chosen entry type (mType) and the page number (mPage) are shared between the requests
 * and their callbacks: mPage decides whether a result replaces or extends the list, and mLast
 * stops load-more once the last page has arrived. Store name and unread count arrive as EventBus
 * events on the main thread, and registration is tied to the view's lifetime.
 */
package com.gallevik.merchant.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.BizMangeActivity;
import com.gallevik.merchant.app.activity.CouponManageActivity;
import com.gallevik.merchant.app.activity.DiscountActivity;
import com.gallevik.merchant.app.activity.HomeActivity;
import com.gallevik.merchant.app.activity.OrderInfoActivity;
import com.gallevik.merchant.app.activity.SettlementActivity;
import com.gallevik.merchant.app.activity.StoreDetailInfoActivity;
import com.gallevik.merchant.app.bean.DiscountPriceBean;
import com.gallevik.merchant.app.bean.HandleOrderResultBean;
import com.gallevik.merchant.app.bean.OrderConstant;
import com.gallevik.merchant.app.bean.OrderDetailInfo;
import com.gallevik.merchant.app.bean.OrderListBean;
import com.gallevik.merchant.app.bean.WorkDeskTopBean;
import com.gallevik.merchant.app.eventbus.GetStoreInfoEvent;
import com.gallevik.merchant.app.eventbus.UnReadMsgEvent;
import com.gallevik.merchant.app.mvp.presenter.IOrderPresenter;
import com.gallevik.merchant.app.mvp.presenter.IWorkDeskTopPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.OrderPresenterImp;
import com.gallevik.merchant.app.mvp.presenter.imp.WorkDeskTopPresenterImp;
import com.gallevik.merchant.app.mvp.view.IOrderView;
import com.gallevik.merchant.app.mvp.view.IWorkDeskTopView;
import com.gallevik.merchant.app.widget.AbsViewHolderAdapter;
import com.gallevik.merchant.app.widget.SpringListView;
import com.liaoinstan.springview.widget.SpringView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Home tab 0: store name, unread count, the entries into store management, the desk summary
 * (GET desktop/index; an entry filters the order list by its type) and the paged order list.
 */
public class WorkbenchFragment extends BaseFragment implements IWorkDeskTopView, IOrderView, View.OnClickListener {
    /**
     * Orders per request; pages are numbered from 0.
     */
    private static final int PAGE_SIZE = 10;
    private IWorkDeskTopPresenter mDeskPresenter;
    private IOrderPresenter mOrderPresenter;
    private RadioGroup mDeskGroup;
    private SpringListView mOrderList;
    private OrderAdapter mOrderAdapter;
    private TextView mStoreName, mMsgCount;
    /** desk entry type the list is filtered by; null = all orders */
    private String mType;
    /**
     * Set when a request is sent, not when it answers, so the result callback knows which page it
     * is for.
     */
    private int mPage;
    /**
     * True once the server marks a page as the last one; it blocks further load-more requests.
     */
    private boolean mLast;

    @Override
    public int onCreate() {
        return R.layout.fragment_workbench;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mDeskPresenter = new WorkDeskTopPresenterImp(this);
        mOrderPresenter = new OrderPresenterImp(this);
        mStoreName = findViewById(R.id.store_name);
        mMsgCount = findViewById(R.id.msg_count);
        mDeskGroup = findViewById(R.id.desk_group);
        mOrderList = findViewById(R.id.order_list);
        // One listener handles all six entries; onClick tells them apart by view id.
        for (int id : new int[]{R.id.msg_count, R.id.store_info, R.id.biz_manage, R.id.coupon_manage, R.id.discount, R.id.settlement}) {
            findViewById(id).setOnClickListener(this);
        }
        mOrderAdapter = new OrderAdapter(getContext());
        mOrderList.setAdapter(mOrderAdapter);
        mOrderList.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadmore() {
                // At the last page the spinner is just closed, with no request sent.
                if (mLast) {
                    mOrderList.refreshComplete();
                } else {
                    // For example, after pages 0 and 1 this asks for page 2, which onGetOrderList
                    // appends.
                    loadOrders(mPage + 1);
                }
            }
        });
        mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The detail screen gets only the order code under "order_code".
                startActivity(new Intent(getContext(), OrderInfoActivity.class)
                        .putExtra("order_code", mOrderAdapter.getItem(position).getCode()));
            }
        });
        // The event argument is unused, so null works here; the name is filled at once from
        // App.getStoreInfo before any event arrives.
        onGetStoreInfo(null);
        // Registered in initView and unregistered in onDestroyView, so events reach only a live
        // view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this tab, so the summary and first page are refetched, keeping
        // the current filter.
        refresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void refresh() {
        mDeskPresenter.getWorkDeskTop();
        // Always starts at page 0, so the result replaces the list instead of appending.
        loadOrders(0);
    }

    private void loadOrders(int page) {
        mPage = page;
        // mType null asks for all orders; otherwise the order list uses the chosen entry's type.
        mOrderPresenter.getOrderList(mType, page, PAGE_SIZE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetStoreInfo(GetStoreInfoEvent event) {
        // Leaves the old text if no store info is loaded yet.
        if (App.getStoreInfo() != null) mStoreName.setText(App.getStoreInfo().getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnReadMsg(UnReadMsgEvent event) {
        mMsgCount.setText(getString(R.string.txt_unread_msg, event.getCount()));
        // For example, a count of 3 shows the label and 0 hides it.
        mMsgCount.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches the host to page 1; this cast needs the fragment to live inside
            // HomeActivity.
            case R.id.msg_count:
                ((HomeActivity) getActivity()).pageIndex(1);
                break;
            case R.id.store_info:
                to(StoreDetailInfoActivity.class);
                break;
            case R.id.biz_manage:
                to(BizMangeActivity.class);
                break;
            case R.id.coupon_manage:
                to(CouponManageActivity.class);
                break;
            case R.id.discount:
                to(DiscountActivity.class);
                break;
            case R.id.settlement:
                to(SettlementActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetWorkDeskTop(List<WorkDeskTopBean> list) {
        // Clears the old entries, since each refresh rebuilds them from the new list.
        mDeskGroup.removeAllViews();
        for (final WorkDeskTopBean item : list) {
            RadioButton entry = (RadioButton) getLayoutInflater().inflate(R.layout.workbench_desk_item, mDeskGroup, false);
            // Count above name, for example "5\nPending".
            entry.setText(item.getCount() + "\n" + item.getName());
            // Keeps the currently filtered entry checked after a rebuild.
            entry.setChecked(item.getType().equals(mType));
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing an entry changes the filter and starts again from page 0, dropping
                    // the old pages.
                    mType = item.getType();
                    loadOrders(0);
                }
            });
            mDeskGroup.addView(entry);
        }
    }

    @Override
    public void onGetOrderList(OrderListBean orderList) {
        // Stops the pull or load-more indicator whichever one started the request.
        mOrderList.refreshComplete();
        // Page 0 replaces the list, any later page is appended, so a refresh drops rows loaded
        // earlier.
        if (mPage == 0) {
            mOrderAdapter.update(orderList.getContent());
        } else {
            mOrderAdapter.append(orderList.getContent());
        }
        mLast = orderList.isLast();
    }

    @Override
    public void onError(String message) {
        // Stops the spinner on failure too, so the list does not stay in loading state.
        mOrderList.refreshComplete();
        showError(message);
    }

    /**
     * The remaining IOrderView callbacks are left empty; this screen only lists orders.
     */
    @Override
    public void onGetOrderInfo(OrderDetailInfo orderInfoBean) {
    }

    @Override
    public void onDiscount(DiscountPriceBean mDiscountPriceBean) {
    }

    @Override
    public void onAcceptSuccess(HandleOrderResultBean mAcceptedOrderBean) {
    }

    @Override
    public void onDeniedSuccess(HandleOrderResultBean result) {
    }

    @Override
    public void onFinishSuccess(HandleOrderResultBean result) {
    }

    @Override
    public void onSentOutSuccess(HandleOrderResultBean result) {
    }

    @Override
    public void onExceptionOrder(String orderCode, String errorCode, String message) {
    }

    static class OrderAdapter extends AbsViewHolderAdapter<OrderDetailInfo> {
        OrderAdapter(Context context) {
            super(context, R.layout.workbench_order_item);
        }

        @Override
        protected void bindData(int pos, OrderDetailInfo order) {
            TextView biz = getViewFromHolder(R.id.biz_name), state = getViewFromHolder(R.id.state),
                    code = getViewFromHolder(R.id.order_code), carNum = getViewFromHolder(R.id.car_num);
            // Shows the main and sub business names, for example "Repair - Tyres".
            biz.setText(order.getPname() + " - " + order.getName());
            // Turns the state enum into its display text through OrderConstant's map.
            state.setText(OrderConstant.ORDER_STATE_MAP.get(order.getState()));
            code.setText(order.getCode());
            // An order with no vehicle shows no plate, not the "null" string.
            carNum.setText(order.getVehicle() == null ? null : order.getVehicle().getLicenseplate());
        }
    }
}
