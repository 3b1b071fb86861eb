/*
 * Draws a circular progress ring. setProgress records the target and starts a ValueAnimator from
 * the value currently drawn; each update writes shownProgress and invalidates the view. onDraw
 * then paints a faint full track and an arc in proportion to shownProgress. progress and
 * shownProgress differ only while an animation runs, so getProgress returns the target at once.
 */
package com.zaldetia.tapswiftvpn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A ring that fills clockwise with the progress (0 to 100), animated to each new value, in the
 * colour given.
 */
public class CircleView extends View {
    /**
     * The last value set; the ring shows shownProgress while it animates towards it.
     */
    public int progress = 0;
    /**
     * The value currently drawn. Each animation starts from it, so a change in the middle of an
     * animation carries on from where the ring is instead of jumping.
     */
    public float shownProgress = 0;
    public ValueAnimator animator;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 10dp stroke is scaled by display density; on a density-3 screen it is 10 × 3 = 30
        // pixels.
        float stroke = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // The track is white at an alpha of 0x40 out of 0xFF. The progress arc is opaque white
        // until setProgColor changes it.
        trackPaint.setColor(0x40FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value, int animationMs) {
        progress = value;
        // Cancelling the previous animator stops its listener from writing stale values into
        // shownProgress alongside the new one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(shownProgress, value);
        animator.setDuration(animationMs);
        animator.addUpdateListener(a -> {
            shownProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the view's context.
     */
    public void setProgColor(int colorRes) {
        progressPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The largest centred square is inset by half the stroke, so the stroke, which is centred
        // on the oval's edge, stays inside the view. For example, 200×100 gives 50..150 by 0..100
        // before the inset.
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(bounds, trackPaint);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps 3.6 degrees per unit, so 25
        // draws a 90-degree quarter ring.
        canvas.drawArc(bounds, -90, shownProgress * 3.6f, false, progressPaint);
    }
}
