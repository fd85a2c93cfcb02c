/*
 * Draws a grey full ring and a green arc that runs clockwise from the top, its sweep being
 * progress percent of 360 degrees, with the rounded percentage in the centre while text is on.
 * setProgressWithAnimation drives progress with a ValueAnimator, redrawing on each frame and
 * passing each value, then the end, to every registered ProgressAnimationListener. The listeners,
 * interpolator and progress are shared by every animation started on this view.
 */
package com.quanonex.pglocker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A circular progress from 0 to 100, with an optional percentage text in its middle.
 */
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final ArrayList<ProgressAnimationListener> listeners = new ArrayList<>();
    private TimeInterpolator interpolator;
    /**
     * Holds the last animated value, and nothing limits it: a target of 150 gives a 540-degree
     * sweep, which draws as a full ring, and the text reads 150%.
     */
    private float progress = 0;
    private boolean textEnabled = true;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are in dp: at density 2 the stroke is 12 px and the text 32
        // px.
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setColor(0xFF2E7D32);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextEnabled(boolean textEnabled) {
        this.textEnabled = textEnabled;
        invalidate();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        // Applies only to animations started after the call.
        this.interpolator = interpolator;
    }

    public void addAnimationListener(ProgressAnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * Animates from the current progress to the given one; listeners added before the animation
     * ends hear each value and the end.
     */
    public void setProgressWithAnimation(float target, int durationMs) {
        // Starts from the progress at the time of the call, so a new animation continues from
        // where the last one stopped.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(durationMs);
        // Without an interpolator, ValueAnimator uses its default accelerate-decelerate curve.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat makes the animated value a Float.
                progress = (Float) animation.getAnimatedValue();
                invalidate();
                for (ProgressAnimationListener listener : listeners) {
                    listener.onValueChanged(progress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ProgressAnimationListener listener : listeners) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's path, so insetting by the full width keeps it inside
        // the view: a 12 px stroke in a 200 px view gives an oval from 12 to 188.
        float inset = trackPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, trackPaint);
        // -90 degrees is twelve o'clock and a positive sweep runs clockwise: progress 25 gives 90
        // degrees, ending at three o'clock.
        canvas.drawArc(oval, -90, progress * 360 / 100, false, progressPaint);
        if (textEnabled) {
            // Math.round rounds half up, so 42.5 shows "43%"; the y value is the text baseline, so
            // the digits sit just above the centre.
            canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }
}
