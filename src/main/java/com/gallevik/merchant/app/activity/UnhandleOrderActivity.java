/*
 * Shows the shop's pending orders as swipeable cards in a dialog-styled activity and lets the
 * merchant accept or refuse the card on screen. initView loads the stored orders for the first
 * shop of the logged-in user, parses their JSON fields, inflates one page per order and registers
 * for NewOrderEvent, which appends more orders while the dialog is open. orderList and the pager's
 * view list are kept in the same order, so the current page index picks the order to act on.
 * Presenter callbacks delete the order from the local table and, when that succeeds, drop it from
 * both lists through recycleOrder, which calls onBackPressed once none remain.
 */
package com.gallevik.merchant.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.DiscountPriceBean;
import com.gallevik.merchant.app.bean.HandleOrderResultBean;
import com.gallevik.merchant.app.bean.NoticeOrderInfoBean;
import com.gallevik.merchant.app.bean.OrderDetailInfo;
import com.gallevik.merchant.app.bean.OrderListBean;
import com.gallevik.merchant.app.database.UnHandleOrderDBHelper;
import com.gallevik.merchant.app.eventbus.NewOrderEvent;
import com.gallevik.merchant.app.mvp.presenter.IOrderPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.OrderPresenterImp;
import com.gallevik.merchant.app.mvp.view.IOrderView;
import com.gallevik.merchant.app.utils.BizUtils;
import com.gallevik.merchant.app.utils.ImageUtils;
import com.gallevik.merchant.app.utils.JSONUtils;
import com.gallevik.merchant.app.utils.L;
import com.gallevik.merchant.app.utils.MediaUtils;
import com.gallevik.merchant.app.utils.T;
import com.gallevik.merchant.app.widget.GalleryDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;

/**
 * 未处理订单提示对话框
 */
public class UnhandleOrderActivity extends BaseDialogActivity implements IOrderView, View.OnClickListener {
    private TextView mOrderNum;
    private ViewPager mViewPager;
    private PageAdapter pageAdapter;

    /**
     * Page views, one per order, in the same order as orderList; PageAdapter keeps this very list,
     * so both names refer to one list.
     */
    private List<View> views;

    /**
     * Pending orders backing the pages; index i here must match page i of the pager, because
     * onClick reads orderList at getCurrentItem().
     */
    private List<NoticeOrderInfoBean> orderList;

    private IOrderPresenter mOrderPresenter;

    private GalleryDialog mGalleryDialog;

    /**
     * Notification sound, played once after startup and again for each new order event, and
     * released in onDestroy.
     */
    private MediaUtils mPlayer;
    /**
     * Public flag other code can read to see whether this dialog is up; set in onResume and
     * cleared only in onDestroy, so it stays true while the activity is paused.
     */
    public static boolean isShow;

    public static boolean isIsShow() {
        return isShow;
    }

    public static void setIsShow(boolean isShow) {
        UnhandleOrderActivity.isShow = isShow;
    }


