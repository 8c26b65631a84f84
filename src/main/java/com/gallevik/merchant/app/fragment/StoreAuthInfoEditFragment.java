/*
 * Shows and edits a store's certification data: the business license fields and the store
 * registration fields (name, type, region, address, map position and free rescue scope). setData
 * fills the views and the status label from a StoreAuthDetailInfo. The SaveOrEditButton listener
 * unlocks the fields for editing, and on save it validates them, builds a new StoreAuthDetailInfo
 * and passes it to the presenter. The region, store type and rescue pickers store each selection
 * in the tag of the view they fill, and save reads those tags back. Region lists come from a
 * background query through a Handler, store types arrive through onGetStoreType, and the license
 * image and map relocation come back through onActivityResult.
 */
package com.gallevik.merchant.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bigkoo.pickerview.OptionsPickerView;
import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.ImageSelectorActivity;
import com.gallevik.merchant.app.activity.ReLocationActivity;
import com.gallevik.merchant.app.activity.StoreDetailInfoActivity;
import com.gallevik.merchant.app.bean.AdministrativeRegionBean;
import com.gallevik.merchant.app.bean.FreeRescueType;
import com.gallevik.merchant.app.bean.RescueTypeBean;
import com.gallevik.merchant.app.bean.StoreAuthDetailInfo;
import com.gallevik.merchant.app.bean.StoreInfoBean;
import com.gallevik.merchant.app.bean.StoreTypeBean;
import com.gallevik.merchant.app.bean.UploadImageInfoBean;
import com.gallevik.merchant.app.database.RegionDBHelper;
import com.gallevik.merchant.app.mvp.model.IStoreTypeModel;
import com.gallevik.merchant.app.mvp.model.imp.StoreInfoModelImp;
import com.gallevik.merchant.app.mvp.model.imp.StoreTypeModelImp;
import com.gallevik.merchant.app.mvp.presenter.IStoreAuthPresenter;
import com.gallevik.merchant.app.mvp.presenter.IUploadImgPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.StoreInfoPresenterImp;
import com.gallevik.merchant.app.mvp.presenter.imp.UploadImgPresenterImp;
import com.gallevik.merchant.app.mvp.view.IStoreAuthInfoView;
import com.gallevik.merchant.app.mvp.view.IStoreTypeView;
import com.gallevik.merchant.app.mvp.view.IUploadImgView;
import com.gallevik.merchant.app.utils.T;
import com.gallevik.merchant.app.widget.ImageSelectorDialog;
import com.gallevik.merchant.app.widget.ImageSelectorView;
import com.gallevik.merchant.app.widget.SaveOrEditButton;
import com.trycatch.mysnackbar.TSnackbar;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Acts as the callback view for the image upload presenter, the store auth presenter and the store
 * type model, so the results of all three come back into this fragment.
 */
