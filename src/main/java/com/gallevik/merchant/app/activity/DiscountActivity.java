/*
 * Lists the current store's discount campaigns and offers two entry points to create one, plus
 * per-row actions to edit a campaign or view its business scope. initView creates the presenter,
 * sets up pull-to-refresh and starts loading. The list is fetched for the store id that App holds
 * at the moment the request runs. Each result from onGetDiscountList builds a fresh
 * DiscountListAdapter, so there is no paging or incremental update. Reloads come from the swipe
 * gesture and from NewDiscountEvent, which is delivered on the main thread while the activity is
 * registered between initView and onDestroy.
 */
package com.gallevik.merchant.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.DiscountConstant;
import com.gallevik.merchant.app.bean.DiscountInfoBean;
import com.gallevik.merchant.app.eventbus.NewDiscountEvent;
import com.gallevik.merchant.app.mvp.presenter.IDiscountPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.DiscountPresenterImp;
import com.gallevik.merchant.app.mvp.view.IDiscountView;
import com.gallevik.merchant.app.utils.DateUtils;
import com.gallevik.merchant.app.widget.BizScopeDialog;

import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscountActivity extends BaseActivity implements View.OnClickListener, IDiscountView {
    private TextView mAdd;

    @Override
    public void initTitle() {
        mAdd = (TextView) findViewById(R.id.function_map);
        mAdd.setOnClickListener(this);
        mAdd.setText(R.string.txt_add);
    }

    @Override
    public int initContent() {
        return R.layout.activity_discount;
    }

    @Override
    public int setTitleText() {
        return R.string.txt_discount;
    }

    private IDiscountPresenter mDiscountPresenter;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public void initView(Bundle savedInstanceState) {

        mDiscountPresenter = new DiscountPresenterImp(this);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // The refresh spinner cycles between the primary colour and a light gray.
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.gray_light));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDate();
            }
        });
        mDiscountList = (RecyclerView) findViewById(R.id.discount_list);
        LinearLayoutManager childManager = new LinearLayoutManager(this);
        mDiscountList.setLayoutManager(childManager);
        mDiscountList.setNestedScrollingEnabled(false);
        findViewById(R.id.add).setOnClickListener(this);
        // The first load uses the loading overlay rather than the pull spinner; onGetDiscountList
        // and onError hide it.
        showLoading();
        loadDate();
        EventBus.getDefault().register(this);
    }

    /**
     * The request is posted to the list's message queue, and the store id is read when the
     * Runnable runs, not when it is posted.
     */
    private void loadDate() {
        mDiscountList.post(new Runnable() {
            @Override
            public void run() {
                mDiscountPresenter.getDiscountList(App.getStoreInfo().getSid());
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so the
     * reload starts on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewDiscountEvent event) {
        loadDate();
    }

    @Override
    public void onError(String msg) {
        mRefreshLayout.setRefreshing(false);
        hideLoading();
        showError(mRefreshLayout, msg);
    }

    /**
     * A new adapter is set for every result, so the whole list is rebuilt from this response
     * alone.
     */
    @Override
    public void onGetDiscountList(List<DiscountInfoBean> list) {
        mRefreshLayout.setRefreshing(false);
        mDiscountList.setAdapter(new DiscountListAdapter(this, list));
        hideLoading();
    }

    @Override
    public void addSuccess() {

    }

    @Override
    public void updateSuccess() {

    }

    @Override
    public void cancelSuccess() {

    }


    /**
     * The adapter is an inner class, so its click handlers can reach the activity's shared
     * mBizScopeDialog and toDiscountAdd.
     */
    class DiscountListAdapter extends RecyclerView.Adapter<DiscountListAdapter.DiscountViewHolder> {
        private List<DiscountInfoBean> list;
        private LayoutInflater mInflater;
        private Context mContext;
        private String mTxtTo;
        private String allowance;

        /**
         * The "to" and allowance strings are read once here instead of on every bind.
         */
        public DiscountListAdapter(Context context, List<DiscountInfoBean> list) {
            this.list = list;
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mTxtTo = mContext.getString(R.string.txt_to);
            allowance = mContext.getString(R.string.txt_allowance);
        }

        @Override
        public DiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.discount_list_item, parent, false);
            DiscountViewHolder holder = new DiscountViewHolder(view);
            holder.mIcon = (ImageView) view.findViewById(R.id.icon);
            holder.mTitle = (TextView) view.findViewById(R.id.title);
            holder.mCondition = (TextView) view.findViewById(R.id.cond);
            holder.mTime = (TextView) view.findViewById(R.id.time);
            holder.mOperation = (TextView) view.findViewById(R.id.operation);
            holder.mStatus = (TextView) view.findViewById(R.id.discount_status);
            holder.mMode = (TextView) view.findViewById(R.id.discount_mode);
            return holder;
        }

        @Override
        public void onBindViewHolder(DiscountViewHolder holder, int position) {
            final DiscountInfoBean info = list.get(position);
            holder.mTitle.setText(info.getTitle());
            StringBuffer sb = new StringBuffer();
            // The limit descriptions are joined with "·" between them and no trailing separator,
            // so [A, B, C] gives "A·B·C", and an empty list leaves the text empty.
            for (int i = 0; i < info.getLimitsDesc().size(); i++) {
                if (i == info.getLimitsDesc().size() - 1) {
                    sb.append(info.getLimitsDesc().get(i));
                } else {
                    sb.append(info.getLimitsDesc().get(i) + "·");
                }
            }
            holder.mCondition.setText(sb.toString());
            String duration;
            // If either timestamp fails to convert, the stack trace is printed and the time view
            // is left as it was.
            try {
                duration = DateUtils.longToString(info.getBegin()) + mTxtTo + DateUtils.longToString(info.getEnd());
                holder.mTime.setText(duration);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The status label comes from STATUS_MAP, keyed by the campaign's active state.
            holder.mStatus.setText(DiscountConstant.STATUS_MAP.get(info.getActive()));
            // Money mode builds its label plus the amount and currency text, and Percent mode
            // fills the allowance format with the percent and adds the sign; any other mode leaves
            // mode null, which is then set as the text.
            String mode = null;
            switch (info.getMode()) {
                case Money:
                    mode = mContext.getString(R.string.txt_discount_money);
                    mode += mContext.getString(R.string.txt_discount) + info.getAmount() + mContext.getString(R.string.txt_rmb);
                    break;
                case Percent:
                    mode = mContext.getString(R.string.txt_discount_proportion);
                    mode += String.format(allowance, info.getPercent());
                    mode += mContext.getString(R.string.txt_sign);
                    break;
            }
            holder.mMode.setText(mode);
            // Active, InDuration and Audit rows offer the business scope viewer, while Disable and
            // Expired rows offer editing; any other state blanks the button and disables it.
            switch (info.getActive()) {
                case Active:
                    seeBiz(holder.mOperation, info);
                    break;
                case Disable:
                    edit(holder.mOperation, info);
                    break;
                case Expired:
                    edit(holder.mOperation, info);
                    break;
                case InDuration:
                    seeBiz(holder.mOperation, info);
                    break;
                case Audit:
                    seeBiz(holder.mOperation, info);
                    break;
                default:
                    holder.mOperation.setText("");
                    holder.mOperation.setEnabled(false);
                    break;
            }

            switch (info.getType()) {
                case First:
                    holder.mIcon.setImageResource(R.drawable.icon_new);
                    break;
                case VIP:
                    holder.mIcon.setImageResource(R.drawable.v);
                    break;
                case Percent:
                    holder.mIcon.setImageResource(R.drawable.per);
                    break;
                case Number:
                    holder.mIcon.setImageResource(R.drawable.subtract);
                    break;
            }
        }

        /**
         * Editing reopens DiscountAddActivity in edit mode and passes it this row's bean.
         */
        private void edit(TextView oper, final DiscountInfoBean info) {
            oper.setText(R.string.txt_edit);
            oper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toDiscountAdd(true, info);
                }
            });
        }

        /**
         * One dialog is kept on the activity and shared by all rows, created on first use and
         * refilled with the tapped row's scope each time.
         */
        private void seeBiz(TextView oper, final DiscountInfoBean info) {
            oper.setText(R.string.txt_see_biz_scope);
            oper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBizScopeDialog == null) {
                        mBizScopeDialog = new BizScopeDialog(DiscountActivity.this);
                    }
                    mBizScopeDialog.update(info.getBizScopeDesc());
                    mBizScopeDialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class DiscountViewHolder extends RecyclerView.ViewHolder {
            ImageView mIcon;
            TextView mTitle;
            TextView mCondition;
            TextView mTime;
            TextView mOperation;
            TextView mStatus;
            TextView mMode;

            public DiscountViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private RecyclerView mDiscountList;
    private BizScopeDialog mBizScopeDialog;

    @Override
    public void onClick(View view) {
        // The in-page add button and the title button both open the add screen in create mode.
        switch (view.getId()) {
            case R.id.add: {
                toDiscountAdd(false, null);
            }
            break;
            case R.id.function_map:
                toDiscountAdd(false, null);
                break;
        }
    }

    /**
     * The bean is attached only in edit mode, so passing null for info is fine when isEdit is
     * false.
     */
    public void toDiscountAdd(boolean isEdit, DiscountInfoBean info) {
        Intent intent = new Intent(this, DiscountAddActivity.class);
        intent.putExtra("is_edit", isEdit);
        if (isEdit) {
            intent.putExtra("discount_info", info);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops NewDiscountEvent from reaching this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
