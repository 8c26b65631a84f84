/*
 * An AlertDialog with the join-success message and a single OK button. Its listener is null, so
 * the button just closes the dialog.
 */
package com.gallevik.merchant.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gallevik.merchant.app.R;

/**
 * Tells the merchant that joining the promotion succeeded.
 */
public class JoinSuccessDialog extends AlertDialog {

    public JoinSuccessDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.txt_join_success));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
    }
}
