/*
 * View callback receiving the list of store types after a presenter loads them.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.StoreTypeBean;

import java.util.List;

public interface IStoreTypeView extends BaseView {
    void onGetStoreType( List<StoreTypeBean>  storeTypeBeans);
}
