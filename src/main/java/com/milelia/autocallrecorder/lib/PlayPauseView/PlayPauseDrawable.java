/*
 * Draws an icon that morphs between two vertical bars and a triangle built from the same two
 * paths, driven by a progress value from 0 to 1. progress 1 with playing true is the triangle, and
 * progress 0 with playing false is the two bars. createToggleAnimator moves progress toward the
 * other pose through PROGRESS_PROPERTY and flips playing only when that animation ends. Bar sizes
 * come from the bounds in onBoundsChange, so setBounds must run before draw.
 */
package com.milelia.autocallrecorder.lib.PlayPauseView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

class PlayPauseDrawable extends Drawable {

    /**
     * Lets ObjectAnimator drive progress; set goes through setProgress, so each animated frame
     * invalidates the drawable.
     */
    private static final Property<PlayPauseDrawable, Float> PROGRESS_PROPERTY =
            new Property<PlayPauseDrawable, Float>(Float.class, "progress") {

                @Override
                public Float get(final PlayPauseDrawable object) {
                    return object.getProgress();
                }

                @Override
                public void set(final PlayPauseDrawable object, final Float value) {
                    object.setProgress(value);
                }
            };
    private final Path leftBarPath = new Path();
    private final Path rightBarPath = new Path();
    private final Paint paint = new Paint();
    private final RectF bounds = new RectF();
    private float width;
    private float height;
    private float barWidth;
    private float gap;
    private float barHeight;
    private float progress = 1;
    private boolean playing = true;

    PlayPauseDrawable(final int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private static float interpolate(final float from, final float to, final float progress) {
        return from + (to - from) * progress;
    }

    private void setProgress(final float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    private float getProgress() {
        return progress;
    }

    /**
     * Sets the pose at once without invalidating, so the caller has to trigger the redraw.
     */
    void showPlay() {
        playing = true;
        progress = 1;
    }

    void showPause() {
        playing = false;
        progress = 0;
    }

    Animator createToggleAnimator() {
        // A drawable with playing true animates 1 to 0, and one with playing false animates 0 to
        // 1, so it always moves toward the opposite pose.
        final float target = playing ? 1f : 0f;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY,
                playing ? 1f : 0f, 1f - target);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // playing keeps its old value for the whole animation, and draw relies on that to
                // choose the rotation.
                playing = !playing;
            }
        });

        return animator;
    }

    boolean isPlaying() {
        return playing;
    }

    @Override
    public void draw(final Canvas canvas) {
        leftBarPath.rewind();
        rightBarPath.rewind();

        // At progress 1 the gap is -1, so the two triangle halves overlap by one pixel.
        final float gap = interpolate(PlayPauseDrawable.this.gap, 0f, progress) - 1;
        // Bar width grows from barWidth to half the bar height, so at progress 1 the two halves
        // together span barHeight.
        final float leftBarWidth = interpolate(barWidth, barHeight / 2f, progress);
        // left bar path
        final float leftBarBottomLeft = interpolate(0f, leftBarWidth, progress);
        final float leftBarTopLeft = interpolate(2f * leftBarWidth + gap,
                leftBarWidth + gap, progress);
        leftBarPath.moveTo(0f, 0f);
        leftBarPath.lineTo(leftBarBottomLeft, -barHeight);
        leftBarPath.lineTo(leftBarWidth, -barHeight);
        leftBarPath.lineTo(leftBarWidth, 0);
        leftBarPath.close();
        // right bar path
        rightBarPath.moveTo(leftBarWidth + gap, 0f);
        rightBarPath.lineTo(leftBarWidth + gap, -barHeight);
        rightBarPath.lineTo(leftBarTopLeft, -barHeight);
        rightBarPath.lineTo(2f * leftBarWidth + gap, 0f);
        rightBarPath.close();

        canvas.save();
        // Shifts the icon right by up to barHeight / 8, the full amount in the triangle pose.
        canvas.translate(interpolate(0f, barHeight / 8f, progress), 0);

        // Going from playing to paused turns the icon from 90 to 180 degrees as progress falls;
        // the bars look the same at 180 as at 0, so flipping playing at the end causes no jump.
        // Going from paused to playing turns it from 0 to 90.
        final float iconProgress = playing ? 1 - progress : progress;
        final float startingDegrees = playing ? 90 : 0;
        final float currentDegrees = interpolate(startingDegrees, startingDegrees + 90f, iconProgress);
        canvas.rotate(currentDegrees, width / 2f, height / 2f);
        // The paths rise from y 0 to -barHeight, so this translate centers the shape both ways
        // within the bounds.
        canvas.translate(width / 2f - (2f * leftBarWidth + gap) / 2f, height / 2f + barHeight / 2f);
        canvas.drawPath(leftBarPath, paint);
        canvas.drawPath(rightBarPath, paint);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        width = this.bounds.width();
        height = this.bounds.height();
        // For 100 by 100 bounds: barHeight 40, barWidth 16, gap about 10.7.
        barHeight = height / 2.5f;
        barWidth = barHeight / 2.5f;
        gap = barWidth / 1.5f;
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
