/*
 * Drop-list dialog with shoot, album and cancel buttons. Cancel closes it, and either of the other
 * buttons opens the Matisse picker from the owning fragment. The picker allows one item with
 * camera capture, and its result comes back to that fragment under IMAGE_SELECTOR_CODE.
 */
package com.gallevik.merchant.app.widget;

import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.gallevik.merchant.app.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class ImageSelectorDialog extends BaseDropListDialog implements View.OnClickListener{

    /**
     * Request code passed to forResult; the fragment's result handler must compare against it.
     */
    public static final int IMAGE_SELECTOR_CODE = 0x233;

    private Button mShoot, mAlbum, mCancel;
    private Fragment mFrom;


    public ImageSelectorDialog(@NonNull Fragment from) {
        super(from.getContext());
        mFrom = from;
    }

    @Override
    public int setContentLayout() {
        return R.layout.dialog_image_selector;
    }

    @Override
    public void initContent() {
        mShoot = (Button) findViewById(R.id.do_shoot);
        mAlbum = (Button) findViewById(R.id.do_album);
        mCancel = (Button) findViewById(R.id.do_cancel);
        mShoot.setOnClickListener(this);
        mAlbum.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        setOutSideCancelable(true);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.do_cancel) {
            dismiss();
            return;
        }
        // Shoot and album both run this same call, so both open the picker, which offers capture
        // as well as the gallery. maxSelectable(1) limits a pick to one item of any MIME type from
        // ofAll.
        Matisse.from(mFrom)
                .choose(MimeType.ofAll())
                .countable(true)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true,"com.gallevik.merchant.app.getimage"))
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(320, 320, 1048576 * 1))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                 .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(IMAGE_SELECTOR_CODE);
    }
}