    @Override
    public int initContent() {
        return R.layout.dialog_unhandel_order;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mPlayer = new MediaUtils(UnhandleOrderActivity.this, R.raw.notify);

        mOrderNum = (TextView) findViewById(R.id.order_number);

        mOrderPresenter = new OrderPresenterImp(this);
        mViewPager = (ViewPager) findViewById(R.id.order_list);
        // The margin is in pixels; clipToPadding false lets neighbouring cards show inside the
        // pager's padding, and an offscreen limit of 3 keeps up to three pages on each side
        // attached.
        mViewPager.setPageMargin(30);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setClipToPadding(false);

        views = new ArrayList<>();


        try {
            // Reads the stored pending orders for the first shop in the user's shop array; on
            // DbException the trace is printed and setup carries on.
            orderList = UnHandleOrderDBHelper.query(App.getUserBean().getSecurity().getShops()[0]);

            // finish() only schedules the close, so the loop, adapter, listeners and EventBus
            // registration below still run with the empty list.
            if (orderList.size() == 0) {
                //关闭此activity
                finish();
            }

            for (NoticeOrderInfoBean order : orderList) {
                // The table holds dynamic forms and vehicle as JSON strings; they are parsed into
                // objects here because inflateItem reads only the parsed getters. Orders arriving
                // through onMessageEvent skip this step, so they must already carry the parsed
                // objects.
                if (!TextUtils.isEmpty(order.getStrDynamicForms())) {
                    order.setDynamicForms(JSONUtils.Json2List(order.getStrDynamicForms(), NoticeOrderInfoBean.DynamicForm[].class));
                }
                if (!TextUtils.isEmpty(order.getStrVehicleInfo()))

                    order.setVehicle(JSONUtils.Json2Obj(NoticeOrderInfoBean.VehicleInfoBean.class, order.getStrVehicleInfo()));
                View view = inflateItem(order);

                views.add(view);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        setAdapter();

        findViewById(R.id.refuse).setOnClickListener(this);
        findViewById(R.id.accept).setOnClickListener(this);

        // Registration lets onMessageEvent receive NewOrderEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);//注册EventBus

        setOrderNum();

        if (orderList.size() == 0) finish();

        // post queues the sound and the listener service start on the UI thread, after the current
        // setup work has finished.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mPlayer.play();//播放声音

                App.getInstance().startRabbitListenerService();//启动新连接
            }
        });
    }

    private void setAdapter() {
        pageAdapter = new PageAdapter(views);
        mViewPager.setAdapter(pageAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setOrderNum() {
        // Shows the current count followed by the string resource, e.g. 3 pending orders gives "3"
        // plus that text; called after every add or remove.
        mOrderNum.setText(orderList.size() + getString(R.string.txt_unhandle_order));
    }

    /**
     * 根据动态表单填充item内容并将订单存入tag
     *
     * @param order
     * @return
     */
    private View inflateItem(NoticeOrderInfoBean order) {
        // Each card is inflated without a parent so PageAdapter.instantiateItem can attach it to
        // the pager later.
        View view = getLayoutInflater().inflate(R.layout.dialog_new_order, null);

        ((TextView) view.findViewById(R.id.biz_name)).setText(order.getName());
        TextView subBiz = ((TextView) view.findViewById(R.id.sub_biz_name));
        subBiz.setText(order.getPname());
        // The badge background colour is chosen by BizUtils from the order's pcode.
        subBiz.setBackgroundResource(BizUtils.getBizColor(order.getPcode()));
        TextView carBrand = ((TextView) view.findViewById(R.id.car_brand));
        TextView carNum = ((TextView) view.findViewById(R.id.car_num));
        ImageView icon = (ImageView) view.findViewById(R.id.car_icon);

        NoticeOrderInfoBean.VehicleInfoBean vehicleInfo = order.getVehicle();

        // Without vehicle info the icon, brand and plate views keep their layout defaults.
        if (vehicleInfo != null) {
            ImageUtils.loader(vehicleInfo.getIco(), icon);
            carBrand.setText(vehicleInfo.getSeriesName());
            carNum.setText(vehicleInfo.getLicenseplate());
        }
        ((TextView) view.findViewById(R.id.order_code)).setText(order.getOrderCode());

        //handle BizRecycleAdapter
        if (order.getDynamicForms() != null) {

            // Copying the list lets empty fields be removed without changing the order's own list;
            // the DynamicForm items are shared, so the rewritten values below are also visible
            // through the order.
            List<NoticeOrderInfoBean.DynamicForm> formData = new ArrayList<>(order.getDynamicForms());

            // Walking from the end lets remove(i) drop an item without shifting the ones not yet
            // visited; with 3 items, removing index 1 leaves index 0 untouched for the next step.
            for (int i = formData.size() - 1; i >= 0; i--) {
                NoticeOrderInfoBean.DynamicForm item = formData.get(i);

                // A value that is empty or the literal text "null" is treated as missing and the
                // field is removed from the card.
                if (!TextUtils.isEmpty(item.getValue()) && !"null".equals(item.getValue())) {

                    switch (item.getDataType()) {
                        //动态表单专用省市信息处理
                        case position:
                            // Keeps only the segment after the first '|', e.g. "A|B" is shown as
                            // "B".
                            item.setValue(item.getValue().split("\\|")[1]);
                            break;
                        case helptype:
                            // Codes "0" and "1" become the normal and urgent labels; any other
                            // value is shown unchanged.
                            switch (item.getValue()) {
                                case "0":
                                    item.setValue(getString(R.string.txt_helptype_normal));
                                    break;
                                case "1":
                                    item.setValue(getString(R.string.txt_helptype_urgent));
                                    break;
                                default:
                                    break;
                            }
                            break;
                        //检测服务
                        case servicetype:
                            // Codes "0" and "1" are replaced by fixed Chinese service labels; any
                            // other value is left as is.
                            switch (item.getValue()) {
                                case "0":
                                    item.setValue("免检换标");
                                    break;
                                case "1":
                                    item.setValue("上线检测");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        //预约方式
                        case reservation:
                            // Values starting with "0" become the self mode label; values starting
                            // with "1" become the shuttle label plus the third '|' segment on a
                            // new line, e.g. "1|x|Road 5" shows the shuttle label, then "Road 5".
                            // Values starting with anything else are left unchanged.
                            if (item.getValue().startsWith("0")) {
                                item.setValue(getString(R.string.txt_reservation_mode_self));
                            } else if (item.getValue().startsWith("1")) {
                                try {
                                    String[] address = item.getValue().split("\\|");
                                    item.setValue(getString(R.string.txt_reservation_mode_shuttle) + "\n" + address[2]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    item.setValue(getString(R.string.txt_reservation_mode_shuttle));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    formData.remove(i);//删除空值
                }
            }

            // A vertical list inside the card shows the remaining form fields, one row per field.
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            RecyclerView bizList = (RecyclerView) view.findViewById(R.id.biz_data_list);
            bizList.setAdapter(new BizRecycleAdapter(this, formData));
            bizList.setLayoutManager(manager);

        }
        // PageAdapter.getItemByOrderCode casts each page's tag to NoticeOrderInfoBean, so every
        // page needs its order as tag, with or without forms.
        view.setTag(order);
        return view;
    }


    /**
     * 新订单事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewOrderEvent event) {
        // Appending to orderList and to the adapter together keeps page index and list index
        // aligned for onClick.
        orderList.add(event.getOrderInfo());
        pageAdapter.append(inflateItem(event.getOrderInfo()));
        setOrderNum();
        mPlayer.play();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause does not reset the flag; only onDestroy clears it.
        setIsShow(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {

        mPlayer.destroy();
        EventBus.getDefault().unregister(this);
        setIsShow(false);
        L.e(getClass().getName() + "【onDestroy】");
        super.onDestroy();
    }

    @Override
    public void onGetOrderList(OrderListBean listBean) {

    }

    @Override
    public void onGetOrderInfo(OrderDetailInfo orderInfo) {

    }

    @Override
    public void onError(String msg) {
        // Errors are shown both in the error view anchored to the pager and as a short toast.
        showError(mViewPager, msg);
        T.showShort(this, msg);
        hideLoading();
    }


    @Override
    public void onExceptionOrder(String orderCode, String errorCode, String msg) {
        // The page is removed only when the table delete reports success; otherwise the card stays
        // while the error is still shown.
        if (UnHandleOrderDBHelper.delete(orderCode)) {
            recycleOrder(orderCode);
        }
        hideLoading();
        showError(mViewPager, msg);
        T.showShort(this, msg);
    }

    @Override
    public void onDeniedSuccess(HandleOrderResultBean info) {
        hideLoading();

        // The delete result decides both whether the card is removed and which toast appears, so
        // an order missing from the table is reported as a failed refusal.
        if (UnHandleOrderDBHelper.delete(info.getOrder().getCode())) {

            recycleOrder(info.getOrder().getCode());

            T.show(this, "拒单成功", Toast.LENGTH_SHORT);
        } else {
            T.show(this, "拒单失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSentOutSuccess(HandleOrderResultBean info) {

    }

    @Override
    public void onAcceptSuccess(HandleOrderResultBean info) {
        hideLoading();

        // As for refusal, the accepted card disappears only if its row was deleted, and the toast
        // reflects that result.
        if (UnHandleOrderDBHelper.delete(info.getOrder().getCode())) {
            recycleOrder(info.getOrder().getCode());
            T.show(this, "接单成功", Toast.LENGTH_SHORT);
        } else {
            T.show(this, "接单失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFinishSuccess(HandleOrderResultBean info) {

    }

    @Override
    public void onDiscount(DiscountPriceBean priceBean) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.refuse:
                // Refusing asks for confirmation first; the order code is read when the positive
                // button is pressed, so the page current at that moment is refused.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.txt_tips));
                builder.setMessage(getString(R.string.txt_order_tips_refuse));
                builder.setNegativeButton(getString(R.string.txt_cancel), null);
                builder.setPositiveButton(getString(R.string.txt_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        mOrderPresenter.denied(orderList.get(mViewPager.getCurrentItem()).getOrderCode());
                    }
                });
                builder.show();
                break;
            case R.id.accept:
                // Accepting sends the current page's order straight to the presenter, with no
                // confirmation.
                accept(orderList.get(mViewPager.getCurrentItem()).getOrderCode());
                break;
        }
    }

    /**
     * 同意接单
     *
     * @param orderCode
     */
    private void accept(String orderCode) {
        showLoading();

        mOrderPresenter.accept(orderCode);
    }

    /**
     * 通过orderCode删除缓存中的数据，pageAdapter中的数据及对话框上列表中的数据
     *
     * @param orderCode
     */
    private void recycleOrder(String orderCode) {
        //删除列表中的单
        for (int i = 0; i < orderList.size(); i++) {
            NoticeOrderInfoBean orderInfo = orderList.get(i);

            // Only the first order with a matching code is removed, then the loop stops.
            if (orderInfo.getOrderCode().equals(orderCode)) {
                orderList.remove(i);
                setOrderNum();
                break;
            }
        }
        // When the last order goes, the card is not taken out of the adapter; onBackPressed is
        // called instead.
        if (orderList.size() == 0) {
            onBackPressed();
        } else {
            // The page is found by the order stored in its tag, not by index, so it is located
            // even when its position differs from the removed list index.
            pageAdapter.delete(pageAdapter.getItemByOrderCode(orderCode));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the dialog can only be left through the order flow, which
        // calls onBackPressed directly.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Pager adapter whose pages are the views themselves; each change calls notifyDataSetChanged
     * and, through getItemPosition, rebuilds every page.
     */
    class PageAdapter extends PagerAdapter {
        private List<View> list;
        private int mChildCount = 0;

        /**
         * Keeps the caller's list, not a copy, so append and delete also change the activity's
         * views list.
         */
        public PageAdapter(List<View> list) {
            this.list = list;
        }

        /**
         * 添加项
         *
         * @param view
         */
        public void append(View view) {
            list.add(view);
            notifyDataSetChanged();
        }

        /**
         * 获取列表
         *
         * @return
         */
        public List<View> getList() {
            return list;
        }

        /**
         * 删除项
         *
         * @param view
         */
        public void delete(View view) {
            list.remove(view);
            notifyDataSetChanged();
        }

        public void delete(int position) {
            list.remove(position);
            notifyDataSetChanged();
        }

        /**
         * 通过orderCode获取对应项
         *
         * @param orderCode
         * @return
         */
        public View getItemByOrderCode(String orderCode) {
            for (View view : list) {
                if (orderCode.equals(((NoticeOrderInfoBean) view.getTag()).getOrderCode())) {
                    return view;
                }
            }
            return null;
        }

        public void update(List<View> views) {
            // Clears first and then adds the given views, replacing every page before notifying.
            list.clear();
            list.addAll(views);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is attached here and detached in destroyItem, so a page view has no parent
            // whenever it is added again.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
            // which is how appended and deleted views show up.
            return POSITION_NONE;
        }
    }

    /**
     * Lists the remaining form fields of one order, showing image fields as a horizontal strip and
     * all others as label and value rows.
     */
    class BizRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<NoticeOrderInfoBean.DynamicForm> mList;
        private Context mContext;
        private LayoutInflater mInfoInflater;
        /**
         * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private final int VIEW_IMG = 0;
        private final int VIEW_TXT = 1;
        private final int VIEW_DESC = 2;
        private LinearLayoutManager mImageLayoutManager;

        public BizRecycleAdapter(Context context, List<NoticeOrderInfoBean.DynamicForm> list) {
            this.mContext = context;
            this.mList = list;
            mInfoInflater = LayoutInflater.from(mContext);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType yields only VIEW_TXT or VIEW_IMG, and each has a case below that
            // sets the holder.
            RecyclerView.ViewHolder holder = null;

            switch (viewType) {
                //文字
                case VIEW_TXT:
                    View view = mInfoInflater.inflate(R.layout.order_biz_list_item, null);
                    TextHolder txtHolder = new TextHolder(view);
                    //label识别
                    txtHolder.mLabel = (TextView) view.findViewById(R.id.label);
                    //value识别
                    txtHolder.mValue = (TextView) view.findViewById(R.id.value);
                    holder = txtHolder;
                    break;
                //整幅图片
                case VIEW_IMG:
                    view = mInfoInflater.inflate(R.layout.order_biz_list_item_img, null);
                    ImageHolder imgHolder = new ImageHolder(view);
                    holder = imgHolder;
                    imgHolder.mLabel = (TextView) view.findViewById(R.id.label);
                    imgHolder.mImgList = (RecyclerView) view.findViewById(R.id.images);

                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            NoticeOrderInfoBean.DynamicForm item = mList.get(position);
            if (holder instanceof TextHolder) {
                ((TextHolder) holder).mLabel.setText(item.getLabel());
                ((TextHolder) holder).mValue.setText(item.getValue());
            } else if (holder instanceof ImageHolder) {
                ((ImageHolder) holder).mLabel.setText(item.getLabel());

                // A new horizontal layout manager and image adapter are made on every bind; the
                // value is split on commas, so "a.jpg,b.jpg" gives two thumbnails.
                if (!TextUtils.isEmpty(item.getValue())) {
                    mImageLayoutManager = new LinearLayoutManager(mContext);
                    mImageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    ((ImageHolder) holder).mImgList.setLayoutManager(mImageLayoutManager);
                    ((ImageHolder) holder).mImgList.setAdapter(new OrderImgAdapter(mContext, item.getValue().split(",")));
                }
            }

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The starting 0 is overwritten in every branch: image and images fields get VIEW_IMG,
            // any other type VIEW_TXT.
            int viewType = 0;
            NoticeOrderInfoBean.DynamicForm item = mList.get(position);
            switch (item.getDataType()) {
                case image:
                case images:
                    viewType = VIEW_IMG;
                    break;
                default:
                    viewType = VIEW_TXT;
                    break;
            }
            return viewType;
        }

        class TextHolder extends RecyclerView.ViewHolder {
            TextView mLabel;
            TextView mValue;

            public TextHolder(View itemView) {
                super(itemView);
            }

        }

        class ImageHolder extends RecyclerView.ViewHolder {
            TextView mLabel;
            RecyclerView mImgList;

            public ImageHolder(View itemView) {
                super(itemView);
            }


        }
    }

    /**
     * Shows the image URIs of one form field as thumbnails, with each one opening a gallery.
     */
    class OrderImgAdapter extends RecyclerView.Adapter<OrderImgAdapter.ImageViewHolder> {

        private String[] mImgsUri;
        private Context mContext;
        private LayoutInflater mInflater;

        public OrderImgAdapter(Context context, String[] imgsUri) {
            this.mImgsUri = imgsUri;
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageViewHolder holder;
            View view = mInflater.inflate(R.layout.order_biz_img_list, null);

            holder = new ImageViewHolder(view);
            holder.mImg = (ImageView) view.findViewById(R.id.img);

            return holder;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Each cell loads its own URI; a click opens a new GalleryDialog with all of this
            // field's URIs, not just the one tapped.
            ImageUtils.loader(mImgsUri[position], holder.mImg);
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGalleryDialog = new GalleryDialog(UnhandleOrderActivity.this, mImgsUri);
                    mGalleryDialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One cell per URI in the split value.
            return mImgsUri.length;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg;

            public ImageViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
