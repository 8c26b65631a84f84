/*
 * Shows a list of navigation apps and opens an external app routed to a fixed end point. In
 * initContent it checks, for each of three package names, whether that app is installed. An
 * installed app's button gets a handler that launches the app's URI scheme with the end point's
 * latitude and longitude and then dismisses. A missing app's button is removed from the button
 * group. If only one child is left in the group, the cancel button is relabelled and a long toast
 * says that no navigation app is installed.
 */
package com.gallevik.merchant.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.MobileUtils;
import com.gallevik.merchant.app.utils.T;

public class NavigationAppListDialog extends BaseDropListDialog implements View.OnClickListener {
    private Button mAmap;
    private Button mBaiduMap;
    private Button mTencentMap;
    private ViewGroup mMapGroup;
    private Button mCancel;
    /**
     * The destination is read when a button is clicked, not at construction, so it must be
     * non-null by the time a map button is tapped.
     */
    private LatLng mEndPoint;

    private Activity mContext;
    private final String PACKAGENAME_BAIDU_MAP      = "com.baidu.BaiduMap";
    private final String PACKAGENAME_AMAP           = "com.autonavi.minimap";
    private final String PACKAGENAME_TENCENT_MAP    = "com.tencent.map";



    public NavigationAppListDialog(@NonNull Activity context,LatLng endPoint) {
        super(context);
        mContext = context;
        mEndPoint = endPoint;
    }

    @Override
    public int setContentLayout() {
        return R.layout.dialog_navigation_app;
    }

    @Override
    public void initContent() {
        init();
    }

    private void init() {
        mCancel = (Button) findViewById(R.id.cancel);
        // The onClick switch acts only on the cancel id. Map buttons get their own handlers below.
        mCancel.setOnClickListener(this);
        mAmap = (Button) findViewById(R.id.amap);
        mBaiduMap = (Button) findViewById(R.id.baidu);
        mTencentMap = (Button) findViewById(R.id.tencent);
        mMapGroup = (ViewGroup) findViewById(R.id.map_item_group);
        mAmap.setOnClickListener(this);
        mBaiduMap.setOnClickListener(this);
        // Outside touches close the list.
        setOutSideCancelable(true);
        if (MobileUtils.checkMapAppsIsExist(getContext(),PACKAGENAME_AMAP)) {
            mAmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The coordinates go into the query as decimal text; for example, an end point
                    // of 31.23, 121.47 yields lat=31.23&lon=121.47. setPackage limits the VIEW
                    // intent to that one installed app.
                    String uri = "androidamap://navi?sourceApplication="+"车哈哈商户版"+"&lat="+ mEndPoint.latitude +"&lon="+ mEndPoint.longitude +"&dev=0&style=2";
                    Intent intent =new Intent("android.intent.action.VIEW", Uri.parse(uri));
                    intent.setPackage(PACKAGENAME_AMAP);
                    getContext().startActivity(intent);
                    dismiss();
                }
            });
        }else {
            mMapGroup.removeView(mAmap);
        }
        if (MobileUtils.checkMapAppsIsExist(getContext(),PACKAGENAME_BAIDU_MAP)) {
            mBaiduMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // coord_type tells the receiving app that the point is in gcj02 coordinates.
                    // No package is set on this intent, so the system resolves it from the URI
                    // scheme alone.
                    String uri = "baidumap://map/navi?coord_type=gcj02&location="+mEndPoint.latitude+","+mEndPoint.longitude;
                    intent.setData(Uri.parse(uri));
                    getContext().startActivity(intent);
                    dismiss();
                }
            });
        }else {
            mMapGroup.removeView(mBaiduMap);
        }
        if (MobileUtils.checkMapAppsIsExist(getContext(),PACKAGENAME_TENCENT_MAP)) {
            mTencentMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // tocoord takes latitude then longitude, separated by a comma, with a driving
                    // route type.
                    String uri = "qqmap://map/routeplan?type=drive&tocoord="+ mEndPoint.latitude +"," + mEndPoint.longitude;
                    intent.setData(Uri.parse(uri));
                    getContext().startActivity(intent);
                    dismiss();
                }
            });
        }else {
            mMapGroup.removeView(mTencentMap);
        }
        // The group's child count is checked after the removals above. When exactly one child
        // remains, the dialog treats it as having no usable navigation app.
        if (mMapGroup.getChildCount()==1) {
            mCancel.setText("取消(无可用导航软件)");
            T.showLong(getContext(),"您没有安装导航软件，请安装导航软件后使用本功能");
        }
    }

    private View.OnClickListener mNoAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            T.showShort(getContext(),"请安装"+((TextView)v).getText());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:{
            dismiss();
            break;
        }
        default:break;
        }
    }
}
