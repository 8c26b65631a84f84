// Stand-in for SpringView 1.x (com.liaoinstan.springview, not served by any registry): only the members this app calls.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

/** A text line that reads pull / release / loading as the drag goes on. */
abstract class TextHander implements SpringView.DragHander {
    private final Context context;
    private final String pull, release, loading;

    TextHander(Context context, String pull, String release, String loading) {
        this.context = context;
        this.pull = pull;
        this.release = release;
        this.loading = loading;
    }

    @Override
    public View getView() {
        TextView view = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setText(pull);
        return view;
    }

    @Override
    public void onLimitDes(View rootView, boolean reached) {
        ((TextView) rootView).setText(reached ? release : pull);
    }

    @Override
    public void onStartAnim(View rootView) {
        ((TextView) rootView).setText(loading);
    }
}
