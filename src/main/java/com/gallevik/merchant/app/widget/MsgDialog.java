/*
 * A modal message dialog with a title, a body and two buttons, inflated once in the constructor
 * and reused across calls. Each show overload first calls the base show, then fills whatever text
 * it was given, then installs click handlers on both buttons. The overloads without a listener
 * install handlers that only dismiss. The listener overloads install handlers that dismiss and
 * then report which button was pressed. Because every call replaces both handlers, the latest show
 * call decides what a button does.
 */
package com.gallevik.merchant.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallevik.merchant.app.R;

public class MsgDialog extends Dialog {
    private TextView    mTitle;
    private TextView    mContent;
    private Button      mSure;
    private Button      mCancel;

    public MsgDialog(Context context) {
        super(context,R.style.message_dialog);
        initContent();
    }

    private void initContent() {
        setContentView(R.layout.message_dialog);
        // Back presses and outside taps are both turned off, so the dialog closes only through a
        // button handler or a dismiss call from code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mTitle = (TextView) findViewById(R.id.msg_title);
        mContent = (TextView) findViewById(R.id.msg_content);
        mSure = (Button) findViewById(R.id.msg_sure);
        mCancel = (Button) findViewById(R.id.msg_cancel);
    }

    @Override
    public void show() {
        super.show();
        // Puts dismiss-only handlers back on both buttons, so a listener left by an earlier
        // listener overload on this reused dialog does not fire again.
        removeEvent();
    }

    public void show(String title) {
        super.show();
        // setText maps the null body to empty text, so any body from an earlier call is cleared.
        setText(title,null);
        removeEvent();
    }

    public void show(String title,String content) {
        super.show();
        setText(title,content);
        removeEvent();
    }

    public void show(String title,String content,String leftBtn,String rightBtn) {
        super.show();
        setText(title,content);
        // leftBtn labels the sure button and rightBtn labels the cancel button.
        setBtn(leftBtn,rightBtn);
        removeEvent();
    }

    public void show(String title, String content, String leftBtn, String rightBtn, final OnDialogClickListener clickListener) {
        super.show();
        setText(title,content);
        setBtn(leftBtn,rightBtn);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. A null listener makes the
                // button a plain close.
                dismiss();
                if (clickListener!=null) {
                    clickListener.onSure();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener!=null) {
                    clickListener.onCancel();
                }
            }
        });
    }

    /**
     * The button labels are left as they are, either from the layout or from an earlier four- or
     * five-argument call.
     */
    public void show(String title,String content, final OnDialogClickListener clickListener) {
        super.show();
        setText(title,content);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener!=null) {
                    clickListener.onSure();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener!=null) {
                    clickListener.onCancel();
                }
            }
        });
    }

    public void show(String content, final OnDialogClickListener clickListener) {
        super.show();
        // The single string is shown in the title view, not the body, and the body is cleared;
        // button labels are kept from before.
        setText(content,null);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener!=null) {
                    clickListener.onSure();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener!=null) {
                    clickListener.onCancel();
                }
            }
        });
    }

    private void removeEvent() {
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setText(String title, String content) {
        // Null or empty input becomes empty text, so a missing part blanks its view instead of
        // keeping the text from a previous call.
        mTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        mContent.setText(TextUtils.isEmpty(content) ? "" : content);
    }

    private void setBtn(String leftBtn,String rightBtn) {
        mSure.setText(leftBtn);
        mCancel.setText(rightBtn);
    }

    public interface OnDialogClickListener{
        void onSure();
        void onCancel();
    }
}
