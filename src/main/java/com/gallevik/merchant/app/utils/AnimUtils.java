/*
 * Animates a collapsible view open and shut while turning an indicator view half a turn, through
 * one instance that all callers share. expand and shrink each pair a rotation of the indicator
 * with a height animation from createDropAnimator, and play both together for 300 ms. The height
 * animation rewrites the view's layout height on every frame, and shrink sets the view GONE once
 * that height reaches the collapsed value.
 */
package com.gallevik.merchant.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

public class AnimUtils {
    /**
     * Built by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static AnimUtils instance;
    private int duration = 300;
    private RotateAnimation animation;
    private AnimatorSet mExpandAnimatorSet;
    private int shrinkHeight;
    private Context mContext;
    private AnimatorSet mShrinkAnimatorSet;

    private AnimUtils(Context context) {
        this.mContext = context;
        // Collapsed height in pixels, converted from 0.5 dp; expand starts from it and shrink ends
        // at it.
        shrinkHeight = DensityUtils.dp2px(mContext, 0.5f);
    }

    public static AnimUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AnimUtils(context);
        }
        return instance;
    }

    public void expand(final View v, View point, int height) {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(point, "rotation", 0f, 180f).setDuration(duration);
        v.setVisibility(View.VISIBLE);
        // For example, a height of 400 grows the view from the collapsed value up to 400 px over
        // 300 ms.
        ValueAnimator expand = createDropAnimator(v, shrinkHeight, height);
        mExpandAnimatorSet = new AnimatorSet();
        mExpandAnimatorSet.playTogether(rotate, expand);
        mExpandAnimatorSet.start();
    }

    public void shrink(final View v, View point) {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(point, "rotation", 180f, 0f).setDuration(duration);
        // Starts from the measured height, so the view must already have been laid out for the
        // collapse to begin at its real size.
        ValueAnimator shrink = createDropAnimator(v, v.getMeasuredHeight(), shrinkHeight);
        shrink.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view from layout only at the end lets the height animation finish
                // first.
                v.setVisibility(View.GONE);
            }
        });
        mExpandAnimatorSet = new AnimatorSet();
        mExpandAnimatorSet.playTogether(rotate, shrink);
        mExpandAnimatorSet.start();
    }

    private ValueAnimator createDropAnimator(final View v, int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                // Setting the params back requests a new layout pass; changing the height field
                // alone would not.
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

}
