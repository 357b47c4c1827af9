/*
 * Round button that draws the PlayPauseDrawable icon over a filled circle, using playColor with
 * the triangle and pauseColor with the bars. Colors come from the PlayPauseView styleable
 * attributes or fixed defaults. toggle either animates the circle color and the icon together over
 * 200 ms or applies the new state at once. The play flag lives in the drawable and is saved and
 * restored through SavedState. The view measures itself square and, from Lollipop on, clips to an
 * oval outline.
 */
package com.milelia.autocallrecorder.lib.PlayPauseView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.milelia.autocallrecorder.R;

public class PlayPauseView extends FrameLayout {

    private static final Property<PlayPauseView, Integer> COLOR_PROPERTY =
            new Property<PlayPauseView, Integer>(Integer.class, "color") {

                @Override
                public Integer get(final PlayPauseView object) {
                    return object.getColor();
                }

                @Override
                public void set(final PlayPauseView object, final Integer value) {
                    object.setColor(value);
                }
            };
    private final int playColor;
    private final int pauseColor;
    private final Paint paint = new Paint();
    private final PlayPauseDrawable icon;
    private int width;
    private int height;
    /**
     * The circle color drawn now; it starts as playColor to match the drawable's initial triangle
     * pose.
     */
    private int currentColor;
    private AnimatorSet animatorSet;

    public PlayPauseView(Context context) {
        super(context);
        playColor = 0xFF0000FF;
        pauseColor = 0xFF00FFFF;
        icon = new PlayPauseDrawable(0xFFFFFFFF);
        init();
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int iconColor;
        final Resources.Theme theme = context.getTheme();
        final TypedArray a = theme.obtainStyledAttributes(attrs,
                R.styleable.PlayPauseView,
                0, 0);
        // The TypedArray is recycled in finally, so it is released even if reading a color throws.
        try {
            playColor = a.getColor(R.styleable.PlayPauseView_playColor, 0xFF0000FF);
            pauseColor = a.getColor(R.styleable.PlayPauseView_pauseColor, 0xFF00FFFF);
            iconColor = a.getColor(R.styleable.PlayPauseView_iconColor, 0xFFFFFFFF);
        } finally {
            a.recycle();
        }
        icon = new PlayPauseDrawable(iconColor);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw by default; this enables it so the circle and icon get drawn.
        setWillNotDraw(false);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Makes the drawable's invalidateSelf calls reach this view; verifyDrawable below must
        // accept the icon for that to work.
        icon.setCallback(this);
        currentColor = playColor;
    }

    private void applyState(final boolean play) {
        if (play) {
            icon.showPlay();
            setColor(playColor);
        } else {
            icon.showPause();
            setColor(pauseColor);
        }
    }

    private int getColor() {
        return currentColor;
    }

    private void setColor(final int color) {
        currentColor = color;
        invalidate();
    }

    public void toggle(final boolean animated) {
        if (animated) {
            // A running toggle is cancelled before a new set replaces it, so two sets never drive
            // color and progress at once.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            final boolean isCurrentlyPlaying = icon.isPlaying();
            // Only the end color is given, so the animator reads its start value from
            // COLOR_PROPERTY, the current color; the end is pauseColor while the icon shows the
            // triangle.
            final ObjectAnimator circleAnimator =
                    ObjectAnimator.ofInt(PlayPauseView.this,
                            COLOR_PROPERTY,
                            isCurrentlyPlaying ? pauseColor : playColor);
            // ArgbEvaluator blends each channel separately; plain int interpolation would pass
            // through unrelated colors.
            circleAnimator.setEvaluator(new ArgbEvaluator());
            final Animator iconAnimator = icon.createToggleAnimator();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(200);
            animatorSet.playTogether(circleAnimator, iconAnimator);
            animatorSet.start();
        } else {
            // Without animation the flag is set directly through showPlay or showPause, because no
            // animator listener will flip it.
            applyState(!icon.isPlaying());
            invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(currentColor);
        // The radius is half the shorter side around the center, so the circle fits even if the
        // view is not square.
        final float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        icon.draw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Both sides become the smaller offered size in EXACTLY mode, so 200 by 120 gives a 120
        // square; only the sizes of the specs are read.
        int desiredSize = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        final int measureSpec = MeasureSpec.makeMeasureSpec(desiredSize, MeasureSpec.EXACTLY);
        setMeasuredDimension(measureSpec, measureSpec);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The restored flag sets both the icon pose and the circle color.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        applyState(savedState.playing);
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState state = new SavedState(superState);
        state.playing = icon.isPlaying();
        return state;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setting the bounds makes the drawable recompute its bar sizes in onBoundsChange.
        icon.setBounds(0, 0, w, h);
        width = w;
        height = h;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the oval outline clips the view's drawing to the circle.
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(final View view, final Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            setClipToOutline(true);
        }
    }

    @Override
    protected boolean verifyDrawable(final Drawable who) {
        return who == icon || super.verifyDrawable(who);
    }

    /**
     * Adds only the playing flag on top of the superclass's saved state.
     */
    private static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        boolean playing;

        SavedState(final Parcelable superState) {
            super(superState);
        }

        private SavedState(final Parcel in) {
            super(in);
            // Any positive byte reads as true; writeToParcel writes 1 or 0 after the super state,
            // the same order it is read here.
            playing = in.readByte() > 0;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeByte(playing ? (byte) 1 : 0);
        }
    }
}
