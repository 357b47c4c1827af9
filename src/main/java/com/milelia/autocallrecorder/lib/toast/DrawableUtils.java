package com.milelia.autocallrecorder.lib.toast;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.milelia.autocallrecorder.R;

public class DrawableUtils {

    public static Drawable getDrawable(Context context, int res) {
        return ContextCompat.getDrawable(context, res);
    }

    /**
     * The toast frame in the given colour; mutated so other users of the frame keep theirs.
     */
    public static Drawable tintFrame(Context context, int color) {
        Drawable frame = getDrawable(context, R.drawable.toast_frame).mutate();
        frame.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return frame;
    }

    public static void setBackground(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }
}
