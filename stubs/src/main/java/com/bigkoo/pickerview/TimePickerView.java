// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served by any registry): only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/** Columns for the year..second fields setType enables, kept within setRangDate; hidden fields keep setDate's values. */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String[] labels;
    private final int[] value = new int[6], low = new int[6], start, end;
    private final NumberPicker[] pickers = new NumberPicker[6];

    TimePickerView(Builder b) {
        super(b.context, b.textSize);
        listener = b.listener;
        type = b.type;
        labels = b.labels;
        start = b.start == null ? new int[]{1900, 0, 1, 0, 0, 0} : fields(b.start);
        end = b.end == null ? new int[]{2100, 11, 31, 23, 59, 59} : fields(b.end);
        System.arraycopy(fields(b.date == null ? Calendar.getInstance() : b.date), 0, value, 0, 6);
    }

    private static int[] fields(Calendar c) {
        int[] f = new int[6];
        for (int i = 0; i < 6; i++) f[i] = c.get(FIELDS[i]);
        return f;
    }

    @Override
    void buildColumns(LinearLayout row) {
        for (int i = 0; i < 6; i++) {
            // Each enabled field gets a platform NumberPicker column here, while the library draws
            // its own wheel views, so the columns look and scroll like system pickers.
            pickers[i] = type[i] ? column(row) : null;
            if (pickers[i] == null) continue;
            final int field = i;
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    value[field] = low[field] + newVal;
                    refresh();
                }
            });
        }
        refresh();
    }

    /** Clamps each field to the range its higher fields allow and refills the shown columns. */
    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int lo = i == 2 ? 1 : 0, hi;
            if (i == 2) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(value[0], value[1], 1);
                hi = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                hi = new int[]{Integer.MAX_VALUE, 11, 0, 23, 59, 59}[i];
            }
            if (atStart) lo = Math.max(lo, start[i]);
            if (atEnd) hi = Math.min(hi, end[i]);
            hi = Math.max(lo, hi);
            value[i] = Math.max(lo, Math.min(hi, value[i]));
            atStart &= value[i] == start[i];
            atEnd &= value[i] == end[i];
            low[i] = lo;
            if (pickers[i] == null) continue;
            String[] names = new String[hi - lo + 1];
            for (int k = 0; k < names.length; k++) names[k] = (i == 1 ? lo + k + 1 : lo + k) + labels[i];
            fill(pickers[i], names, value[i] - lo);
        }
    }

    @Override
    void onConfirm(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value[0], value[1], value[2], value[3], value[4], value[5]);
        listener.onTimeSelect(c.getTime(), v);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private Calendar date, start, end;
        private int textSize;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Labels always follow each value here, which is the isCenterLabel(false) look. */
        public Builder isCenterLabel(boolean center) {
            return this;
        }

        /** NumberPicker has no divider colour setter; the platform divider is kept. */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setContentSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        /** The picker opens in its own dialog, so no decor view is needed. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
