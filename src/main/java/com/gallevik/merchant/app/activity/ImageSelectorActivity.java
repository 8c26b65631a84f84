/*
 * Overlays a bottom sheet with album, camera and cancel buttons on top of this activity's content,
 * and uses the TakePhoto library to capture or pick an image. By default the image is cropped, and
 * the crop or camera output is written to a file named by timestamp in a cache img folder.
 * Compression is capped at 50 KB. On success, the resulting file path is returned to the caller
 * under RESULT_URI with RESULT_OK. The cancel button, a tap on the backdrop, or a cancelled pick
 * closes the screen without setting a result.
 */
package com.gallevik.merchant.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;
import com.gallevik.merchant.app.App;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.DateUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;

public class ImageSelectorActivity extends TakePhotoActivity implements View.OnClickListener {

    public static final String RESULT_URI = "uri";
    public static final String IS_NEED_CROP = "isNeedCrop";
    private boolean isNeedCrop = true; // 是否需要要裁剪
    public static final int REQUEST_PICTURE_CODE = 0; // REQUEST_CODE

    protected ViewGroup contentContainer;
    public ViewGroup decorView;
    private ViewGroup rootView;

    private Animation inAnim;
    private Animation outAnim;
    private Button mOpenAlbum;
    private Button mOpenCamera;
    private Button mCancel;

    private File fileUri;
    
    private String path;

    /**
     * Only feeds the in and out animation lookup in getInAnimation and getOutAnimation.
     */
    private int gravity = Gravity.BOTTOM;
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, gravity);

    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The img folder under App.CACHE_CATALOG is created if missing, so the library has
        // somewhere to write the capture file.
        path = App.CACHE_CATALOG + "img" + File.separator;
        File dirPath = new File(path);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }

        // 裁剪后照片的存储文件
        fileUri = new File(path + DateUtils.getCurMilli() + ".png");

        //获取Activity的顶级view
        if (decorView == null){
            decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        }

        // android.R.id.content is the frame that holds the layout; adding rootView there with
        // MATCH_PARENT lays the picker sheet over the whole content area.
        rootView = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.dialog_image_extractor, null, false);

        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        decorView.addView(rootView);


        mOpenAlbum = (Button) rootView.findViewById(R.id.do_album);
        mOpenCamera = (Button) rootView.findViewById(R.id.do_shoot);
        mCancel = (Button) rootView.findViewById(R.id.do_cancel);
        // The surrounding group also dismisses, so a tap outside the buttons closes the picker.
        rootView.findViewById(R.id.extractor_group).setOnClickListener(this);
        mOpenAlbum.setOnClickListener(this);
        mOpenCamera.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // Callers turn cropping off by passing IS_NEED_CROP as false; if the extra is absent,
        // cropping stays on.
        isNeedCrop = getIntent().getBooleanExtra(IS_NEED_CROP, true);

        takePhoto = getTakePhoto();

        // 50 * 1024 = 51200 bytes is the size cap; both pixel and quality compression are enabled
        // to reach it.
        CompressConfig compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).create();
        compressConfig.enablePixelCompress(true);
        compressConfig.enableQualityCompress(true);
        takePhoto.onEnableCompress(compressConfig, true);

        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());


    }

    private void show() {
        contentContainer.startAnimation(inAnim);
    }

    private void initAnimation() {
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
    }

    public Animation getInAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(this, res);
    }

    public Animation getOutAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(this, res);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_album:
                openAlbum();
                break;
            case R.id.do_cancel:
                dismiss();
                break;
            case R.id.do_shoot:
                takePhoto();
                break;
            case R.id.extractor_group:
                dismiss();
                break;
        }
    }

    /**
     * Camera output goes to fileUri; when cropping is on, the crop result is written to that same
     * file.
     */
    private void takePhoto(){
        if(isNeedCrop) {
            CropOptions cropOptions = new CropOptions.Builder().create();
            takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(fileUri), cropOptions);
        } else {
            takePhoto.onPickFromCapture(Uri.fromFile(fileUri));
        }
    }

    /**
     * Without cropping, the gallery image is returned where it lies and fileUri is not used.
     */
    private void openAlbum(){

        if (isNeedCrop) {
            CropOptions cropOptions = new CropOptions.Builder().create();
            takePhoto.onPickFromGalleryWithCrop(Uri.fromFile(fileUri), cropOptions);
        } else {
            takePhoto.onPickFromGallery();
        }
    }

    /**
     * Closes through onBackPressed with a fade transition; if this is reached without onFinish, no
     * result is set and the caller gets RESULT_CANCELED.
     */
    private void dismiss() {
        onBackPressed();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }


    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * Prefers the compressed file; an empty compress path falls back to the original.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (TextUtils.isEmpty(result.getImage().getCompressPath())) {
            onFinish(result.getImage().getOriginalPath());
        } else {
            onFinish(result.getImage().getCompressPath());
        }

    }

    /**
     * setResult must come before dismiss so the result is attached when the activity finishes;
     * callers read the path under RESULT_URI.
     */
    private void onFinish(String path){


        Intent intent = new Intent();
        intent.putExtra(RESULT_URI, path);
        setResult(RESULT_OK, intent);

        dismiss();
    }

}
