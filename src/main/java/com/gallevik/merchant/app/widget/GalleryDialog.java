/*
 * Shows a set of server image paths full screen, one per page of a ViewPager. The adapter builds
 * an ImageView for each page only when the pager asks for it and loads that image through
 * ImageUtils.loader. Tapping any page closes the dialog.
 */
package com.gallevik.merchant.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallevik.merchant.app.utils.ImageUtils;

/**
 * Full-screen pager over server images (paths as ImageUtils.loader takes them); a tap closes it.
 */
public class GalleryDialog extends Dialog {

    /**
     * The paths must be non-null; the pager has one page per element, so an empty array gives an
     * empty pager.
     */
    public GalleryDialog(Context context, final String[] imageUris) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUris.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so the pager matches a child
                // view to its page by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is built on each call, so a page the pager dropped and later rebuilds
                // calls the loader again.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss() is the enclosing dialog's, so any page closes the whole
                        // gallery.
                        dismiss();
                    }
                });
                ImageUtils.loader(imageUris[position], image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the ImageView that instantiateItem added and returned for this
                // page.
                container.removeView((View) object);
            }
        });
        // The pager is the whole content under the full-screen, no-title theme.
        setContentView(pager);
    }
}
