/*
 * A picker filter for Matisse that refuses a GIF that is too narrow, too short or too big in
 * bytes, and explains why. It reads only the GIF's pixel size, without decoding frames, and
 * compares that and the item's byte size against the three limits. Other items pass.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.DensityUtils;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * Rejects GIFs smaller than minWidth x minHeight pixels or larger than maxSize bytes.
 */
public class GifSizeFilter extends Filter {

    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        // Tells the picker that this filter applies to GIF items.
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // A null cause means no objection, so non-GIF items are always accepted.
        if (!item.isGif()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns
        // no bitmap, so the check costs no pixel memory.
        bounds.inJustDecodeBounds = true;
        // try-with-resources closes the content stream even when decoding throws.
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // All three limits are inclusive. With a 320x320 minimum and 5242880 bytes at most, a
        // 300x400 GIF fails on width, a 400x400 one of 6000000 bytes fails on size, and exactly
        // 320x320 at 5242880 bytes passes.
        if (bounds.outWidth < mMinWidth || bounds.outHeight < mMinHeight || item.size > mMaxSize) {
            // The message is filled with the minimum width and height and the byte limit as
            // DensityUtils.byteFormat renders it.
            return new IncapableCause(context.getString(R.string.error_gif, mMinWidth, mMinHeight,
                    DensityUtils.byteFormat(mMaxSize)));
        }
        return null;
    }
}
