package com.gallevik.merchant.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-width list dialog at the bottom of the screen. Subclasses give the layout in
 * setContentLayout() and look up its views in initContent(), both run when the dialog is created.
 */
public abstract class BaseDropListDialog extends Dialog {

    public BaseDropListDialog(Context context) {
        super(context);
    }

    public abstract int setContentLayout();

    public abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(setContentLayout());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initContent();
    }

    public void setOutSideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Shows the dialog for the given anchor view.
     */
    public void show(View anchor) {
        show();
    }
}
