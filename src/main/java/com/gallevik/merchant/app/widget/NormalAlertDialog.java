/*
 * Static helpers that build and show a support-library AlertDialog with a negative cancel button
 * and a positive confirm button, both labelled from string resources. The resource-id overloads
 * and the default-title overloads resolve their text and then delegate to the first overload, so
 * all four produce the same button layout.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.gallevik.merchant.app.R;

public class NormalAlertDialog {

    /**
     * A null listener leaves that button closing the alert with no other action.
     */
    public static void show(Context context,String title,String content,
                            DialogInterface.OnClickListener negativeButtonListener,
                            DialogInterface.OnClickListener positiveButton){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setNegativeButton(context.getString(R.string.txt_cancel),negativeButtonListener);
        builder.setPositiveButton(context.getString(R.string.txt_sure),positiveButton);
        builder.show();
    }

    public static void show(Context context,int Title,int content,
                            DialogInterface.OnClickListener negativeButtonListener,
                            DialogInterface.OnClickListener positiveButton){
        // Both ids are resolved with getString, so each must be a valid string resource.
        NormalAlertDialog.show(context,context.getString(Title),context.getString(content),
                negativeButtonListener,positiveButton);
    }

    /**
     * 默认Title为提示
     */
    public static void show(Context context,int content,
                            DialogInterface.OnClickListener negativeButtonListener,
                            DialogInterface.OnClickListener positiveButton){
        NormalAlertDialog.show(context,context.getString(R.string.txt_tips),context.getString(content),
                negativeButtonListener,positiveButton);
    }

    public static void show(Context context,String content,
                            DialogInterface.OnClickListener negativeButtonListener,
                            DialogInterface.OnClickListener positiveButton){
        // Unlike the int overload, which reads the title from the txt_tips resource, this one uses
        // a fixed literal title.
        NormalAlertDialog.show(context,"提示",content,
                negativeButtonListener,positiveButton);
    }

}
