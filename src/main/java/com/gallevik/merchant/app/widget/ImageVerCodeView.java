/*
 * Layout holding an image and a progress bar. It loads a verification-code image through Universal
 * Image Loader from the server's image-code address plus a suffix the caller gives. While a load
 * runs, the spinner shows and the view is not clickable. Every end of the load (success, failure
 * or cancel) hides the spinner and makes the view clickable again, and a failure also shows a
 * toast.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageVerCodeView extends RelativeLayout {

    private ImageView mImage;
    private ProgressBar mProgressBar;
    private DisplayImageOptions displayImageOptions;

    public ImageVerCodeView(Context context) {
        super(context);
        init();
    }

    public ImageVerCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageVerCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so the children and options exist however the view is
     * created.
     */
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.image_ver_code, this);
        mImage = (ImageView) findViewById(R.id.image);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        // With memory and disk caching off, loading the same URI again fetches a fresh image
        // instead of reusing a stored one.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
    }


    public void loadImage(String url){
        // The argument is appended straight to the base address, so it must carry any separator or
        // query it needs.
        String uri = HTTP_HOST.Verify.IMG_CODE + url;
        ImageLoader.getInstance().displayImage(uri, mImage, displayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mProgressBar.setVisibility(VISIBLE);
                // Taps on this view are ignored until one of the callbacks below restores
                // clickability.
                setClickable(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mProgressBar.setVisibility(INVISIBLE);
                setClickable(true);
                T.showShort(view.getContext(), "加载图片验证码失败，请检查网络是否可用");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                mProgressBar.setVisibility(INVISIBLE);
                setClickable(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mProgressBar.setVisibility(INVISIBLE);
                setClickable(true);
            }
        });
    }
}
