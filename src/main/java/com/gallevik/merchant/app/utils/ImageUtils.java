/*
 * Displays images through the shared Universal Image Loader instance, and opens a picker for one
 * local photo. The loader overloads prepend the server host to a relative path, while loadLocal
 * passes its string through unchanged. getLocalImage launches the picker from a fragment, and the
 * chosen image comes back to that fragment's onActivityResult under
 * ImageSelectorDialog.IMAGE_SELECTOR_CODE.
 */
package com.gallevik.merchant.app.utils;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.widget.GifSizeFilter;
import com.gallevik.merchant.app.widget.ImageSelectorDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.HashSet;
import java.util.Set;

/**
 * 加载图片的工具类
 */


public class ImageUtils {

    /**
     * 加载服务器端图片
     */
    public static void loader(String url, ImageView iv) {
        loader(url, iv, null);
    }

    public static void loader(String url, ImageView iv, ImageLoadingListener listener) {
        // The path is appended to HTTP_HOST.HOST with no separator added. ImageLoader must have
        // been initialised with a configuration before any display call.
        ImageLoader.getInstance().displayImage(HTTP_HOST.HOST + url, iv, listener);
    }

    /**
     * 加载本地图片
     */
    public static void loadLocal(String uriLikeString, ImageView iv, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uriLikeString, iv, options);
    }

    public static void loadLocal(String uriLikeString, ImageView iv) {
        ImageLoader.getInstance().displayImage(uriLikeString, iv);
    }

    public static void loadLocal(String uriLikeString, ImageView iv, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uriLikeString, iv, listener);
    }

    /**
     * 获取本地图片
     */
    public static void getLocalImage(Fragment context) {
        Set<MimeType> chooseType = new HashSet<>();
        // Only JPEG and PNG are offered.
        chooseType.add(MimeType.JPEG);
        chooseType.add(MimeType.PNG);
        Matisse.from(context)
                .choose(chooseType)   //选择什么类型的图片
                .countable(true) //true:选中后显示数字;false:选中后显示对号
                .capture(true) //选择照片时，是否显示拍照
                .captureStrategy(new CaptureStrategy(true, "com.gallevik.merchant.app.getimage"))
                .maxSelectable(1) //最大选择数量
                .addFilter(new GifSizeFilter(320, 320, 50 * Filter.K))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) //屏幕方向
                .thumbnailScale(0.85f) //缩放比例
                .imageEngine(new GlideEngine())   //将图片载入imageview的方式
                .forResult(ImageSelectorDialog.IMAGE_SELECTOR_CODE);
    }
}
