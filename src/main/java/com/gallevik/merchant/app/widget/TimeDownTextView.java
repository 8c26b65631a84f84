/*
 * A verification-code text that counts down 60 seconds, one step per second, showing the seconds
 * left, then shows the prompt text again. start makes the view unclickable while counting, and
 * reset restores the prompt and clickability. stop and restart cancel the running timer and swap
 * in a fresh one, because the seconds counter lives inside each timer.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallevik.merchant.app.R;

/**
 * <p/>
 * 获取验证码 倒计时样式文本
 */
public class TimeDownTextView extends TextView {

    // 倒计时时间
    private final long time = 60 * 1000;
    // 每次减少秒数
    private final long downTime = 1 * 1000;

    /**
     * Built when the field is initialised, so start() works right after construction.
     */
    private CountDownTimer downTimer = createDownTimer();

    public TimeDownTextView(Context context) {
        super(context);
        init();
    }

    public TimeDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private CountDownTimer createDownTimer() {
        return new CountDownTimer(time, downTime) {

            // Decremented before each display, so the first tick shows 59, then 58 and so on.
            private int secondsRemaining = 60;

            @Override
            public void onTick(long millisUntilFinished) {
                secondsRemaining--;
                setText(Integer.toString(secondsRemaining));
            }

            @Override
            public void onFinish() {
                // The count is reset here on natural finish. stop() and restart() replace the
                // timer, so a later start() counts from 60 again.
                secondsRemaining = 60;
                // Natural finish brings back the prompt text and clickability.
                reset();
            }
        };
    }

    private void init() {
        clearFocus();
    }

    public void start() {
        downTimer.start();
        setClickable(false);
    }

    /**
     * stop leaves the current number and the unclickable state as they are; call reset to show the
     * prompt again.
     */
    public void stop() {
        downTimer.cancel();
        downTimer = createDownTimer();
    }

    public void reset() {
        setText(R.string.txt_get_verification_Code);
        setClickable(true);
    }

    public void restart() {
        downTimer.cancel();
        downTimer = createDownTimer();
        // With a fresh timer, the count restarts from 60 and clicks are disabled again.
        init();
        start();
    }
}
