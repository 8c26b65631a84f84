/*
 * Shows one platform promotion, identified by the id passed under DynamicFragment.KEY_DYNAMIC_ID,
 * and lets the merchant join it. initView stores the id, asks the presenter for the detail through
 * a runnable posted to the image view, and sends a join request on each button tap. The presenter
 * answers through the IDynamicView callbacks, which load the promotion image, show a
 * JoinSuccessDialog or display the error.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.DynamicBean;
import com.gallevik.merchant.app.fragment.DynamicFragment;
import com.gallevik.merchant.app.mvp.presenter.IDynamicPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.DynamicPresenterImp;
import com.gallevik.merchant.app.mvp.view.IDynamicView;
import com.gallevik.merchant.app.utils.ImageUtils;
import com.gallevik.merchant.app.widget.JoinSuccessDialog;

public class DynamicDetailActivity extends BaseActivity implements IDynamicView {
    private ImageView mIcon;
    private Button mJoin;
    private IDynamicPresenter mDynamicPresenter;
    /**
     * Promotion id; 0 when the intent has no extra, and even then it is sent to the presenter.
     */
    private long pid;

    @Override
    public int initContent() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    public int setTitleText() {
        return R.string.txt_activity_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pid = getIntent().getLongExtra(DynamicFragment.KEY_DYNAMIC_ID, 0);
        mDynamicPresenter = new DynamicPresenterImp(this);
        mJoin = (Button) findViewById(R.id.join);
        mIcon = (ImageView) findViewById(R.id.icon);
        // Posting to the view runs the request later on the main thread, after initView has
        // returned.
        mIcon.post(new Runnable() {
            @Override
            public void run() {
                mDynamicPresenter.getDynamicDetail(pid);
            }
        });
        mJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new join request; the button is not disabled in the meantime.
                mDynamicPresenter.join(pid);
            }
        });
    }

    @Override
    public void onGetDynamicDetail(DynamicBean bean) {
        ImageUtils.loader(bean.getPlatPromotion().getImg(), mIcon);
    }

    @Override
    public void onJoinSuccess() {
        JoinSuccessDialog joinSuccessDialog = new JoinSuccessDialog(DynamicDetailActivity.this);
        joinSuccessDialog.show();
    }

    @Override
    public void onGetDynamicList(BaseListResultBean<DynamicBean> result) {
    }

    @Override
    public void onError(String msg) {
        showError(msg);
    }
}
