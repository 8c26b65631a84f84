// Stand-in for TickView (com.github.teldenor.library, not served by any registry): only the members this app calls.
package com.github.teldenor.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/** A circle that a click toggles; checking fills it and draws the tick with a short animation. Styled attributes are not read. */
public class TickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;
    private float progress;
    private OnCheckedChangeListener listener;

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        ValueAnimator anim = ValueAnimator.ofFloat(0f, checked ? 1f : 0f).setDuration(checked ? 500 : 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
        if (listener != null) listener.onCheckedChanged(this, checked);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2 - 4;
        paint.setStrokeWidth(r / 8);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? Color.parseColor("#FFC107") : Color.LTGRAY);
        canvas.drawCircle(w / 2, h / 2, r, paint);
        if (!checked) return;
        tick.reset();
        tick.moveTo(w / 2 - r / 2, h / 2);
        tick.lineTo(w / 2 - r / 8, h / 2 + r * 3 / 8);
        tick.lineTo(w / 2 + r / 2, h / 2 - r / 4);
        PathMeasure measure = new PathMeasure(tick, false);
        Path part = new Path();
        measure.getSegment(0, measure.getLength() * progress, part, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawPath(part, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(TickView tickView, boolean checked);
    }
}
