// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served by any registry): only the members this app calls.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/** Shows the columns in a dialog; OK hands the picked values and the view given to show(v) to onConfirm. */
public abstract class BasePickerView {
    protected final Context context;
    private final int textSize;
    private AlertDialog dialog;

    BasePickerView(Context context, int textSize) {
        this.context = context;
        this.textSize = textSize;
    }

    public void show() {
        show(null);
    }

    /**
     * Shows a framework AlertDialog of NumberPicker columns, where the library shows its own wheel
     * views with their own confirm and cancel buttons.
     */
    public void show(final View v) {
        if (dialog != null && dialog.isShowing()) return;
        LinearLayout row = new LinearLayout(context);
        buildColumns(row);
        dialog = new AlertDialog.Builder(context).setView(row).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm(v);
                    }
                }).show();
    }

    abstract void buildColumns(LinearLayout row);

    abstract void onConfirm(View v);

    NumberPicker column(LinearLayout row) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists only from API 29, so below that the size is ignored,
        // unlike the library's wheels.
        if (Build.VERSION.SDK_INT >= 29 && textSize > 0)
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    static void fill(NumberPicker p, String[] names, int selected) {
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(Math.max(0, Math.min(selected, names.length - 1)));
    }

    static String[] names(List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] names = new String[Math.max(n, 1)];
        names[0] = "";
        for (int i = 0; i < n; i++) {
            Object o = items.get(i);
            names[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        return names;
    }
}
