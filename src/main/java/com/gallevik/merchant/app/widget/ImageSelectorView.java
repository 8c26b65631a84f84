package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gallevik.merchant.app.utils.ImageUtils;

/**
 * Image slot of a store form. getUri() is the image's server path: set from the loaded server image
 * or, after a new pick is uploaded, through setUri.
 */
public class ImageSelectorView extends ImageView {

    private String mUri;

    public ImageSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a local image ("file://..." uri string) as preview.
     */
    public void setImagePath(String localUri) {
        ImageUtils.loadLocal(localUri, this);
    }

    /**
     * Shows the image at this server path and keeps the path as the uri.
     */
    public void setImageUriPath(String serverPath) {
        mUri = serverPath;
        ImageUtils.loader(serverPath, this);
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }
}
