package com.widget.counter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Text that counts from a start number to an end number over the duration, then a postfix. */
public class AnimatedNumberView extends TextView {

    private long duration = 1000;
    private String postfixString = "";
    private ValueAnimator animator;

    public AnimatedNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPostfixString() {
        return postfixString;
    }

    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString == null ? "" : postfixString;
    }

    public void setNumberString(String start, String end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(Float.parseFloat(start), Float.parseFloat(end));
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setText(Math.round((Float) a.getAnimatedValue()) + postfixString));
        animator.start();
    }

    public void setNumberRange(String start, String end) {
        setNumberString(start, end);
    }

    public void setRange(String start, String end) {
        setNumberString(start, end);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
