/*
 * Merchant registration screen that collects a phone number, an image captcha, an SMS code, an
 * account, a password, a store name, a store type, a region, a detail address and a map position,
 * then checks them and passes them to the registration presenter. Region lists are read from a
 * local database on a background task and handed to the main thread through a Handler, which
 * builds a three-level picker. Store types arrive through onGetStoreType. Both pickers store the
 * chosen id in a view tag, which regist reads. Tapping the map opens a relocation screen, and its
 * result recentres the camera, whose target becomes the submitted coordinates.
 */
package com.gallevik.merchant.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bigkoo.pickerview.OptionsPickerView;
import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.AdministrativeRegionBean;
import com.gallevik.merchant.app.bean.StoreTypeBean;
import com.gallevik.merchant.app.bean.UserBean;
import com.gallevik.merchant.app.database.RegionDBHelper;
import com.gallevik.merchant.app.eventbus.CloseStartActivityEvent;
import com.gallevik.merchant.app.eventbus.LoginSuccessEvent;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.mvp.model.IStoreTypeModel;
import com.gallevik.merchant.app.mvp.model.imp.SMSAuthCodeModelImp;
import com.gallevik.merchant.app.mvp.model.imp.StoreTypeModelImp;
import com.gallevik.merchant.app.mvp.presenter.IRegistPresenter;
import com.gallevik.merchant.app.mvp.presenter.ISMSAuthCodePresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.RegistPresenterImp;
import com.gallevik.merchant.app.mvp.presenter.imp.SMSAuthCodePresenterImp;
import com.gallevik.merchant.app.mvp.view.IRegistView;
import com.gallevik.merchant.app.mvp.view.ISMSAuthCodeView;
import com.gallevik.merchant.app.mvp.view.IStoreTypeView;
import com.gallevik.merchant.app.utils.RegexUtils;
import com.gallevik.merchant.app.utils.SPUtils;
import com.gallevik.merchant.app.widget.FreeRescueTypeSelectorDialog;
import com.gallevik.merchant.app.widget.TimeDownTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class RegisterActivity extends BaseLocationActivity implements
        IRegistView,
        View.OnClickListener,
        ISMSAuthCodeView,
        IStoreTypeView {

    private IRegistPresenter mRegistPresenter;
    private Button mRegistBtn;
    private EditText mPhoneNum;
    private ImageView mVerCodeImg;
    private TimeDownTextView mGetSMSCode;
    private ISMSAuthCodePresenter mSMSPresenter;
    private TextView mSelectAddress;

    private List<AdministrativeRegionBean.AreaItem> mProvinceList;
    private List<List<AdministrativeRegionBean.AreaItem>> mCityList;
    private List<List<List<AdministrativeRegionBean.AreaItem>>> mAreaList;
    private OptionsPickerView pvOptions;

    private TextView mStoreType;

    private IStoreTypeModel mStoreTypeModel;
    private List<StoreTypeBean> mStoreTypeList;
    private OptionsPickerView mStoreTypePicker;

    private ViewGroup mRescueTypeGroup;
    private FreeRescueTypeSelectorDialog mRescueTypeSelectorDialog;

    private SPUtils spUtils;

    // Receives the province/city/area lists loaded from the region database
    private Handler mHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is the Object[] from RegionDBHelper.query3 holding the province list, the
            // city lists per province and the area lists per city per province. A shorter array is
            // ignored, so pvOptions stays null and a region click shows the wait message.
            Object[] list = (Object[]) msg.obj;
            if (list.length >= 3) {
                mProvinceList = (List<AdministrativeRegionBean.AreaItem>) list[0];
                mCityList = (List<List<AdministrativeRegionBean.AreaItem>>) list[1];
                mAreaList = (List<List<List<AdministrativeRegionBean.AreaItem>>>) list[2];

                initPickerView(mProvinceList, mCityList, mAreaList);

            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public int initContent() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        spUtils = new SPUtils(this);
        mRegistPresenter = new RegistPresenterImp(this);
        mSMSPresenter = new SMSAuthCodePresenterImp(this);

        mStoreTypeModel = new StoreTypeModelImp(this);

        mRescueTypeSelectorDialog = new FreeRescueTypeSelectorDialog(this);

        mPhoneNum = (EditText) findViewById(R.id.mobile);
        mRegistBtn = (Button) findViewById(R.id.regist_btn);
        mRegistBtn.setOnClickListener(this);

        mVerCodeImg = (ImageView) findViewById(R.id.code_img);
        mVerCodeImg.setOnClickListener(this);

        mGetSMSCode = (TimeDownTextView)findViewById(R.id.get_ver_code);
        mSelectAddress = (TextView) findViewById(R.id.region_select);
        mSelectAddress.setOnClickListener(this);
        mStoreType = (TextView) findViewById(R.id.store_type);
        mStoreType.setOnClickListener(this);

        mRescueTypeGroup = (ViewGroup)findViewById(R.id.free_rescue_group);
        mRescueTypeGroup.setOnClickListener(this);

        // mapView and aMap are not declared here; they come from BaseLocationActivity. The map
        // view must get onCreate with the saved state before getMap is called.
        mapView = (TextureMapView)findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap(false,false);
        }
        // A tap anywhere on the map opens the relocation screen instead of moving the camera here.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                toMap();
            }
        });


        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString();
                // The captcha image reloads each time an edit leaves the field holding an exact
                // mobile number, so every valid edit fetches a new image.
                if (RegexUtils.isMobileExact(phone)) {
                    loadVerImage();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mGetSMSCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                geSMSVerCode();
            }
        });

        findViewById(R.id.to_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to(AgreementActivity.class);
            }
        });

        // The region query runs off the main thread, and its result is posted to mHandle so the
        // picker is built on the main thread.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                Object[] list = RegionDBHelper.query3();
                Message msg = Message.obtain();
                msg.obj = list;
                mHandle.sendMessage(msg);
            }
        });

        loadTypeData();
    }

    private void loadTypeData(){
        // post defers the store-type request until the view's queue runs, after initView returns;
        // the result comes back through onGetStoreType.
        mStoreType.post(new Runnable() {
            @Override
            public void run() {
                mStoreTypeModel.getStoreTypeList();
            }
        });
    }

    @Override
    public int setTitleText() {
        return R.string.txt_merchants_regist;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void onGetSMSCode() {
        // The SMS request succeeded, so loading ends and the send-code view starts its countdown.
        hideLoading();
        mGetSMSCode.start();
    }

    @Override
    public void onCheckedSMSCode() {

    }

    @Override
    public void onError(String msg) {
        hideLoading();
        showError(mRegistBtn, msg);
        // Re-enables the button that regist disabled before calling the presenter.
        mRegistBtn.setEnabled(true);
    }

    @Override
    public void onRegistSuccess(Security sec) {
        hideLoading();
        UserBean user = new UserBean();
        user.setPhoneNumber(getValue(mPhoneNum));
        user.setSecurity(sec);
        user.setId(sec.getUid());
        App.setLoginState(true);
        App.setUser(user);
        spUtils.putObject("UserBean", user);
        LoginSuccessEvent event = new LoginSuccessEvent();
        event.setUserBean(user);
        EventBus.getDefault().post(event);

        App.getInstance().startUpdateTokenService();
        showSuccess(getResources().getString(R.string.txt_register_success), new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar transientBottomBar, int event) {
                EventBus.getDefault().post(new CloseStartActivityEvent());
                RegisterActivity.this.toHome();
                finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_img:
                loadVerImage();
                break;
            case R.id.region_select:
                // pvOptions stays null until the region data has reached the Handler.
                if(pvOptions != null)pvOptions.show(v);else
                    showSnack(v,"省市区数据还未加载完成，请稍后");
                break;
            case R.id.regist_btn:
                regist();
                break;
            case R.id.store_type:
                if(mStoreTypePicker != null){
                    hideInputMethod(mPhoneNum);
                    mStoreTypePicker.show();
                }else {
                    // When the types have not arrived yet, a click only requests them again, and
                    // the user must tap once more after they load.
                    loadTypeData();
                }
                break;
            case R.id.free_rescue_group:
                mRescueTypeSelectorDialog.show(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode){
            switch (requestCode){
                // Request code 1 is the one toMap uses. The result carries a "position" LatLng,
                // and the camera moves there at zoom 20, which makes it the location sent on
                // registration.
                case 1:
                    LatLng latLng = data.getParcelableExtra("position");
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,20));
                    break;
            }
        }
    }

    /**
     * Checks the fields in a fixed order, and the first failure shows its message and returns
     * without sending. Every field is checked before the button is disabled, so only onError or
     * success follows a disabled button.
     */
    private void regist() {
        String mobile = getValue(R.id.mobile);
        if (!RegexUtils.isMobileExact(mobile)) {
            showError(mRegistBtn, R.string.txt_tips_mobile);
            return;
        }
        String imgCode = getValue(R.id.img_code);
        if (TextUtils.isEmpty(imgCode)) {
            showError(mRegistBtn, R.string.txt_tips_img_code);
            return;
        }
        String smsCode = getValue(R.id.sms_code);
        if (TextUtils.isEmpty(smsCode)) {
            showError(mRegistBtn, R.string.txt_tips_sms_code);
            return;
        }
        String uName = getValue(R.id.user_name);
        // The account must be 6 to 12 characters inclusive: 5 characters fail, and 6 or 12 pass.
        if (TextUtils.isEmpty(uName) || (uName.length() < 6 || uName.length() > 12)) {
            showError(mRegistBtn, R.string.txt_tips_account);
            return;
        }
        String pwd = getValue(R.id.pwd);
        // The password uses the same 6 to 12 range; the confirmation only has to equal it.
        if (pwd.length() < 6 || pwd.length() > 12) {
            showError(mRegistBtn, R.string.txt_tips_pwd);
            return;
        }
        String pwdConfirm = getValue(R.id.confirm_pwd);
        if (!pwd.equals(pwdConfirm)) {
            showError(mRegistBtn, R.string.txt_tips_pwd_confirm);
            return;
        }
        String storeName = getValue(R.id.car_num);
        if (TextUtils.isEmpty(storeName)) {
            showError(mRegistBtn, R.string.txt_tips_store_name);
            return;
        }
        // The tag stays null until a store type is picked, and TextUtils.isEmpty treats null as
        // empty, so an unpicked type is caught here.
        String storeType = (String) mStoreType.getTag();
        if (TextUtils.isEmpty(storeType)) {
            showError(mRegistBtn, R.string.txt_regist_tip_store_type);
            return;
        }
        // The tag holds the region id set by the region picker, not the displayed text.
        String area = (String) mSelectAddress.getTag();
        if (TextUtils.isEmpty(area)) {
            showError(mRegistBtn, R.string.txt_tips_store_address);
            return;
        }
        String detailAddress = getValue(R.id.detail_address);

        if (TextUtils.isEmpty(detailAddress)) {
            showError(mRegistBtn, R.string.txt_tips_store_detail_address);
            return;
        }
        CameraPosition cameraPosition = aMap.getCameraPosition();
        if(cameraPosition == null){
            showError(mRegistBtn,R.string.txt_tips_location_failed);
            return;
        }
        mRegistBtn.setEnabled(false);
        // The position is sent as "longitude,latitude" from the camera target; for example, a
        // target at latitude 39.9 and longitude 116.4 gives "116.4,39.9".
        mRegistPresenter.regist(uName, pwd, pwdConfirm, mobile, smsCode, storeName, area, detailAddress, cameraPosition.target.longitude + "," + cameraPosition.target.latitude,storeType);
    }

    private void loadVerImage() {
        if (checkPhoneNum()) {
            // Memory and disk caching are off, so each load fetches a fresh captcha for the phone
            // number appended to the URL.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
            String uri = HTTP_HOST.Verify.IMG_CODE+getValue(R.id.mobile);
            ImageLoader.getInstance().displayImage(uri, mVerCodeImg, displayImageOptions);
        }
    }

    private boolean checkPhoneNum() {
        String phoneNum = getValue(R.id.mobile);
        if (!RegexUtils.isMobileExact(phoneNum)) {
            showError(mRegistBtn, getResources().getString(R.string.txt_tips_input_phone_num));
            return false;
        }
        return true;
    }

    private void geSMSVerCode() {
        // An SMS code is only requested with a valid phone number and a non-empty image code. The
        // loading shown here ends in onGetSMSCode or onError.
        if (checkPhoneAndVerCode()) {
            showLoading();
            mSMSPresenter.getSMSAuthCode(getValue(mPhoneNum),getValue(R.id.img_code), SMSAuthCodeModelImp.SmsType.ShopRegister);
        }
    }
    private boolean checkPhoneAndVerCode() {
        if (checkPhoneNum()) {
            String verCode = getValue(R.id.img_code);
            if (verCode.length() < 1) {
                showError(mRegistBtn, getResources().getString(R.string.txt_tips_input_ver_code));
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocation(AMapLocation amapLocation) {
    }

    /**
     * 初始化地址选择
     */
    private void initPickerView(List<AdministrativeRegionBean.AreaItem> itemList, List<List<AdministrativeRegionBean.AreaItem>> cityList, List<List<List<AdministrativeRegionBean.AreaItem>>> areaOptionList) {
        // The picker is built only once, so any later call keeps the first data set.
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Indexes go into the field lists, which are the same lists the Handler passed
                    // in as parameters.
                    AdministrativeRegionBean.AreaItem province = mProvinceList.get(options1);
                    AdministrativeRegionBean.AreaItem city = mCityList.get(options1).get(options2);
                    AdministrativeRegionBean.AreaItem area = mAreaList.get(options1).get(options2).get(options3);
                    String text = province.getName();
                    // When the chosen city has an empty id, only the province name is shown and
                    // the province id is stored. Otherwise the text becomes "province city area"
                    // and the area id is stored.
                    if (!TextUtils.isEmpty(city.getId())) {
                        text += " "+city.getName()+" "+area.getName();
                        // v is the view passed to show, which is the region TextView, so the tag
                        // lands where regist reads it.
                        v.setTag(area.getId());
                    }else {
                        v.setTag(province.getId());
                    }
                    TextView tv = (TextView) v;
                    tv.setText(text);
                }
            })
                    .setContentTextSize(20)
                    .build();
            pvOptions.setPicker(itemList, cityList, areaOptionList);
        }
    }

    @Override
    public void onGetStoreType(List<StoreTypeBean> list) {
        // The list is kept so the selection callback can map the picked index back to its bean.
        mStoreTypeList = list;
        initTypePicker(list);
    }

    private void initTypePicker(List<StoreTypeBean> list){
        if(mStoreTypePicker == null){
            mStoreTypePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    StoreTypeBean item = mStoreTypeList.get(options1);
                    mStoreType.setText(item.getName());
                    mStoreType.setTag(item.getId());
                }
            })
                    .setContentTextSize(20)
                    .build();
            // Single-level picker, so the second and third levels are null.
            mStoreTypePicker.setPicker(list, null, null);
        }
    }

    @Override
    public void onMarkerClickListener(Marker marker) {
        toMap();
    }

    private void toMap(){
        Intent intent = new Intent(this,ReLocationActivity.class);
        // The current camera target goes out as "key_location", and request code 1 routes the
        // result to onActivityResult.
        intent.putExtra("key_location",aMap.getCameraPosition().target);
        startActivityForResult(intent,1);
    }
}
