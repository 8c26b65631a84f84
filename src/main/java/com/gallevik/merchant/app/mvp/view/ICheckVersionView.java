/*
 * View callback that receives the version information when a version check finishes.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.VersionBean;

public interface ICheckVersionView extends BaseView {
    void onCheckVersionFinish(VersionBean version);
}
