/*
 * Base for screens that show the business catalogue as a two-level tree. initView creates the list
 * presenter and queues a request that shows loading and asks for the catalogue. onGetBizList
 * attaches each sub item to the main item whose id equals its refer value, doing the matching on a
 * worker thread. It then posts the main list back to the UI thread for the subclass's drawBizList.
 * Sub items whose refer matches no main id are left out of the tree.
 */
package com.gallevik.merchant.app.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.BizListBean;
import com.gallevik.merchant.app.mvp.presenter.IBizListPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.BizListPresenterImp;
import com.gallevik.merchant.app.mvp.view.IBizListView;

import java.util.List;

public abstract class BaseBizListActivity extends BaseActivity implements IBizListView {
    private IBizListPresenter mBizListPresenter;
    public LinearLayout mBizListGroup;

    @Override
    public void initView(Bundle savedInstanceState) {
        mBizListPresenter = new BizListPresenterImp(this);
        mBizListGroup = (LinearLayout) findViewById(R.id.list_biz);
        // Posting puts the request on the UI thread's queue, so showLoading and the fetch run
        // after initView returns.
        mBizListGroup.post(new Runnable() {
            @Override
            public void run() {
                showLoading();
                mBizListPresenter.getBizList();
            }
        });
    }

    @Override
    public void onGetBizList(BizListBean bizlist) {
        final List<BizListBean.BizItem> main = bizlist.getMainbiz().getData();
        final List<BizListBean.BizItem> sub = bizlist.getSubbiz().getData();
        // Matching compares every pair, so 5 main and 40 sub items make 200 refer checks; that
        // work stays off the UI thread.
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
                // Views may only be touched on the UI thread, so the draw is posted back through
                // the list layout.
                mBizListGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        drawBizList(main);
                    }
                });
            }
        }).start();
    }

    /**
     * Receives main items whose sub lists already hold their children; subclasses build the rows.
     */
    public abstract void drawBizList(List<BizListBean.BizItem> bizList);
}
