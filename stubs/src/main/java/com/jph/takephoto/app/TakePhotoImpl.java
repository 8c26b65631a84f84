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
        take(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        take(outPutUri, options);
    }

    @Override
    public void onPickFromGallery() {
        take(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        take(outPutUri, options);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // Own gallery or the system's: both lead to the device's photo here.
    }

    /** Puts the device's photo at outPutUri (cropped as asked; null = use it where it is), compresses, reports. */
    private void take(Uri outPutUri, CropOptions crop) {
        String photo = System.getProperty("stub.device.photo", System.getenv("STUB_DEVICE_PHOTO"));
        if (TextUtils.isEmpty(photo)) {
            listener.takeCancel();
            return;
        }
        TImage image = null;
        try {
            File original = outPutUri == null ? new File(photo) : new File(outPutUri.getPath());
            if (outPutUri != null) {
                crop(new File(photo), original, crop);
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

    /** Centre-crops src to the aspect (or output size) given and scales it to the output size given; else copies. */
    private static void crop(File src, File dst, CropOptions crop) throws IOException {
        int ax = crop == null ? 0 : crop.getAspectX() > 0 ? crop.getAspectX() : crop.getOutputX();
        int ay = crop == null ? 0 : crop.getAspectY() > 0 ? crop.getAspectY() : crop.getOutputY();
        if (ax <= 0 || ay <= 0) {
            copy(new FileInputStream(src), new FileOutputStream(dst));
            return;
        }
        Bitmap bmp = decode(src);
        int w = bmp.getWidth(), h = bmp.getHeight();
        int cw = Math.min(w, h * ax / ay), ch = Math.min(h, w * ay / ax);
        bmp = Bitmap.createBitmap(bmp, (w - cw) / 2, (h - ch) / 2, cw, ch);
        if (crop.getOutputX() > 0 && crop.getOutputY() > 0) {
            bmp = Bitmap.createScaledBitmap(bmp, crop.getOutputX(), crop.getOutputY(), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(dst.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, bytes);
        write(bytes, dst);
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
        Bitmap bmp = decode(original);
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
        write(bytes, out);
        return out.getPath();
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
        if (bmp == null) {
            throw new IOException("not a picture: " + file);
        }
        return bmp;
    }

    private static void write(ByteArrayOutputStream bytes, File dst) throws IOException {
        OutputStream out = new FileOutputStream(dst);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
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
