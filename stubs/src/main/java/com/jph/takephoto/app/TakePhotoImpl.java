// Stand-in for TakePhoto's photo taking (no camera or gallery here): the device's photo is the file named by the
// setting stub.device.photo (system property), else the environment variable STUB_DEVICE_PHOTO.
package com.jph.takephoto.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TakePhotoImpl implements TakePhoto {
    private final Context context;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;

    TakePhotoImpl(Context context, TakeResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        take(outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        // Crop options are ignored here and in onPickFromGalleryWithCrop, so the photo is never
        // cropped, unlike in the library.
        take(outPutUri);
    }

    @Override
    public void onPickFromGallery() {
        take(null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        take(outPutUri);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored; the library shows a progress dialog while compressing
        // when it is true.
        compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    /** Copies the device's photo to outPutUri (null = use it where it is), compresses, reports. */
    private void take(Uri outPutUri) {
        // The result is reported synchronously inside the pick call, while the library reports
        // after the camera or gallery activity returns.
        String photo = System.getProperty("stub.device.photo", System.getenv("STUB_DEVICE_PHOTO"));
        if (TextUtils.isEmpty(photo)) {
            listener.takeCancel();
            return;
        }
        TImage image = null;
        try {
            File original = outPutUri == null ? new File(photo) : new File(outPutUri.getPath());
            if (outPutUri != null) {
                copy(new FileInputStream(photo), new FileOutputStream(original));
            }
            image = new TImage(original.getPath());
            if (compressConfig != null) {
                image.setCompressPath(compress(original));
            }
        } catch (IOException e) {
            listener.takeFail(new TResult(image), e.getMessage());
            return;
        }
        listener.takeSuccess(new TResult(image));
    }

    /** Scales the longest side down to maxPixel and lowers JPEG quality until maxSize; returns the original path when it already fits. */
    private String compress(File original) throws IOException {
        CompressConfig c = compressConfig;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getPath(), bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        boolean scale = c.isEnablePixelCompress() && longest > c.getMaxPixel();
        if (!scale && (!c.isEnableQualityCompress() || original.length() <= c.getMaxSize())) {
            return original.getPath();
        }
        Bitmap bmp = BitmapFactory.decodeFile(original.getPath());
        if (bmp == null) {
            throw new IOException("not a picture: " + original);
        }
        if (scale) {
            float f = (float) c.getMaxPixel() / longest;
            bmp = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * f), Math.round(bmp.getHeight() * f), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (c.isEnableQualityCompress() && bytes.size() > c.getMaxSize() && quality > 0);
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        copy(new ByteArrayInputStream(bytes.toByteArray()), new FileOutputStream(out));
        return out.getPath();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
