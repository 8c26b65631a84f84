// Stand-in for mysnackbar TSnackbar (com.trycatch.mysnackbar, not served by any registry): only the members this app calls.
package com.trycatch.mysnackbar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A message bar laid over the top of the content for its duration; then it is removed and the callback's onDismissed runs. */
public class TSnackbar {
    private static final int DISMISS_EVENT_TIMEOUT = 2;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final ViewGroup parent;
    private final TextView view;
    private final int duration;
    private Callback callback;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration > 0 ? duration : duration == 0 ? 2750 : 1500;
        view = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setText(text);
    }

    /** Shown at the top of the activity content (android.R.id.content) when the view holds it, else of the nearest FrameLayout. */
    public static TSnackbar make(View view, CharSequence text, int duration, int appearDirection) {
        View target = view.findViewById(android.R.id.content);
        for (View v = target instanceof FrameLayout ? target : view; ; v = (View) v.getParent()) {
            if (v instanceof FrameLayout || !(v.getParent() instanceof View)) return new TSnackbar((ViewGroup) v, text, duration);
        }
    }

    public TSnackbar setPromptThemBackground(Prompt prompt) {
        view.setBackgroundColor(prompt.color);
        return this;
    }

    public TSnackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                        if (callback != null) callback.onDismissed(TSnackbar.this, DISMISS_EVENT_TIMEOUT);
                    }
                }, duration);
            }
        });
    }

    public static abstract class Callback {
        public void onDismissed(TSnackbar snackbar, int event) {
        }
    }
}
