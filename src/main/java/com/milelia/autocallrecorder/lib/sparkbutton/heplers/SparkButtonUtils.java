/*
 * Small numeric and color helpers: clamping a value to a range, rescaling it linearly between
 * ranges, darkening a color through its HSV brightness, and converting dp to pixels.
 */
package com.milelia.autocallrecorder.lib.sparkbutton.heplers;

import android.content.Context;
import android.graphics.Color;

public class SparkButtonUtils {

    static double clamp(double value, double min, double max)
    {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Maps value from [a1,a2] onto [b1,b2]; for example, 5 in 0..10 mapped to 100..200 gives
     * 0.5*100+100 = 150, and equal a1 and a2 divide by zero, giving infinity or NaN.
     */
    static double mapRange(double value, double a1, double a2, double b1, double b2)
    {
        return (value - a1) / (a2 - a1) * (b2 - b1) + b1;
    }

    static int darkenColor(int color, float value)
    {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales only the brightness channel, so 0.5 halves brightness while hue and saturation
        // stay.
        hsv[2] *= value;
        return Color.HSVToColor(hsv);
    }



    public static int dpToPx(Context context, int dps) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(dps * scale);
    }
}
