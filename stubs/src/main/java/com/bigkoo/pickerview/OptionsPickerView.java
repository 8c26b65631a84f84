// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served by any registry): only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/** One to three linked columns: the second lists o2[first], the third o3[first][second]. */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> o1;
    private List<List<T>> o2;
    private List<List<List<T>>> o3;
    private final int[] sel = new int[3];
    private NumberPicker p1, p2, p3;

    OptionsPickerView(Builder b) {
        super(b.context, b.textSize);
        listener = b.listener;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        o1 = options1;
        o2 = options2;
        o3 = options3;
        sel[0] = sel[1] = sel[2] = 0;
    }

    @Override
    void buildColumns(LinearLayout row) {
        p1 = column(row);
        fill(p1, names(o1), sel[0]);
        p2 = o2 == null ? null : column(row);
        p3 = o3 == null ? null : column(row);
        refill(sel[1], sel[2]);
        p1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refill(0, 0);
            }
        });
        if (p2 != null) p2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refill(newVal, 0);
            }
        });
    }

    private void refill(int s2, int s3) {
        if (p2 != null) fill(p2, names(at(o2, p1.getValue())), s2);
        if (p3 != null) fill(p3, names(at(at(o3, p1.getValue()), p2 == null ? 0 : p2.getValue())), s3);
    }

    private static <E> List<E> at(List<List<E>> lists, int i) {
        return lists != null && i < lists.size() ? lists.get(i) : null;
    }

    @Override
    void onConfirm(View v) {
        sel[0] = p1.getValue();
        sel[1] = p2 == null ? 0 : p2.getValue();
        sel[2] = p3 == null ? 0 : p3.getValue();
        listener.onOptionsSelect(sel[0], sel[1], sel[2], v);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int textSize;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setContentTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
