// Stand-in for BadgeView (q.rorbin.badgeview, not served by any registry): only the members this app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drawn in the overlay of the target's parent, over the target's bounds: a red circle with the
 * number at the gravity corner; a negative number draws a plain dot, 0 draws nothing.
 */
public class QBadgeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int gravity = Gravity.END | Gravity.TOP;
    private int number;
    private View target;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    /**
     * Unlike QBadgeView, which puts a new container holding the target in the target's place, this
     * adds itself to the parent's overlay, so the target needs a ViewGroup parent.
     */
    public QBadgeView bindTarget(View targetView) {
        target = targetView;
        ((ViewGroup) targetView.getParent()).getOverlay().add(this);
        place();
        targetView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place();
            }
        });
        return this;
    }

    private void place() {
        layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        invalidate();
    }

    public QBadgeView setBadgeNumber(int badgeNum) {
        number = badgeNum;
        invalidate();
        return this;
    }

    /**
     * The animate argument is ignored; QBadgeView plays an explode animation when it is true.
     */
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number == 0) return;
        String text = number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
        float r = number < 0 ? 5 * density : Math.max(paint.getTextSize() * 0.8f, paint.measureText(text) / 2 + 4 * density);
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        int h = g & Gravity.HORIZONTAL_GRAVITY_MASK, v = g & Gravity.VERTICAL_GRAVITY_MASK;
        float cx = h == Gravity.LEFT ? r : h == Gravity.RIGHT ? getWidth() - r : getWidth() / 2f;
        float cy = v == Gravity.TOP ? r : v == Gravity.BOTTOM ? getHeight() - r : getHeight() / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
