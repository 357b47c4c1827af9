/*
 * Builds Toast objects with a custom layout for info, error, success and failure messages. Each
 * public shortcut picks an icon and a frame tint and forwards to buildToast, which inflates
 * toast_layout, frames it, then sets the icon, text color, typeface and duration. None of these
 * methods calls show(), so displaying the returned Toast is up to the caller.
 */
package com.milelia.autocallrecorder.lib.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.autocallrecorder.R;

@SuppressLint("InflateParams")
public class ToastUtils {
    /**
     * Parsed once at class load; every show method here passes TEXT_COLOR as the message text
     * color.
     */
    private static final int TEXT_COLOR = Color.parseColor("#FFFFFF");
    private static final int DANGER_COLOR = Color.parseColor("#D50000");
    /**
     * INFO_COLOR and SUCCESS_COLOR hold the same value, so info and success toasts differ only by
     * their icon.
     */
    private static final int INFO_COLOR = Color.parseColor("#673AB7");
    private static final int SUCCESS_COLOR = Color.parseColor("#673AB7");
    private static final int WARNING_COLOR = Color.parseColor("#F4511E");

    public static Toast showInfo(final Context context, final String message,
                                 final int duration) {
        // The three-argument overloads always ask for the icon, so withIcon is true on these
        // paths.
        return showInfo(context, message, duration, true);
    }

    public static Toast showInfo(final Context context, final String message,
                                 final int duration, final boolean withIcon) {
        return buildToast(context, message,
                DrawableUtils.getDrawable(context, R.drawable.ic_info_outline_white_48dp),
                TEXT_COLOR, INFO_COLOR, duration, withIcon, true);
    }

    public static Toast buildToast(final Context context, final String message,
                                   final Drawable icon, final int textColor, final int tintColor,
                                   final int duration, final boolean withIcon, final boolean shouldTint) {
        final Toast currentToast = new Toast(context);
        // Inflating with a null parent means the layout root's own layout attributes are not
        // applied; the class-level SuppressLint silences the lint warning about this.
        final View toastLayout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.toast_layout, null);
        final ImageView toastIcon = (ImageView) toastLayout
                .findViewById(R.id.toast_icon);
        final TextView toastTextView = (TextView) toastLayout
                .findViewById(R.id.toast_text);
        Drawable drawableFrame;
        // Chooses between a frame tinted to tintColor and the plain toast_frame drawable; every
        // show method here passes true.
        if (shouldTint) {
            drawableFrame = DrawableUtils.tintFrame(context, tintColor);
        } else {
            drawableFrame = DrawableUtils.getDrawable(context, R.drawable.toast_frame);
        }
        DrawableUtils.setBackground(toastLayout, drawableFrame);
        if (withIcon) {
            // The check runs after inflation and framing, so that work is discarded when it
            // throws; with withIcon false the icon argument is ignored and may be null.
            if (icon == null) {
                throw new IllegalArgumentException(
                        "Avoid passing 'icon' as null if 'withIcon' is set to true");
            }
            // The icon is set as the view's background rather than its image, so it is scaled to
            // the view's bounds.
            DrawableUtils.setBackground(toastIcon, icon);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes up no space.
            toastIcon.setVisibility(View.GONE);
        }
        toastTextView.setTextColor(textColor);
        toastTextView.setText(message);
        toastTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        currentToast.setView(toastLayout);
        currentToast.setDuration(duration);
        return currentToast;
    }

    public static Toast showError(final Context context, final String message,
                                  final int duration) {
        return showError(context, message, duration, true);
    }

    private static Toast showError(final Context context, final String message,
                                   final int duration, final boolean withIcon) {
        // Error toasts take the warning tint; the danger tint is used only by showFailure.
        return buildToast(context, message,
                DrawableUtils.getDrawable(context, R.drawable.ic_error_outline_white_48dp),
                TEXT_COLOR, WARNING_COLOR, duration, withIcon, true);
    }

    public static Toast showSuccess(final Context context, final String message,
                                    final int duration) {
        return showSuccess(context, message, duration, true);
    }

    private static Toast showSuccess(final Context context, final String message,
                                     final int duration, final boolean withIcon) {
        return buildToast(context, message,
                DrawableUtils.getDrawable(context, R.drawable.ic_check_white_48dp), TEXT_COLOR,
                SUCCESS_COLOR, duration, withIcon, true);
    }

    public static Toast showFailure(final Context context, final String message,
                                    final int duration) {
        return showFailure(context, message, duration, true);
    }

    private static Toast showFailure(final Context context, final String message,
                                     final int duration, final boolean withIcon) {
        return buildToast(context, message,
                DrawableUtils.getDrawable(context, R.drawable.ic_clear_white_48dp), TEXT_COLOR,
                DANGER_COLOR, duration, withIcon, true);
    }
}
