package com.ldoublem.loadingviewlib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for LoadingView's LVPlayBall (not served): a ring with a ball that bounces inside it
 * while the animation runs.
 */
public class LVPlayBall extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewColor = Color.WHITE;
    private int ballColor = Color.RED;
    private float value;
    private ValueAnimator valueAnimator;

    public LVPlayBall(Context context) {
        super(context);
    }

    public LVPlayBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewColor(int color) {
        viewColor = color;
        invalidate();
    }

    public void setBallColor(int color) {
        ballColor = color;
        invalidate();
    }

    public void startAnim() {
        stopAnim();
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addUpdateListener(animation -> {
            value = (float) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.start();
    }

    public void stopAnim() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        value = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 8;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 2);
        paint.setColor(viewColor);
        canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - r / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ballColor);
        canvas.drawCircle(w / 2, r * 2 + (h - r * 4) * value, r, paint);
    }
}
