/*
 * Lets the shop add businesses from the catalogue and remove ones it already has. The shop's
 * current businesses arrive as an intent extra and are indexed by code on a worker thread. The
 * catalogue is fetched, its non-special sub items are attached under their main items off the UI
 * thread, and rows of checkboxes are drawn, each pre-checked when its code is in the index.
 * Checking a box opens BizSettingActivity for a result. A RESULT_OK reply refetches all of the
 * shop's businesses, merges any new codes into the index and redraws. Unchecking an owned business
 * asks before disabling it, and cancelling re-checks the box without reopening the settings page.
 */
package com.gallevik.merchant.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.BizInfoBean;
import com.gallevik.merchant.app.bean.BizListBean;
import com.gallevik.merchant.app.eventbus.CancelBizSettingEvent;
import com.gallevik.merchant.app.mvp.model.imp.BizMangeModelImp;
import com.gallevik.merchant.app.mvp.presenter.IBizListPresenter;
import com.gallevik.merchant.app.mvp.presenter.IBizMangePresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.BizListPresenterImp;
import com.gallevik.merchant.app.mvp.presenter.imp.BizMangePresenterImp;
import com.gallevik.merchant.app.mvp.view.IBizListView;
import com.gallevik.merchant.app.mvp.view.IBizMangeView;
import com.gallevik.merchant.app.utils.BizUtils;
import com.gallevik.merchant.app.utils.DensityUtils;
import com.gallevik.merchant.app.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BizAddActivity extends BaseActivity implements IBizListView, IBizMangeView, View.OnClickListener {

    /**
     * Intent extra key under which the caller passes a serializable ArrayList of the shop's
     * BizInfoBean entries.
     */
    public static final String SHOP_BIZ_LIST = "shop_biz";

    private IBizListPresenter mBizListPresenter;
    private IBizMangePresenter mBizMangePresenter;

    private LinearLayout mBizListGroup;

    private Button mSaveBtn;

    private List<BizListBean.BizItem> selectedBiz = new ArrayList<>();
    /**
     * Set just before a programmatic re-check so the checkbox listener returns once instead of
     * opening the settings page.
     */
    private boolean isAutoSelected = false;

    /**
     * Request code for BizSettingActivity; only a RESULT_OK reply with this code triggers a
     * reload.
     */
    public final int REQUEST_ADD_BIZ = 1;

    /**
     * The shop's businesses keyed by biz code; catalogue sub item ids are looked up here, so it
     * decides which boxes start checked and which unchecks ask before disabling.
     */
    private Map<String, BizInfoBean> mMyBizMap;
    /**
     * Raw list taken from the intent; it is null when the caller sent no extra, and the index then
     * stays empty.
     */
    private ArrayList<BizInfoBean> mMyBizList;

    @Override
    public int setTitleText() {
        return R.string.txt_add_biz;
    }

    @Override
    public int initContent() {
        return R.layout.activity_add_biz;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mBizListPresenter = new BizListPresenterImp(this);
        mBizMangePresenter = new BizMangePresenterImp(this);
        mBizListGroup = (LinearLayout) findViewById(R.id.list_biz);
        mSaveBtn = (Button) findViewById(R.id.biz_save);
        mSaveBtn.setOnClickListener(this);
        // The cast expects the extra, when present, to be an ArrayList of BizInfoBean; any other
        // type throws ClassCastException here.
        mMyBizList = (ArrayList<BizInfoBean>) getIntent().getSerializableExtra(SHOP_BIZ_LIST);
        mMyBizMap = new HashMap<>();
        // Builds the code index off the UI thread; a later entry with the same code overwrites an
        // earlier one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMyBizList == null) return;
                for (BizInfoBean biz : mMyBizList) {
                    mMyBizMap.put(biz.getBiz().getCode(), biz);
                }
            }
        }).start();

        loadData();
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void loadData() {
        // Each call queues a fresh catalogue fetch, and its reply redraws the whole tree.
        mBizListGroup.post(new Runnable() {
            @Override
            public void run() {
                mBizListPresenter.getBizList();
            }
        });
    }

    @Override
    public void onError(String msg) {
        hideLoading();
        showError(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CancelBizSettingEvent event) {
    }

    @Override
    public void onGetBizList(BizListBean bizlist) {
        final List<BizListBean.BizItem> main = bizlist.getMainbiz().getData();
        // Unlike the base list screen, sub items come from the non-special group, so only those
        // can be added here.
        final List<BizListBean.BizItem> sub = bizlist.getNotspecialbiz().getData();
        // Each main item collects the sub items whose refer equals its id, and the draw is then
        // posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BizListBean.BizItem mainItem : main) {
                    String sid = mainItem.getId();
                    for (BizListBean.BizItem subItem : sub) {
                        if (subItem.getRefer().equals(sid)) {
                            mainItem.getSubBiz().add(subItem);
                        }
                    }
                }
                mBizListGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        drawBizList(main);
                    }
                });
            }
        }).start();
    }

    private void drawBizList(final List<BizListBean.BizItem> bizlist) {
        // Clears the old rows first, because a reload after adding a business redraws the whole
        // tree.
        mBizListGroup.removeAllViews();
        // 10 dp converted to pixels, used as the top margin above each main group.
        int margin = DensityUtils.dp2px(this, 10);
        // One LayoutParams object is shared by every main row, so all rows get the same margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, margin, 0, 0);
        for (int i = 0; i < bizlist.size(); i++) {
            final BizListBean.BizItem item = bizlist.get(i);
            View mainItem = getLayoutInflater().inflate(R.layout.add_biz_list_item, null);
            TextView bizName = (TextView) mainItem.findViewById(R.id.name);
            bizName.setText(item.getName());
            // The header background colour is chosen from the main item's id.
            bizName.setBackgroundResource(BizUtils.getBizColor(item.getId()));
            LinearLayout childGroup = (LinearLayout) mainItem.findViewById(R.id.sublist_group);
            List<BizListBean.BizItem> subDataList = item.getSubBiz();
            for (int j = 0; j < subDataList.size(); j++) {
                final BizListBean.BizItem subData = subDataList.get(j);
                View subItem = getLayoutInflater().inflate(R.layout.biz_sub_list_item, null);
                final CheckBox subCheck = (CheckBox) subItem.findViewById(R.id.sub_name);
                // The initial state is set before the listener is attached, so it does not fire
                // for this.
                subCheck.setChecked(mMyBizMap.containsKey(subData.getId()));
                subCheck.setText(subData.getName());
                subCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // A user check builds a new business from the sub item's id and name, with
                        // the main item's name as its parent name, and opens the settings page for
                        // it.
                        if (b) {
                            if (isAutoSelected) {
                                // re-check after a cancelled removal, nothing else to do
                                isAutoSelected = false;
                                return;
                            } else {
                                BizInfoBean bizInfo = new BizInfoBean();
                                BizInfoBean.BizBean biz = new BizInfoBean.BizBean();
                                biz.setCode(subData.getId());
                                biz.setPname(item.getName());
                                biz.setName(subData.getName());
                                bizInfo.setBiz(biz);
                                Intent intent = new Intent(BizAddActivity.this, BizSettingActivity.class);
                                intent.putExtra("biz_info", bizInfo);
                                intent.putExtra("from", BizSettingActivity.From.AddPage);
                                // The reply arrives in onActivityResult under REQUEST_ADD_BIZ.
                                startActivityForResult(intent, REQUEST_ADD_BIZ);
                            }
                        } else {
                            // Unchecking asks for confirmation only when the code is already one
                            // of the shop's businesses; otherwise nothing is sent.
                            final BizInfoBean bizInfo = mMyBizMap.get(subData.getId());
                            if (bizInfo != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BizAddActivity.this);
                                builder.setTitle(getString(R.string.txt_tips));
                                builder.setMessage(getString(R.string.txt_tips_cancel_biz));
                                builder.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The flag is set before re-checking so that the callback
                                        // this triggers is absorbed instead of opening the
                                        // settings page.
                                        isAutoSelected = true;
                                        subCheck.setChecked(true);
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.txt_sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoading();
                                        // Disables by the shop business's own id, not by the
                                        // catalogue code.
                                        mBizMangePresenter.setBizSwitch(bizInfo.getId(), false);
                                    }
                                });
                                builder.show();
                            }
                        }
                        L.i("" + selectedBiz.size());
                    }
                });
                childGroup.addView(subItem);
            }
            mBizListGroup.addView(mainItem, lp);
        }
        // Ends any loading shown before a reload; the first load in initView shows none.
        hideLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Save only closes the screen; this activity sends nothing further when it is pressed.
            case R.id.biz_save:
                finish();
                break;
        }
    }

    @Override
    public void onGetMyBizList(List<BizInfoBean> bizList) {
        // Adds only codes not yet in the index and keeps existing entries, so the index only
        // grows; the catalogue is then fetched again and redrawn.
        for (BizInfoBean myBiz : bizList) {
            if (!mMyBizMap.containsKey(myBiz.getBiz().getCode())) {
                mMyBizMap.put(myBiz.getBiz().getCode(), myBiz);
            }
        }
        loadData();
    }

    @Override
    public void onAddSuccess() {
        hideLoading();
    }

    @Override
    public void setBizSuccess() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_BIZ:
                    showLoading();
                    // Fetches all of the shop's businesses, whatever their status, so the newly
                    // added one can be merged into the index.
                    mBizMangePresenter.getMyBizList(BizMangeModelImp.BizStatus.All);
                    break;
            }
        }
    }

    /**
     * Each enable or disable result only ends loading; the checkbox keeps the state the user left
     * it in.
     */
    @Override
    public void onBizEnableSuccess() {
        hideLoading();
    }

    @Override
    public void onBizDisEnableSuccess() {
        hideLoading();
    }

    @Override
    public void onBizEnableFailed() {
        hideLoading();
    }

    @Override
    public void onBizDisEnableFailed() {
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