public class StoreAuthInfoEditFragment extends BaseLocationFragment implements View.OnClickListener, IUploadImgView,
        IStoreAuthInfoView, IStoreTypeView {
    private EditText mCompanyName;
    private EditText mUserName;
    private EditText mBizLicenseNum;
    private EditText mRegistAddress;
    private ImageSelectorView mBizLicenseImg;

    private EditText mStoreName;
    private TextView mStoreType;
    private TextView mStoreRegion;
    private EditText mStoreDetailAddress;
    private TextView mFreeRescue;

    private SaveOrEditButton mStoreInfoEditBtn;
    private TextView mStatus;
    private OptionsPickerView<RescueTypeBean> mRescuePickerView;
    private OptionsPickerView<AdministrativeRegionBean.AreaItem> mRegionPickerView;
    /**
     * Stays null until the first store type list arrives; while it is null, tapping the type field
     * asks for the list again instead of opening a picker.
     */
    private OptionsPickerView mStoreTypePicker;
    /**
     * Parallel lists for the three-level region picker: mCityList.get(i) holds the cities of
     * province i, and mAreaList.get(i).get(j) holds the areas of city j of province i. All three
     * stay null until mHandle receives the query result.
     */
    private List<AdministrativeRegionBean.AreaItem> mProvinceList;
    private List<List<AdministrativeRegionBean.AreaItem>> mCityList;
    private List<List<List<AdministrativeRegionBean.AreaItem>>> mAreaList;
    /**
     * The list order is the picker order, so options1 in the rescue picker indexes this list
     * directly.
     */
    List<RescueTypeBean> mRescueTypes = new ArrayList<>();

    private IUploadImgPresenter mUploadImgPresenter;
    private IStoreAuthPresenter mStoreAuthPresenter;
    private IStoreTypeModel mStoreTypeModel;
    /**
     * Holds the data last passed to setData; onClickEdit checks its shop account before it allows
     * editing.
     */
    private StoreAuthDetailInfo mStoreInfo;
    private StoreAuthDetailInfo.ShopRegInfoBean mInfo;

    @Override
    public int onCreate() {
        // Supplies the layout resource that this fragment's views are looked up in.
        return R.layout.edit_shop_auth_info;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The presenters and the model take this fragment as their callback, so results of later
        // calls arrive in the view methods below.
        mStoreAuthPresenter = new StoreInfoPresenterImp(this);
        mUploadImgPresenter = new UploadImgPresenterImp(this);
        mStoreTypeModel = new StoreTypeModelImp(this);
        mStatus = (TextView) findViewById(R.id.store_info_state);
        mStoreInfoEditBtn = ((SaveOrEditButton) findViewById(R.id.store_edit_btn));
        mCompanyName = ((EditText) findViewById(R.id.company_name));
        mUserName = (EditText) findViewById(R.id.user_name);
        mBizLicenseNum = ((EditText) findViewById(R.id.license_num));
        mRegistAddress = (EditText) findViewById(R.id.license_regist_address);
        mBizLicenseImg = ((ImageSelectorView) findViewById(R.id.biz_license_img));
        mBizLicenseImg.setOnClickListener(this);
        // Initial not edit mode, disable image selector click event
        mBizLicenseImg.setEnabled(false);
        mStoreInfoEditBtn.setOnOperationListener(editStoreListener);

        mStoreType = (TextView) findViewById(R.id.store_type);
        mStoreType.setOnClickListener(this);
        mStoreRegion = (TextView) findViewById(R.id.store_region);
        mStoreRegion.setOnClickListener(this);
        mStoreName = (EditText) findViewById(R.id.store_name);
        mStoreDetailAddress = (EditText) findViewById(R.id.detail_address);

        mFreeRescue = ((TextView) findViewById(R.id.free_rescue));
        mFreeRescue.setOnClickListener(this);

        // The type request is posted to the view's queue, so it runs after initView returns, not
        // inside it.
        loadTypeData();

        // The region query runs off the UI thread. Its result goes through mHandle, which is bound
        // to the thread that created the fragment, so the region lists and the picker are touched
        // only there.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                Object[] list = RegionDBHelper.query3();
                Message msg = Message.obtain();
                msg.obj = list;
                mHandle.sendMessage(msg);
            }
        });
        mapView = (TextureMapView) findViewById(R.id.map);
        // The map view must get onCreate with the saved state before its map is used; aMap is
        // fetched and set up only if it has not been set yet.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap(false, false);
        }
        // Tapping the map or the marker opens the relocation screen instead of moving the pin in
        // place; the marker listener returns true to consume the tap.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                toMap();
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                toMap();
                return true;
            }
        });
        // The region picker is built here with no data; setRegionPickerData gives it the lists
        // once the background query finishes.
        initPickerView();
        initRescueType();
    }

    private void toMap() {
        Intent intent = new Intent(getContext(), ReLocationActivity.class);
        // The current camera target is the starting point for relocation; the result comes back
        // under request code LOCATION_REQUEST_CODE.
        intent.putExtra("key_location", aMap.getCameraPosition().target);
        startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }

    private void initRescueType() {
        // Order matters because the picker reports positions: position 0 is "not joined", then
        // city, area, 10 km, 5 km and 3 km.
        mRescueTypes.add(new RescueTypeBean(FreeRescueType.NotJoin, getString(R.string.txt_not_support)));
        mRescueTypes.add(new RescueTypeBean(FreeRescueType.City, getString(R.string.txt_free_scope_city)));
        mRescueTypes.add(new RescueTypeBean(FreeRescueType.Area, getString(R.string.txt_free_scope_area)));
        mRescueTypes.add(new RescueTypeBean(FreeRescueType.TenKM, getString(R.string.txt_free_scope_10k)));
        mRescueTypes.add(new RescueTypeBean(FreeRescueType.FivesKM, getString(R.string.txt_free_scope_5k)));
        mRescueTypes.add(new RescueTypeBean(FreeRescueType.ThreeKM, getString(R.string.txt_free_scope_3k)));
    }

    /**
     * Results come back asynchronously in onGetStoreType. This is called from initView and again
     * from a type tap while the picker is still missing.
     */
    private void loadTypeData() {
        mStoreType.post(new Runnable() {
            @Override
            public void run() {
                mStoreTypeModel.getStoreTypeList();
            }
        });
    }

    /**
     * Expects initView to have run, since it writes straight into the views. If the info has
     * pending work, the label shows "in review" and the edit button is hidden. Otherwise the label
     * follows the global store status, and a status other than the three handled leaves the label
     * as it was.
     */
    public void setData(StoreAuthDetailInfo storeInfo) {
        this.mStoreInfo = storeInfo;
        if (storeInfo.isHaveWork()) {
            mStatus.setText(R.string.txt_in_review);
            mStatus.setTextColor(getResources().getColor(R.color.color_red));
            mStoreInfoEditBtn.setVisibility(View.GONE);
        } else {
            StoreInfoBean storeInfoBean = App.getStoreInfo();
            switch (storeInfoBean.getStatus()) {
                case Authing:
                    mStatus.setText(R.string.txt_in_review);
                    mStatus.setTextColor(getResources().getColor(R.color.color_red));
                    break;
                case UnAuthed:
                    mStatus.setText(R.string.txt_audit_failed);
                    mStatus.setTextColor(getResources().getColor(R.color.color_red));
                    break;
                case Actived:
                    mStatus.setText(R.string.txt_certified);
                    mStatus.setTextColor(getResources().getColor(R.color.color_green_light));
                    break;
            }
        }

        // Each section is filled only when the response contains it, so a missing section leaves
        // those views empty.
        if (storeInfo.getShopCommerceInfo() != null) {
            setLicenseData(storeInfo.getShopCommerceInfo());
        }
        if (storeInfo.getShopRegInfo() != null) {
            setShopData(storeInfo.getShopRegInfo());
        }
    }

    public void setLicenseData(StoreAuthDetailInfo.ShopCommerceInfoBean shopCommerceInfo) {
        mCompanyName.setText(shopCommerceInfo.getFullName());
        mUserName.setText(shopCommerceInfo.getLegalMan());
        mBizLicenseNum.setText(shopCommerceInfo.getLicenseNo());
        mRegistAddress.setText(shopCommerceInfo.getRegistAddress());
        mBizLicenseImg.setImageUriPath(shopCommerceInfo.getLicenseImage());
        // The tag holds the license image reference that save submits; a later successful upload
        // replaces it.
        mBizLicenseImg.setTag(shopCommerceInfo.getLicenseImage());
    }

    /**
     * Expects every child of license_info_group to be a ViewGroup whose input sits at index 1,
     * with an optional third child that is shown only while editing. A child with another shape
     * would fail the cast or the index lookup.
     */
    private void setAuthGroupEnable(boolean enable) {
        ViewGroup group = (ViewGroup) findViewById(R.id.license_info_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) group.getChildAt(i);
            View lable = child.getChildAt(1);
            lable.setEnabled(enable);
            if (child.getChildCount() > 2) {
                if (enable)
                    child.getChildAt(2).setVisibility(View.VISIBLE);
                else
                    child.getChildAt(2).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tappable field is matched by its view id; a click from any other view does nothing
        // here.
        switch (v.getId()) {
            case R.id.biz_license_img:
                selectImg();
                break;
            case R.id.free_rescue:
                // The rescue picker is built on first use, because its options come from
                // mRescueTypes, which initRescueType fills at the end of initView.
                if (mRescuePickerView == null)
                    initRescueTypePicker();
                hideInputMethod(mCompanyName);
                mRescuePickerView.show(v);
                break;
            case R.id.store_region:
                // The region picker exists from initView on. Until the background query has given
                // it the regions, the loading message is shown instead.
                if (mRegionPickerView != null && mProvinceList != null) {
                    hideInputMethod(mStoreName);
                    mRegionPickerView.show(v);
                } else
                    showSnack(v, "省市区数据还未加载完成，请稍后");
                break;
            case R.id.store_type:
                // If the type list has not arrived yet, the tap only requests it again. The picker
                // gets built when the list arrives, and the user must tap again to open it.
                if (mStoreTypePicker == null) {
                    loadTypeData();
                } else {
                    hideInputMethod(mStoreName);
                    mStoreTypePicker.show();
                }
                break;
        }

    }

    /**
     * The picked image returns to onActivityResult under REQUEST_PICTURE_CODE, with the file path
     * in the "uri" extra.
     */
    public void selectImg() {
        hideInputMethod(mCompanyName);
        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
        intent.putExtra("isNeedCrop", true);
        startActivityForResult(intent, ImageSelectorActivity.REQUEST_PICTURE_CODE);
        getActivity().overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Fills the store section. Text fields with empty values keep what they already show, but the
     * region and position are always applied, so getArea() and getPosition() must not return null.
     */
    public void setShopData(StoreAuthDetailInfo.ShopRegInfoBean shopRegInfoBean) {
        mInfo = shopRegInfoBean;


        if (!TextUtils.isEmpty(shopRegInfoBean.getName())) {
            mStoreName.setText(shopRegInfoBean.getName());
        }

        StoreAuthDetailInfo.ShopRegInfoBean.Region region = shopRegInfoBean.getArea();
        String regionTxt = "";
        Integer regionId = null;
        // regionTxt joins the levels that are present, and regionId ends up as the id of the
        // deepest one. For example, with a province of id 11 and a city of id 1101 but no area,
        // the text is "Province City " and the tag is 1101.
        if (region.getProvince() != null) {
            regionTxt += region.getProvince().getName() + " ";
            regionId = region.getProvince().getId();
        }
        if (region.getCity() != null) {
            regionTxt += region.getCity().getName() + " ";
            regionId = region.getCity().getId();
        }
        if (region.getArea() != null) {
            regionTxt += region.getArea().getName();
            regionId = region.getArea().getId();
        }
        if (shopRegInfoBean.getRescue() != null) {
            // The tag keeps the FreeRescueType itself, which save reads back with a cast.
            mFreeRescue.setText(FreeRescueType.TYPE_MAP.get(shopRegInfoBean.getRescue()));
            mFreeRescue.setTag(shopRegInfoBean.getRescue());
        }
        if (shopRegInfoBean.getType() != null) {
            mStoreType.setText(shopRegInfoBean.getType().getName());
            // The tag holds the type id, and save reads it back as a String.
            mStoreType.setTag(shopRegInfoBean.getType().getId());
        }
        mStoreRegion.setText(regionTxt);
        // The region tag is an Integer id, the same form the region picker writes and save casts
        // back to.
        mStoreRegion.setTag(regionId);

        if (!TextUtils.isEmpty(shopRegInfoBean.getAddress())) {
            mStoreDetailAddress.setText(shopRegInfoBean.getAddress());
        }

        // Position is stored as "longitude,latitude", the form save writes. For example,
        // "116.4,39.9" becomes LatLng(39.9, 116.4). A string without a comma would throw here.
        String[] split = shopRegInfoBean.getPosition().split(",");
        LatLng point = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 20));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ImageSelectorActivity.REQUEST_PICTURE_CODE:
                    // User selection
                    String path = data.getStringExtra("uri");

                    // The selector returns a plain file path; it is wrapped as a file Uri for both
                    // the preview and the upload.
                    Uri uri = Uri.fromFile(new File(path));

                    // Show in ImageView
                    mBizLicenseImg.setImagePath(uri.toString());

                    // upload uri
                    UploadImageInfoBean info = new UploadImageInfoBean(uri, UploadImageInfoBean.Scope.User);
                    // This route uploads under the User scope, while the Matisse route below uses
                    // the Shop scope.
                    info.setPathType(UploadImageInfoBean.LocalPathType.uri);
                    mUploadImgPresenter.uploadImg(info);
                    break;
                case ImageSelectorDialog.IMAGE_SELECTOR_CODE:
                    // Only the first selected item is used; an empty selection changes nothing.
                    List<String> mSelected = Matisse.obtainPathResult(data);
                    if (mSelected.size() > 0) {
                        String localPath = mSelected.get(0);
                        List<Uri> mSelectedUri = Matisse.obtainResult(data);
                        // The preview uses the content Uri from Matisse, while the upload uses its
                        // file path string.
                        mBizLicenseImg.setImagePath(mSelectedUri.get(0).toString());
                        UploadImageInfoBean uploadImageInfo = new UploadImageInfoBean(UploadImageInfoBean.Scope.Shop);
                        uploadImageInfo.setLocalPathStr(localPath);
                        uploadImageInfo.setPathType(UploadImageInfoBean.LocalPathType.stringPath);
                        mUploadImgPresenter.uploadImg(uploadImageInfo);
                    }
                    break;
                case LOCATION_REQUEST_CODE:
                    LatLng point = data.getParcelableExtra("position");
                    // The camera moves to the relocated point at zoom 20, the same zoom
                    // setShopData uses.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 20));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(String msg) {
        // Any presenter error puts the button back in SAVE mode after the LOADING state set on
        // submit, so the user can retry.
        mStoreInfoEditBtn.setModel(SaveOrEditButton.Model.SAVE);
        showError(mStoreName, msg);
    }

    @Override
    public void onUploadImgSuccess(UploadImageInfoBean bean) {
        // Until this runs, the tag still holds the previous image reference, so a save made during
        // an upload submits the old image.
        mBizLicenseImg.setTag(bean.getUri());
        T.showShort(getContext(), R.string.txt_upload_success);
    }

    @Override
    public void onGetStoreAuthInfo(StoreAuthDetailInfo bean) {
    }

    @Override
    public void onUpdateStoreAuthInfoSuccess() {
        // Leaves the same state setData shows for info with pending work: the edit button is
        // hidden and the label shows "in review".
        mStoreInfoEditBtn.setModel(SaveOrEditButton.Model.EDIT);
        mStoreInfoEditBtn.setVisibility(View.GONE);
        mStatus.setText(R.string.txt_in_review);
        mStatus.setVisibility(View.VISIBLE);
        mStatus.setTextColor(getResources().getColor(R.color.color_red));
        showSuccess(R.string.txt_submit_cert_success);
    }

    @Override
    public void onUpdateBasicInfoSuccess() {

    }

    @Override
    public boolean autoLocation() {
        // The map position here comes only from stored data in setShopData or from the relocation
        // result.
        return false;
    }

    @Override
    public void onLocation(AMapLocation aMapLocation) {

    }

    @Override
    public void onGetStoreType(List<StoreTypeBean> list) {
        // The list is kept so the picker's selection callback can turn an index into a type.
        mStoreTypeList = list;
        showTypePicker(list);
    }

    /**
     * Only builds the picker, once; onClick is what opens it.
     */
    private void showTypePicker(List<StoreTypeBean> list) {
        if (mStoreTypePicker == null) {
            mStoreTypePicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 indexes mStoreTypeList, the list whose entries the picker was
                    // given.
                    StoreTypeBean type = mStoreTypeList.get(options1);
                    mStoreType.setText(type.getName());
                    mStoreType.setTag(type.getId());
                }
            }).setContentTextSize(20).build();
            mStoreTypePicker.setPicker(list, null, null);
        }
    }

    private  List<StoreTypeBean> mStoreTypeList;


    private void initRescueTypePicker() {
        mRescuePickerView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // v is the view passed to show, here mFreeRescue, so its tag gets the
                // FreeRescueType that save reads.
                v.setTag(mRescueTypes.get(options1).getType());
                ((TextView) v).setText(mRescueTypes.get(options1).getName());
            }
        }).setContentTextSize(20).build();

        mRescuePickerView.setPicker(mRescueTypes, null, null);
    }

    /**
     * Expects an Object[] holding the province, city and area lists in that order. A shorter array
     * is ignored, which leaves the lists null, so region taps keep showing the loading message.
     */
    private Handler mHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Object[] list = (Object[]) msg.obj;
            if (list.length >= 3) {
                mProvinceList = (List<AdministrativeRegionBean.AreaItem>) list[0];
                mCityList = (List<List<AdministrativeRegionBean.AreaItem>>) list[1];
                mAreaList = (List<List<List<AdministrativeRegionBean.AreaItem>>>) list[2];

                setRegionPickerData(mProvinceList, mCityList, mAreaList);
            }

            return false;
        }
    });

    /**
     * The three lists must be linked by index as described at mProvinceList for the picker's
     * dependent columns to line up.
     */
    private void setRegionPickerData(List<AdministrativeRegionBean.AreaItem> itemList,
                                     List<List<AdministrativeRegionBean.AreaItem>> cityList,
                                     List<List<List<AdministrativeRegionBean.AreaItem>>> areaOptionList) {
        mRegionPickerView.setPicker(itemList, cityList, areaOptionList);
    }

    private void initPickerView() {
        if (mRegionPickerView == null) {
            mRegionPickerView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // 返回的分别是三个级别的选中位置
                    AdministrativeRegionBean.AreaItem province = mProvinceList.get(options1);
                    // For example, a selection of (2, 0, 1) reads the second area of the first
                    // city of the third province.
                    AdministrativeRegionBean.AreaItem city = mCityList.get(options1).get(options2);
                    AdministrativeRegionBean.AreaItem area = mAreaList.get(options1).get(options2).get(options3);

                    String text = province.getName();
                    // An empty city id marks a province-only entry. In that case the text is the
                    // province name alone and the tag is the province id; otherwise the tag is the
                    // area id. Both ids are strings parsed to Integer here.
                    if (!TextUtils.isEmpty(city.getId())) {
                        text += " " + city.getName() + " " + area.getName();
                        v.setTag(Integer.parseInt(area.getId()));
                    } else {
                        v.setTag(Integer.parseInt(province.getId()));
                    }
                    ((TextView) v).setText(text);
                }
            }).setContentTextSize(20).build();
        }
    }

    /**
     * Save checks the fields in order and stops at the first failure, showing its message without
     * sending anything. It then builds the request, sets LOADING, sends it and locks the fields.
     * The result comes back in onUpdateStoreAuthInfoSuccess or onError.
     */
    private SaveOrEditButton.OnOperationListener editStoreListener = new SaveOrEditButton.OnOperationListener() {
        @Override
        public void OnClickSave(final SaveOrEditButton view) {
            hideInputMethod(mStoreName);

            String name = mStoreName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                showError(view, R.string.txt_regist_tip_store_name);
                return;
            }

            // The tag is null until a type is loaded from setShopData or picked, and an empty id
            // is rejected the same way.
            String storeTypeId = (String) mStoreType.getTag();
            if (TextUtils.isEmpty(storeTypeId)) {
                showError(view, R.string.txt_regist_tip_store_type);
                return;
            }

            StoreTypeBean type = new StoreTypeBean();
            type.setId(storeTypeId);

            // Holds the deepest selected region id, which may be a province, city or area id.
            Integer region = (Integer) mStoreRegion.getTag();
            if (region == null) {
                showError(view, R.string.txt_store_address_select);
                return;
            }

            String address = mStoreDetailAddress.getText().toString();
            if (TextUtils.isEmpty(address)) {
                showError(view, R.string.txt_regist_tip_store_address);
                return;
            }

            // Check location
            LatLng position = locationMarker.getPosition();
            // The submitted position is the marker's, not the camera target.
            if (position == null) {
                showError(view, R.string.txt_tips_location_failed);
                return;
            }

            // Save free rescue
            FreeRescueType rescueType = (FreeRescueType) mFreeRescue.getTag();
            if (rescueType == null) {
                showError(view, R.string.txt_free_rescue_select_tips);
                return;
            }

            // Save biz license info
            String companyName = getValue(mCompanyName);
            String user = getValue(mUserName);
            String bizLicense = getValue(mBizLicenseNum);
            String registAddress = getValue(mRegistAddress);
            String licenseImg = (String) mBizLicenseImg.getTag();

            if (TextUtils.isEmpty(companyName)) {
                showError(view, R.string.txt_tips_cert_company_name);
                return;
            }
            if (TextUtils.isEmpty(user)) {
                showError(view, R.string.txt_tips_cert_company_user);
                return;
            }
            if (TextUtils.isEmpty(bizLicense)) {
                showError(view, R.string.txt_tips_cert_business_license_code);
                return;
            }
            if (TextUtils.isEmpty(licenseImg)) {
                showError(view, R.string.txt_tips_license_image);
                return;
            }

            StoreAuthDetailInfo storeAuthInfoBean = new StoreAuthDetailInfo();

            StoreAuthDetailInfo.ShopRegInfoBean shopRegInfoBean = new StoreAuthDetailInfo.ShopRegInfoBean();
            shopRegInfoBean.setName(name);
            shopRegInfoBean.setType(type);
            shopRegInfoBean.setAddress(address);
            // Written as "longitude,latitude", for example "116.4,39.9", the form setShopData
            // parses.
            shopRegInfoBean.setPosition(position.longitude + "," + position.latitude);
            shopRegInfoBean.setRescue(rescueType);

            StoreAuthDetailInfo.ShopRegInfoBean.Region shopRegion = new StoreAuthDetailInfo.ShopRegInfoBean.Region();
            // Only the area level is filled, with the single id from the region tag, even when
            // that id belongs to a province.
            StoreAuthDetailInfo.ShopRegInfoBean.Region.AreaBean innerRegion = new StoreAuthDetailInfo.ShopRegInfoBean.Region.AreaBean();
            innerRegion.setId(region);
            shopRegion.setArea(innerRegion);

            shopRegInfoBean.setArea(shopRegion);

            storeAuthInfoBean.setShopRegInfo(shopRegInfoBean);

            StoreAuthDetailInfo.ShopCommerceInfoBean shopCommerceInfoBean = new StoreAuthDetailInfo.ShopCommerceInfoBean();
            shopCommerceInfoBean.setFullName(companyName);
            shopCommerceInfoBean.setLegalMan(user);
            shopCommerceInfoBean.setLicenseNo(bizLicense);
            shopCommerceInfoBean.setRegistAddress(registAddress);
            shopCommerceInfoBean.setLicenseImage(licenseImg);

            storeAuthInfoBean.setShopCommerceInfo(shopCommerceInfoBean);

            view.setModel(SaveOrEditButton.Model.LOADING);
            // Registration and license data go in one request of type Regist.
            mStoreAuthPresenter.updateStoreAuthInfo(storeAuthInfoBean, StoreInfoModelImp.InfoType.Regist);

            // set saving mode
            ViewGroup group = ((ViewGroup) findViewById(R.id.store_info_group));
            // The fields are locked as soon as the request is sent, not when the result arrives.
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewGroup child = (ViewGroup) group.getChildAt(i);
                View lable = child.getChildAt(1);
                lable.setEnabled(false);
                if (child.getChildCount() > 2)
                    child.getChildAt(2).setVisibility(View.GONE);
            }

            setAuthGroupEnable(false);
            // The rescue field sits outside the two groups, so it is disabled separately.
            mFreeRescue.setEnabled(false);
        }

        @Override
        public void onClickEdit(SaveOrEditButton view) {
            // if shop payment info is empty, don't allow edit
            if (mStoreInfo != null && (mStoreInfo.getShopAccount() == null
                    || mStoreInfo.getShopAccount().getPipe() == null)) {
                // Puts the button back to EDIT, so the blocked attempt leaves it in its starting
                // state.
                view.setModel(SaveOrEditButton.Model.EDIT);
                showError(view, "请先完善收款账户信息", new TSnackbar.Callback() {
                    @Override
                    public void onDismissed(TSnackbar transientBottomBar, int event) {
                        if (getActivity() instanceof StoreDetailInfoActivity) {
                            ((StoreDetailInfoActivity) getActivity()).pageIndex(2);
                        }
                    }
                });

                return;
            }

            // set edit mode
            ViewGroup group = ((ViewGroup) findViewById(R.id.store_info_group));
            // Mirrors the save loop: inputs are enabled and each row's third child is shown again.
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewGroup child = (ViewGroup) group.getChildAt(i);
                View lable = child.getChildAt(1);
                lable.setEnabled(true);
                if (child.getChildCount() > 2)
                    child.getChildAt(2).setVisibility(View.VISIBLE);
            }

            setAuthGroupEnable(true);
            mFreeRescue.setEnabled(true);
            // Focus goes to the store name with the keyboard open, the first field save checks.
            showInputMethod(mStoreName);
        }
    };
}
