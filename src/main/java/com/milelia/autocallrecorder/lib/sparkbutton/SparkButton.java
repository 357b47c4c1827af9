package com.milelia.autocallrecorder.lib.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milelia.autocallrecorder.R;

/**
 * The favourite star: an icon that shows whether it is checked and pops when toggled.
 */
public class SparkButton extends FrameLayout implements SparkImageListener {
    private final ImageView imageView;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateIcon(imageView, false);
    }

    public void setChecked(boolean checked) {
        updateIcon(imageView, checked);
    }

    @Override
    public void updateIcon(ImageView imageView, boolean isChecked) {
        imageView.setImageResource(R.drawable.spark_star);
        imageView.setActivated(isChecked);
    }

    public void playAnimation() {
        imageView.setScaleX(0.5f);
        imageView.setScaleY(0.5f);
        imageView.animate().scaleX(1f).scaleY(1f).setDuration(300)
                .setInterpolator(new OvershootInterpolator(4f)).start();
    }
}
