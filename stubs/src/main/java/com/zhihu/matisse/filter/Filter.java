// Stand-in for Matisse's Filter (Matisse can't be had): base of selection filters such as the app's GifSizeFilter.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    public static final int K = 1024;

    /** The mime types this filter applies to. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null when the item may be selected, else the reason it may not. */
    public abstract IncapableCause filter(Context context, Item item);
}
