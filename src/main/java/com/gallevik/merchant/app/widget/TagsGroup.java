/*
 * Shows a row of text labels built from a string array and reads them back as one comma-joined
 * string. setTags clears the children and adds one styled TextView per entry, all sharing the
 * group's single layout-params object, while getTags walks the children in order. The last
 * non-null click listener is kept so setEnabled can detach it and later put it back.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.DensityUtils;

/**
 * <p/>
 * 添加若干TextView
 */
public class TagsGroup extends LinearLayout {

    /**
     * One params object, reused for every child that setTags adds; setTags sets its right margin
     * before adding.
     */
    private LayoutParams layoutParams;
    /**
     * Keeps the most recent non-null listener, so clearing the listener with null does not lose
     * it.
     */
    private OnClickListener lastClickListener;

    public TagsGroup(Context context) {
        super(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    public TagsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    public TagsGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    public void setTags(String[] tags) {
        removeAllViews();
        // A 5 dp right margin spaces the tags apart; dp2px converts it for the current screen
        // density.
        layoutParams.setMargins(0, 0, DensityUtils.dp2px(getContext(), 5.0F), 0);
        for (int i = 0; i < tags.length; i++) {
            TextView tag = createTag(tags[i]);
            addView(tag, layoutParams);
        }
    }

    /**
     * Example: children with texts "a", "" and "b" give "a,b"; with no children the result is an
     * empty string.
     */
    public String getTags() {
        StringBuffer tagStr = new StringBuffer();
        for (int i = 0; i < getChildCount(); i++) {
            // The cast expects every child to be a TextView, which holds for the children setTags
            // adds.
            TextView tagView = (TextView) getChildAt(i);
            String text = tagView.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // Blank tags are skipped, and a comma goes only between the tags that are kept.
                if (tagStr.length() > 0) {
                    tagStr.append(",");
                }
                tagStr.append(text);
            }
        }
        return tagStr.toString();
    }

    private TextView createTag(String text) {
        int padding = DensityUtils.dp2px(getContext(), 2.0F);
        TextView tag = new TextView(getContext());
        tag.setTextAppearance(getContext(), R.style.txt_store_tag);
        tag.setText(text);
        tag.setBackgroundResource(R.drawable.border_blue_fill_white);
        tag.setPadding(padding, 0, padding, 0);
        tag.setSingleLine();
        return tag;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        if (l != null) {
            lastClickListener = l;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling reinstalls the kept listener and disabling removes the active one, while
        // lastClickListener stays unchanged.
        if (enabled) {
            setOnClickListener(lastClickListener);
        } else {
            setOnClickListener(null);
        }
    }
}
