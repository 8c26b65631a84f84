// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served by any registry): only the members this app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/** One to three linked columns: the second lists options2[first], the third options3[first][second]. */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final int[] selected = new int[3];
    private NumberPicker picker1, picker2, picker3;

    OptionsPickerView(Builder b) {
        super(b.context, b.textSize);
        listener = b.listener;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        selected[0] = selected[1] = selected[2] = 0;
    }

    @Override
    void buildColumns(LinearLayout row) {
        picker1 = column(row);
        fill(picker1, names(options1), selected[0]);
        picker2 = options2 == null ? null : column(row);
        picker3 = options3 == null ? null : column(row);
        refill(selected[1], selected[2]);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refill(0, 0);
            }
        });
        if (picker2 != null) picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refill(newVal, 0);
            }
        });
    }

    private void refill(int selected2, int selected3) {
        if (picker2 != null) fill(picker2, names(at(options2, picker1.getValue())), selected2);
        if (picker3 != null) fill(picker3, names(at(at(options3, picker1.getValue()), picker2 == null ? 0 : picker2.getValue())), selected3);
    }

    private static <E> List<E> at(List<List<E>> lists, int i) {
        return lists != null && i < lists.size() ? lists.get(i) : null;
    }

    @Override
    void onConfirm(View v) {
        selected[0] = picker1.getValue();
        selected[1] = picker2 == null ? 0 : picker2.getValue();
        selected[2] = picker3 == null ? 0 : picker3.getValue();
        listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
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
