/*
 * Dialog with two 24-hour time pickers for an opening and a closing time, preset from two
 * epoch-millisecond values. When it is shown with show(TextView), the finish button writes the
 * picked range as "HH:mm-HH:mm" into that view's text and tag. The plain show() sets no anchor, so
 * finish only closes the dialog. getTime turns a picker's state into a zero-padded string on both
 * old and new Android versions.
 */
package com.gallevik.merchant.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.DateUtils;

import java.text.ParseException;

public class DateTimePickerDialog extends Dialog {

    private TimePicker openTimePicker, closeTimePicker;
    private TextView anchor;
    private long begin = -1, end = -1;

    public DateTimePickerDialog(Context context, long begin, long end) {
        super(context, R.style.message_dialog);
        // The fields are set before init because init reads them to preset the pickers.
        this.begin = begin;
        this.end = end;
        init();
    }

    public DateTimePickerDialog(Context context){
        // Defaults to 0 and 36,000,000 ms (ten hours) as the begin and end times.
        this(context, 0, 1000*60*60*10);
    }

    private void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_datetime_picker);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        openTimePicker = (TimePicker) findViewById(R.id.open_time_picker);
        closeTimePicker = (TimePicker) findViewById(R.id.close_time_picker);
        openTimePicker.setIs24HourView(true);
        closeTimePicker.setIs24HourView(true);
        try {
            // The hour and minute come from formatting the time with the patterns HH and mm, then
            // parsing the result back to ints. A ParseException leaves that picker at its default
            // time.
            String hour = DateUtils.longToString(begin, "HH");
            String minute = DateUtils.longToString(begin, "mm");
            openTimePicker.setCurrentHour(Integer.parseInt(hour));
            openTimePicker.setCurrentMinute(Integer.parseInt(minute));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            String hour = DateUtils.longToString(end, "HH");
            String minute = DateUtils.longToString(end, "mm");
            closeTimePicker.setCurrentHour(Integer.parseInt(hour));
            closeTimePicker.setCurrentMinute(Integer.parseInt(minute));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anchor != null){
                    // Example: picking 8:00 and 22:30 gives "08:00-22:30", which is stored as both
                    // the text and the tag.
                    String scope = getTime(openTimePicker) + "-" +getTime(closeTimePicker);
                    anchor.setText(scope);
                    anchor.setTag(scope);
                }
                dismiss();
            }
        });
    }
    private String getTime(TimePicker view) {
        String time;
        // getHour and getMinute exist from API 23; older versions use getCurrentHour and
        // getCurrentMinute. Single digits get a leading zero, so hour 9 and minute 5 become
        // "09:05".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String hours = String.valueOf(view.getHour()).length() < 2 ? "0"
                    + view.getHour() : String.valueOf(view.getHour());
            String min = String.valueOf(view.getMinute()).length() < 2 ? "0"
                    + view.getMinute() : String.valueOf(view.getMinute());
            time = hours + ":" + min;
        } else {
            String hours = String.valueOf(view.getCurrentHour()).length() < 2 ? "0"
                    + view.getCurrentHour() : String.valueOf(view
                    .getCurrentHour());
            String min = String.valueOf(view.getCurrentMinute()).length() < 2 ? "0"
                    + view.getCurrentMinute() : String.valueOf(view
                    .getCurrentMinute());
            time = hours + ":" + min;
        }
        return time;
    }

    public void show(TextView anchor){
        this.anchor = anchor;
        show();
    }
}
