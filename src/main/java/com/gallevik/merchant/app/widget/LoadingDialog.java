/*
 * Title-less dialog showing the loading_dialog layout. A touch outside it does not close it, but
 * the back key does.
 */
package com.gallevik.merchant.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.gallevik.merchant.app.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.message_dialog);
        initDialog(context);
    }

    private void initDialog(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogLayout = inflater.inflate(R.layout.loading_dialog, null);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(dialogLayout);

    }
}
