/*
 * Lets the user build a list of shop tags, starting from the comma-separated "tag" intent extra,
 * and returns the edited list as one comma-joined string. The selected tags are TextView children
 * of mBizTagGroup. They come from three sources: the incoming extra, taps on the fixed hot-tag
 * list, and text typed in a dialog. All three go through createTextView and addMyTag, and tapping
 * a selected tag removes it. The Finish button reads the children back in order, so the view group
 * is the only store of the current selection.
 */
package com.gallevik.merchant.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gallevik.merchant.app.BaseActivity;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.DensityUtils;
import com.gallevik.merchant.app.utils.T;
import com.gallevik.merchant.app.widget.EditTextDialog;
import com.gallevik.merchant.app.widget.FluidLayout;

public class SettingTagActivity extends BaseActivity {

    public static final int CODE_SETTING_TAG = 2;
    /**
     * Key for the result extra. The input is read from a different key, "tag", in initTag.
     */
    public static final String KEY_SETTING_TAG = "my_tag";

    private TextView mFinish;
    private Button mCustomTag;
    private EditTextDialog mDialog;
    private FluidLayout mBizTagGroup;
    private FluidLayout mHotTagGroup;
    /**
     * Side padding for tags, in pixels, converted from 5dp in initView. It must be set before any
     * createTextView call, or tags get zero side padding.
     */
    private int padding;
    /**
     * One LayoutParams object is shared by every tag added to either group. initView sets its
     * right and bottom margins before any tag is added.
     */
    private FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private String[] hotTag = {"一类汽修", "二类汽修", " 三类汽修", " 宝马专修", " 奔驰专修", " 保险代理", " 车务代办", " 专业救援", " 高速救援", "豪车保养", "拖车服务"};


    @Override
    public int setTitleText() {
        return R.string.txt_setting_tag;
    }

    @Override
    public int initContent() {
        return R.layout.activity_setting_tag;
    }

    @Override
    public void initTitle() {
        mCustomTag = (Button) findViewById(R.id.custom_tag);
        mFinish = (TextView) findViewById(R.id.function_map);
        mFinish.setText(R.string.txt_finish);
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the child texts in view order with commas and no trailing comma. For
                // example, children A, B, C give "A,B,C", and an empty group gives an empty
                // string.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mBizTagGroup.getChildCount(); i++) {
                    TextView tag = (TextView) mBizTagGroup.getChildAt(i);
                    sb.append(tag.getText());
                    if (i < mBizTagGroup.getChildCount() - 1) {
                        sb.append(",");
                    }
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_SETTING_TAG, sb.toString());
                // setResult must come before leaving the activity, or the caller would not receive
                // the extra.
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });

        mCustomTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused afterward, so later taps show
                // the same instance with the same listener.
                if (mDialog == null) {
                    mDialog = new EditTextDialog(SettingTagActivity.this,
                            R.string.txt_add_tag_tips, R.string.txt_add_tag_input_tips, R.string.txt_add_tag_input_empty_tips);
                    mDialog.setLength(6);
                    mDialog.setOnSettingPriceListener(new EditTextDialog.OnInputSureListener() {
                        @Override
                        public void onSetting(String price) {
                            addCustomTag(price);
                        }
                    });
                }
                mDialog.show();
            }
        });
    }

    /**
     * Free text gets the same drawable, color and self-removing click as tags restored in initTag.
     */
    private void addCustomTag(String txt) {
        TextView view = createTextView(txt, R.drawable.border_blue_fill_white, R.color.color_title_bg_2,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBizTagGroup.removeView(v);
                    }
                });
        addMyTag(view);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Margins and padding are computed before initTag and initHotTag, because both create
        // views that read padding and add them with params.
        int margin = DensityUtils.dp2px(this, 10);
        params.setMargins(0, 0, margin, margin);

        padding = DensityUtils.dp2px(this, 5);
        mBizTagGroup = (FluidLayout) findViewById(R.id.selected_tag);
        mHotTagGroup = (FluidLayout) findViewById(R.id.hot_tag);

        initTag();
        initHotTag();
    }

    private void initTag() {
        String tag = getIntent().getStringExtra("tag");
        // An absent or empty extra leaves the selection empty. Otherwise each comma-separated
        // piece becomes a removable tag, so "A,B" gives two. Every piece passes through addMyTag,
        // so a long list stops at the count limit.
        if (!TextUtils.isEmpty(tag)) {
            String tags[] = tag.split(",");
            for (int i = 0; i < tags.length; i++) {
                TextView view = createTextView(tags[i], R.drawable.border_blue_fill_white, R.color.color_title_bg_2,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBizTagGroup.removeView(v);
                            }
                        });
                addMyTag(view);
            }
        }
    }

    private void initHotTag() {
        for (int i = 0; i < hotTag.length; i++) {
            // Hot tags use their own drawable and color and are never removed. Tapping one adds a
            // new selected-style copy of its text, without checking whether that text is already
            // selected.
            TextView view = createTextView(hotTag[i], R.drawable.border_yellow_fill_white, R.color.color_order_submit_btn_normal,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView txt = createTextView(
                                    ((TextView) v).getText().toString(), R.drawable.border_blue_fill_white, R.color.color_title_bg_2,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mBizTagGroup.removeView(v);
                                        }
                                    });
                            addMyTag(txt);
                        }
                    });
            mHotTagGroup.addView(view, params);
        }
    }

    private void addMyTag(TextView txt) {
        // Adds only while there are at most six children, so the group can reach seven tags. With
        // six present a seventh is added; with seven present a toast is shown instead.
        if (mBizTagGroup.getChildCount() > 6) {
            T.showShort(this, R.string.txt_tips_tag_count);
        } else {
            mBizTagGroup.addView(txt, params);
        }
    }

    /**
     * bg is a drawable resource and txtColor a color resource resolved through getResources().
     * Text size is 14sp, side padding comes from the padding field, and vertical padding is a
     * fixed 3 pixels.
     */
    private TextView createTextView(String txt, int bg, @ColorRes int txtColor, View.OnClickListener listener) {
        TextView tag = new TextView(this);
        tag.setText(txt);
        tag.setTextSize(14f);
        tag.setTextColor(getResources().getColor(txtColor));
        tag.setBackgroundResource(bg);
        tag.setPadding(padding, 3, padding, 3);
        tag.setOnClickListener(listener);
        return tag;
    }
}
