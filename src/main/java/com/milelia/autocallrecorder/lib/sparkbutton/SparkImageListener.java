package com.milelia.autocallrecorder.lib.sparkbutton;

import android.widget.ImageView;

/**
 * Classes that wish to listen to updating the icons of its views should
 * implement this interface.
 */
interface SparkImageListener {

    /**
     * Set correct image for view and prepare data for animation.
     *
     * @param imageView imageView that we use as foreground.
     * @param isChecked should load active icon or not.
     */
    void updateIcon(ImageView imageView, boolean isChecked);
}
