/*
 * Lets the user pick a subset of the shop's active businesses and returns their codes. Codes
 * passed in as "selected_biz" seed mSelectedBiz. After layout the presenter fetches the active
 * businesses, and onGetMyBizList adds one checkbox row per business, pre-checked when its code is
 * already selected. Checkbox changes add or remove the code without creating duplicates. The title
 * action checks every row, and submit returns the list under KEY_SELECTED_BIZ with RESULT_OK and
 * then goes back.
 */
package com.gallevik.merchant.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.BizInfoBean;
import com.gallevik.merchant.app.bean.BizListBean;
import com.gallevik.merchant.app.mvp.model.imp.BizMangeModelImp;
import com.gallevik.merchant.app.mvp.presenter.IBizMangePresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.BizMangePresenterImp;
import com.gallevik.merchant.app.mvp.view.IBizMangeView;
import com.gallevik.merchant.app.utils.L;
import com.gallevik.merchant.app.widget.AbsViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class BizListActivity extends BaseActivity implements View.OnClickListener, IBizMangeView {
    /**
     * Result extra key; its value is the ArrayList of chosen biz codes.
     */
    public static final String KEY_SELECTED_BIZ = "biz_list";
    private IBizMangePresenter mBizMangePresenter;
    public LinearLayout mBizListGroup;
    /**
     * Selected biz codes in the order they were checked, with no duplicates; this list is what
     * submit returns.
     */
    private ArrayList<String> mSelectedBiz;
    /**
     * Shared by every row: full width, with height wrapping the content.
     */
    private LinearLayout.LayoutParams mItemLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private List<BizListBean.BizItem> mBizList;
    private TextView mSelectAll;


    @Override
    public int setTitleText() {
        return R.string.txt_select_biz;
    }

    @Override
    public void initTitle() {
        // Uses the title bar view with id function_map as a select-all button.
        mSelectAll = (TextView) findViewById(R.id.function_map);
        mSelectAll.setOnClickListener(this);
        mSelectAll.setText("全选");
        mSelectAll.setOnClickListener(this);
    }

    @Override
    public int initContent() {
        return R.layout.activity_biz_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Codes the caller chose earlier; with no extra, the selection starts empty.
        mSelectedBiz = (ArrayList<String>) getIntent().getSerializableExtra("selected_biz");
        if (mSelectedBiz == null) {
            mSelectedBiz = new ArrayList<>();
        }
        mBizMangePresenter = new BizMangePresenterImp(this);
        mBizListGroup = (LinearLayout) findViewById(R.id.list_biz);
        (findViewById(R.id.submit)).setOnClickListener(this);
        mBizListGroup.post(new Runnable() {
            @Override
            public void run() {
                // Only active businesses are listed, unlike the add screen, which loads all of
                // them.
                mBizMangePresenter.getMyBizList(BizMangeModelImp.BizStatus.Active);
            }
        });
    }

    public static final int SELECT_BIZ_CODE = 1319;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.function_map:
                // Checking each row runs its listener, which adds that row's code, so select-all
                // fills mSelectedBiz too; rows that are already checked fire no change.
                for (int i = 0; i < mBizListGroup.getChildCount(); i++) {
                    ((CheckBox) mBizListGroup.getChildAt(i).findViewById(R.id.select_all)).setChecked(true);
                }
                break;
            case R.id.submit:
                // The result holds the whole selection, which may be empty.
                Intent intent = new Intent();
                intent.putExtra(KEY_SELECTED_BIZ, mSelectedBiz);
                setResult(RESULT_OK, intent);
                // setResult has already run, so the result is in place when the activity closes.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onGetMyBizList(final List<BizInfoBean> bizList) {
        // Rows are appended to the group, which is filled by the single request queued in
        // initView.
        for (int i = 0; i < bizList.size(); i++) {
            BizInfoBean mBizInfo = bizList.get(i);
            View mainItem = getLayoutInflater().inflate(R.layout.my_biz_list_item, null);
            TextView name = (TextView) mainItem.findViewById(R.id.name);
            final CheckBox radio = (CheckBox) mainItem.findViewById(R.id.select_all);
            final String bizCode = mBizInfo.getBiz().getCode();
            // The checked state is set before the listener is attached, so preselected codes are
            // not added a second time.
            radio.setChecked(mSelectedBiz.contains(bizCode));
            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        addBiz(bizCode);
                    } else {
                        removeBiz(bizCode);
                    }
                    // In debug builds, logs the name of each selected business by matching its
                    // code against this list.
                    if (App.Debug) {
                        for (String itemId : mSelectedBiz) {
                            for (BizInfoBean biz : bizList) {
                                if (itemId.equals(biz.getBiz().getCode())) {
                                    L.i("选中了--" + biz.getBiz().getName());
                                }
                            }
                        }
                    }
                }
            });
            name.setText(mBizInfo.getBiz().getName());
            mBizListGroup.addView(mainItem, mItemLp);
        }
    }

    /**
     * Adds the code only if it is absent; checking code A twice leaves the list as [A].
     */
    private void addBiz(String biz) {
        if (!mSelectedBiz.contains(biz)) {
            mSelectedBiz.add(biz);
        }
    }

    @Override
    public void onAddSuccess() {

    }

    @Override
    public void setBizSuccess() {

    }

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
     * Removes the one occurrence that addBiz allows; an absent code is ignored.
     */
    private void removeBiz(String biz) {
        if (mSelectedBiz.contains(biz)) {
            mSelectedBiz.remove(biz);
        }
    }

    @Override
    public void onError(String msg) {
        showError(msg);
    }

    /**
     * Adapter for sub item checkboxes that keeps each item's selected flag and mSelectedBiz in
     * step, keyed by item id.
     */
    class SublistAdapter extends AbsViewHolderAdapter<BizListBean.BizItem> {

        public SublistAdapter(Context context, List<BizListBean.BizItem> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, final BizListBean.BizItem itemData) {
            CheckBox sub = (CheckBox) getViewFromHolder(R.id.sub_name);
            // A selected id forces the flag on; an unselected id keeps whatever flag the item
            // already had.
            if (mSelectedBiz.contains(itemData.getId())) {
                itemData.setSelected(true);
            }
            sub.setChecked(itemData.isSelected());
            sub.setText(itemData.getName());
            sub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The item's flag follows the box, so a rebound row shows the last state the
                    // user chose.
                    itemData.setSelected(b);
                    if (b) {
                        if (!mSelectedBiz.contains(itemData.getId())) {
                            mSelectedBiz.add(itemData.getId());
                        }
                    } else {
                        if (mSelectedBiz.contains(itemData.getId())) {
                            mSelectedBiz.remove(itemData.getId());
                        }
                    }
                }
            });
        }
    }
}
