/*
 * Edits a store's basic profile: phone, service time, description, tags, a logo and up to three
 * slider images. The screen starts read-only. The edit button enables the fields, and save
 * validates them in a fixed order before sending one BasicInfoBean through the store presenter;
 * success returns the screen to read-only. Picked images show their local file at once, are
 * uploaded, and receive their server URI only when the upload succeeds. Save reads only those
 * server URIs. Service time and tags are kept as strings in view tags on mDate and mTagLayout, and
 * save reads them from there rather than from the displayed text.
 */
package com.gallevik.merchant.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.activity.ImageSelectorActivity;
import com.gallevik.merchant.app.activity.SettingTagActivity;
import com.gallevik.merchant.app.bean.StoreAuthDetailInfo;
import com.gallevik.merchant.app.bean.UploadImageInfoBean;
import com.gallevik.merchant.app.mvp.presenter.IStoreAuthPresenter;
import com.gallevik.merchant.app.mvp.presenter.IUploadImgPresenter;
import com.gallevik.merchant.app.mvp.presenter.imp.StoreInfoPresenterImp;
import com.gallevik.merchant.app.mvp.presenter.imp.UploadImgPresenterImp;
import com.gallevik.merchant.app.mvp.view.IStoreAuthInfoView;
import com.gallevik.merchant.app.mvp.view.IUploadImgView;
import com.gallevik.merchant.app.utils.DateUtils;
import com.gallevik.merchant.app.utils.DensityUtils;
import com.gallevik.merchant.app.utils.T;
import com.gallevik.merchant.app.widget.FluidLayout;
import com.gallevik.merchant.app.widget.ImageSelectorDialog;
import com.gallevik.merchant.app.widget.ImageSelectorView;
import com.gallevik.merchant.app.widget.OpenTimeDialog;
import com.gallevik.merchant.app.widget.SaveOrEditButton;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class StoreBasicInfoEditFragment extends BaseFragment implements IUploadImgView, View.OnClickListener, IStoreAuthInfoView {

    private SaveOrEditButton mBasicInfoEditButton;
    private EditText mTel;
    private TextView mDate;
    private TextView mDesc;
    private LinearLayout mTagLayout;
    private ImageSelectorView mLogo;
    private ImageSelectorView mSlider1, mSlider2, mSlider3;
    private ImageSelectorDialog mImageSelector;
    private IUploadImgPresenter mUploadImgPresenter;
    private IStoreAuthPresenter mStoreAuthPresenter;
    private LinearLayout mTagItem;
    /**
     * The image view that started the most recent pick. Activity results and upload success are
     * applied to whichever view this holds at that moment.
     */
    private ImageSelectorView mImageSelectorAnchor;
    /**
     * Stays null until setData runs, and a click on the date is ignored while it is null.
     */
    private OpenTimeDialog mOpenTimeDialog;
    private FluidLayout.LayoutParams mTagLayoutParams = new FluidLayout.LayoutParams(FluidLayout.LayoutParams.WRAP_CONTENT, FluidLayout.LayoutParams.WRAP_CONTENT);


    @Override
    public int onCreate() {
        return R.layout.edit_shop_basic_info;
    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mUploadImgPresenter = new UploadImgPresenterImp(this);
        mStoreAuthPresenter = new StoreInfoPresenterImp(this);
        mBasicInfoEditButton = (SaveOrEditButton) findViewById(R.id.basic_edit_btn);
        mTel = (EditText) findViewById(R.id.mobile);
        mDate = (TextView) findViewById(R.id.date);
        mDesc = (TextView) findViewById(R.id.store_desc);
        mTagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        mBasicInfoEditButton.setOnOperationListener(editLicenseListener);
        mLogo = (ImageSelectorView) findViewById(R.id.logo);
        mSlider1 = (ImageSelectorView) findViewById(R.id.slider_1);
        mSlider2 = (ImageSelectorView) findViewById(R.id.slider_2);
        mSlider3 = (ImageSelectorView) findViewById(R.id.slider_3);
        mLogo.setOnClickListener(mImageSelectorListener);
        mSlider1.setOnClickListener(mImageSelectorListener);
        mSlider2.setOnClickListener(mImageSelectorListener);
        mSlider3.setOnClickListener(mImageSelectorListener);
        mDate.setOnClickListener(this);
        mTagItem = (LinearLayout) findViewById(R.id.tag_group);
        mTagItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SettingTagActivity.class);
                // The tag layout's view tag holds the raw comma-separated tag string. It is passed
                // on so the tag screen can show the current tags. The result returns with request
                // code CODE_SETTING_TAG.
                if (mTagLayout.getTag() != null) {
                    intent.putExtra("tag", (String) mTagLayout.getTag());
                }
                startActivityForResult(intent, SettingTagActivity.CODE_SETTING_TAG);
            }
        });
        // Fields start disabled with the arrow images hidden, until onClickEdit enables them.
        viewEnable(false);
    }

    /**
     * Fills the form from server data. It also rebuilds the opening-time dialog, so each call
     * replaces the previous dialog.
     */
    public void setData(StoreAuthDetailInfo.BasicInfoBean basicInfo) {
        mTel.setText(basicInfo.getPhone());
        StoreAuthDetailInfo.BasicInfoBean.WorkTime workTime = basicInfo.getSerTime();
        if (workTime != null) {
            mDate.setText(basicInfo.getSerTime().getWorkTimeString());
            try {
                String pattern = "HH:mm";
                // The date tag is what save sends, in the form workday|begin-end. For example,
                // begin and end formatting to 09:00 and 18:00 give "<workday>|09:00-18:00". If
                // workTime is null or formatting throws, the tag stays unset and save reports the
                // missing time.
                mDate.setTag(workTime.getWorkday() + "|" + DateUtils.longToString(workTime.getBegin(), pattern) + "-" + DateUtils.longToString(workTime.getEnd(), pattern));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        mDesc.setText(basicInfo.getShortIntro());
        String tag = basicInfo.getTag();
        if (!TextUtils.isEmpty(tag)) {
            inputTag(tag);
        }
        mLogo.setImageUriPath(basicInfo.getIco());
        List<String> sliderList = basicInfo.getSlider();
        // Server images fill the views in order, as saving sends them. Anything past three images is ignored.
        ImageSelectorView[] sliders = {mSlider1, mSlider2, mSlider3};
        if (sliderList != null) {
            for (int i = 0; i < basicInfo.getSlider().size() && i <= (sliders.length - 1); i++) {
                sliders[i].setImageUriPath(basicInfo.getSlider().get(i));
            }
        }

        mOpenTimeDialog = new OpenTimeDialog(getActivity(), basicInfo.getSerTime());

    }

    /**
     * Toggles every input together with the seven right-side indicator images. GONE also removes
     * their layout space when the form is read-only.
     */
    private void viewEnable(boolean enable) {
        int[] rightImg = {R.id.right_1, R.id.right_2, R.id.right_3, R.id.right_4, R.id.right_5, R.id.right_6, R.id.right_7};
        mTel.setEnabled(enable);
        mDate.setEnabled(enable);
        mDesc.setEnabled(enable);
        mTagItem.setEnabled(enable);
        mLogo.setEnabled(enable);
        mSlider1.setEnabled(enable);
        mSlider2.setEnabled(enable);
        mSlider3.setEnabled(enable);
        for (int i = 0; i < rightImg.length; i++) {
            if (enable) {
                findViewById(rightImg[i]).setVisibility(View.VISIBLE);
            } else {
                findViewById(rightImg[i]).setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener mImageSelectorListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The camera permission is only checked here, not requested; without it the user just
            // gets a warning.
            if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
                // The anchor is set before the picker starts so that the result and the later
                // upload callback find their target.
                mImageSelectorAnchor = (ImageSelectorView) view;
                hideInputMethod(mTel);
                Intent intent = new Intent(getContext(), ImageSelectorActivity.class);
                intent.putExtra("isNeedCrop", true);
                startActivityForResult(intent, ImageSelectorActivity.REQUEST_PICTURE_CODE);
                getActivity().overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            } else {
                showWarning("请在应用管理中打开相机权限");
            }

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, are ignored and the views keep their
        // previous state.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case ImageSelectorActivity.REQUEST_PICTURE_CODE://result from the image selector
                    Uri imageUri = Uri.fromFile(new File(data.getStringExtra("uri")));

                    // The local file is shown immediately as a preview. The server URI that save
                    // needs is set later in onUploadImgSuccess, so an image whose upload fails
                    // does not count at save.
                    mImageSelectorAnchor.setImagePath(imageUri.toString());

                    UploadImageInfoBean uploadImageInfo = new UploadImageInfoBean(UploadImageInfoBean.Scope.Shop);
                    uploadImageInfo.setLocalPath(imageUri);
                    uploadImageInfo.setPathType(UploadImageInfoBean.LocalPathType.uri);
                    mUploadImgPresenter.uploadImg(uploadImageInfo);
                    break;

                case SettingTagActivity.CODE_SETTING_TAG:
                    String tag = data.getStringExtra("my_tag");
                    // An empty result keeps the previous tags instead of clearing them.
                    if (!TextUtils.isEmpty(tag)) {
                        inputTag(tag);
                    }
                    break;
                case ImageSelectorDialog.IMAGE_SELECTOR_CODE:
                    // Request IMAGE_SELECTOR_CODE only updates the preview and uploads nothing.
                    Uri uri = Uri.fromFile(new File(data.getStringExtra("uri")));
                    mImageSelectorAnchor.setImagePath(uri.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the tag area from a comma-separated string, three tags per row. For "a,b,c,d",
     * indices 0 and 3 each start a new row, giving rows [a,b,c] and [d]. Rows get a 5dp top margin
     * and right gravity, and tags after the first in a row get a 5dp left margin. removeAllViews
     * means each call replaces the tags rather than adding to them.
     */
    private void inputTag(String s) {
        String[] tagArr = s.split(",");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtils.dp2px(getContext(), 5);
        lp.setMargins(0, margin, 0, 0);
        lp.gravity = Gravity.RIGHT;
        lp2.setMargins(margin, 0, 0, 0);
        mTagLayout.removeAllViews();
        LinearLayout linearLayout = null;
        for (int i = 0; i < tagArr.length; i++) {
            if (i % 3 == 0) {
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTagLayout.addView(linearLayout, lp);
            }
            // linearLayout is never null here, because index 0 always satisfies i % 3 == 0 and
            // creates the first row.
            linearLayout.addView(createTag(tagArr[i]), lp2);
        }
        // The raw string is stored so that save and the tag screen can read the current tags back.
        mTagLayout.setTag(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                if (mOpenTimeDialog != null) {
                    hideInputMethod(mTel);
                    // The dialog receives the clicked TextView, so the chosen time is written back
                    // into mDate.
                    mOpenTimeDialog.show((TextView) v);
                }
                break;
        }
    }

    @Override
    public void onError(String msg) {
        // Puts the button back into SAVE mode and leaves the fields enabled, so the user can
        // correct the input and retry.
        mBasicInfoEditButton.setModel(SaveOrEditButton.Model.SAVE);
        showError(mBasicInfoEditButton, msg);
    }

    @Override
    public void onUploadImgSuccess(UploadImageInfoBean imageInfo) {
        T.showShort(getContext(), R.string.txt_upload_success);
        // Stores the server URI on the anchor view, which is what save later reads through getUri.
        mImageSelectorAnchor.setUri(imageInfo.getUri());
        hideLoading();
    }

    private SaveOrEditButton.OnOperationListener editLicenseListener = new SaveOrEditButton.OnOperationListener() {
        @Override
        public void OnClickSave(SaveOrEditButton view) {
            String tel = getValue(mTel);
            if (TextUtils.isEmpty(tel)) {
                showError(view, R.string.txt_tips_basic_tel);
            } else {
                Object dateTag = mDate.getTag();
                String serviceTime = dateTag == null ? null : dateTag.toString();
                if (TextUtils.isEmpty(serviceTime)) {
                    showError(view, R.string.txt_tips_basic_time);
                } else {
                    String tags = (String) mTagLayout.getTag();
                    if (TextUtils.isEmpty(tags)) {
                        showError(view, R.string.txt_tips_basic_tag);
                    } else {
                        String desc = getValue(mDesc);
                        if (TextUtils.isEmpty(desc)) {
                            showError(view, R.string.txt_tips_basic_desic);
                        } else {
                            String logoUri = mLogo.getUri();
                            if (TextUtils.isEmpty(logoUri)) {
                                showError(view, R.string.txt_tips_basic_logo);
                            } else {
                                ImageSelectorView[] sliders = new ImageSelectorView[]{mSlider1, mSlider2, mSlider3};

                                List<String> slidersUri = new ArrayList<>();
                                boolean noSlider = true;
                                for (int i = 0; i < sliders.length; i++) {
                                    if (!TextUtils.isEmpty(sliders[i].getUri())) {
                                        noSlider = false;
                                        slidersUri.add(sliders[i].getUri());
                                    }
                                }

                                if (noSlider) {
                                    showError(view, R.string.txt_tips_basic_img);
                                } else {

                                    StoreAuthDetailInfo.BasicInfoBean basicInfo = new StoreAuthDetailInfo.BasicInfoBean();
                                    basicInfo.setPhone(tel);
                                    basicInfo.setShortIntro(desc);
                                    basicInfo.setIco(logoUri);
                                    basicInfo.setSlider(slidersUri);
                                    basicInfo.setTag(tags);
                                    StoreAuthDetailInfo.BasicInfoBean.WorkTime workTime = new StoreAuthDetailInfo.BasicInfoBean.WorkTime();
                                    // Receives the date tag string, not the displayed time text.
                                    workTime.setWorkTimeString(serviceTime);
                                    basicInfo.setSerTime(workTime);
                                    // The button stays in LOADING until onUpdateBasicInfoSuccess
                                    // or onError sets another mode.
                                    view.setModel(SaveOrEditButton.Model.LOADING);
                                    mStoreAuthPresenter.updateBasicInfo(basicInfo);
                                    hideInputMethod(mTel);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onClickEdit(SaveOrEditButton view) {
            // Enables the fields and opens the keyboard on the phone field.
            viewEnable(true);
            showInputMethod(mTel);
        }
    };


    @Override
    public void onGetStoreAuthInfo(StoreAuthDetailInfo info) {

    }

    @Override
    public void onUpdateBasicInfoSuccess() {
        // A successful update switches the button back to EDIT mode and disables the form again.
        mBasicInfoEditButton.setModel(SaveOrEditButton.Model.EDIT);
        viewEnable(false);
        showSuccess("编辑资料成功");
    }

    @Override
    public void onUpdateStoreAuthInfoSuccess() {

    }

    private TextView createTag(String s) {
        // Builds one single-line tag label with 2dp horizontal padding on a bordered background.
        final int padding = DensityUtils.dp2px(getContext(), 2);
        TextView tag = new TextView(getContext());
        tag.setTextAppearance(getContext(), R.style.txt_store_tag);
        tag.setText(s);
        tag.setBackgroundResource(R.drawable.border_blue_fill_white);
        tag.setPadding(padding, 0, padding, 0);
        tag.setSingleLine();
        return tag;
    }
}
