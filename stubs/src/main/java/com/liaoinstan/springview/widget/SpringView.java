// Stand-in for SpringView 1.x (com.liaoinstan.springview, not served by any registry): only the members this app calls.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps its one child. Dragging down at the child's top shows the header and, released past the
 * header's height, calls onRefresh; dragging up at its bottom does the same with the footer and
 * onLoadmore. onFinishFreshAndLoad slides everything back.
 */
public class SpringView extends FrameLayout {
    private final int touchSlop;
    private View content, headerView, footerView;
    private DragHander header, footer;
    private OnFreshListener listener;
    private float downY;
    private boolean dragging, pullDown, reached, busy;

    public SpringView(Context context, AttributeSet attrs) {
        // The library's layout attributes such as type and give are not read here; the content
        // always moves with the drag.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        removeView(headerView);
        this.header = header;
        headerView = add(header, Gravity.TOP);
    }

    public void setFooter(DragHander footer) {
        removeView(footerView);
        this.footer = footer;
        footerView = add(footer, Gravity.BOTTOM);
    }

    private View add(DragHander hander, int gravity) {
        View view = hander.getView();
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private boolean startDrag(float dy) {
        if (busy || content == null || Math.abs(dy) < touchSlop) return false;
        pullDown = dy > 0;
        dragging = pullDown ? header != null && !content.canScrollVertically(-1) : footer != null && !content.canScrollVertically(1);
        reached = false;
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            return startDrag(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragging || startDrag(dy)) move(pullDown ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void move(float offset) {
        View view = pullDown ? headerView : footerView;
        content.setTranslationY(offset);
        view.setVisibility(VISIBLE);
        view.setTranslationY(pullDown ? offset - view.getHeight() : offset + view.getHeight());
        boolean now = Math.abs(offset) >= view.getHeight();
        if (now != reached) (pullDown ? header : footer).onLimitDes(view, now);
        reached = now;
    }

    private void release() {
        if (!reached) {
            onFinishFreshAndLoad();
            return;
        }
        busy = true;
        View view = pullDown ? headerView : footerView;
        int h = pullDown ? view.getHeight() : -view.getHeight();
        content.animate().translationY(h);
        view.animate().translationY(0);
        (pullDown ? header : footer).onStartAnim(view);
        if (listener != null) {
            if (pullDown) listener.onRefresh();
            else listener.onLoadmore();
        }
    }

    public void onFinishFreshAndLoad() {
        busy = false;
        if (content != null) content.animate().translationY(0);
        hide(headerView, header, -1);
        hide(footerView, footer, 1);
    }

    private void hide(final View view, final DragHander hander, int sign) {
        if (view == null) return;
        view.animate().translationY(sign * view.getHeight()).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(INVISIBLE);
                hander.onLimitDes(view, false);
            }
        });
    }

    /** A header or footer: its view, told when the drag passes its height and when loading starts. */
    public interface DragHander {
        View getView();

        void onLimitDes(View rootView, boolean reached);

        void onStartAnim(View rootView);
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }
}
