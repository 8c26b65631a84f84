/*
 * Shows a dialog with a tick animation and a title, then closes itself. init inflates the layout
 * and wires the TickView so that a change in its checked state schedules a dismiss three seconds
 * later. A posted click on the TickView starts that sequence without any further call from the
 * caller.
 */
package com.gallevik.merchant.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.github.teldenor.library.TickView;

/**
 * <p/>
 * 打勾动画后自动关闭的弹框
 */
public class TickDialog extends Dialog {

    private TickView mTickView;
    private TextView mTitle;

    public TickDialog(@NonNull Context context, @StringRes int title) {
        super(context);
        init();
        mTitle.setText(title);
    }

    private void init() {
        setContentView(R.layout.dialog_tick);
        // A transparent window background leaves only the layout's own content visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTickView = (TickView) findViewById(R.id.tick_view_accent);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setClickable(true);
        mTickView.setOnCheckedChangeListener(new TickView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TickView tickView, boolean checked) {
                // Posting through the title view runs the dismiss on the UI thread 3000 ms after
                // the check change.
                mTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 3000L);
            }
        });
        // Posted rather than called directly, so the click runs on the UI thread after init and
        // the constructor have finished.
        mTitle.post(new Runnable() {
            @Override
            public void run() {
                mTickView.performClick();
            }
        });
    }

}
