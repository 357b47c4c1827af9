/*
 * A custom View that paints a filled circle and centres one or more uppercase letters on it in
 * white. setLetter turns a name into that text. The other setters change a paint or the shape and
 * then ask for a redraw, and onDraw paints from that state. setInitials and setInitialsNumber only
 * store values without redrawing, so they must be called before setLetter to change what is shown.
 */
package com.milelia.autocallrecorder.viskyicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A filled shape with the first letter, or the initials, of a name in white.
 */
public class viskylettericon extends View {

    public enum ShapeType { CIRCLE }

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean initials;
    /**
     * This is the cap on letters in initials mode. At 0 or below, the loop breaks before the first
     * word and the icon shows no letter.
     */
    private int initialsNumber = 1;
    private String text = "";

    public viskylettericon(Context context) {
        this(context, null);
    }

    public viskylettericon(Context context, AttributeSet attrs) {
        super(context, attrs);
        shapePaint.setColor(Color.GRAY);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        // The size goes through setLetterSize so that the 22 sp default is scaled to pixels like
        // any later size.
        setLetterSize(22);
    }

    public void setInitials(boolean initials) {
        this.initials = initials;
    }

    public void setInitialsNumber(int initialsNumber) {
        this.initialsNumber = initialsNumber;
    }

    /** Size of the letters in sp. */
    public void setLetterSize(int size) {
        // applyDimension multiplies the sp value by the display's scaled density. At a scaled
        // density of 2, for example, 22 sp becomes 44 px.
        letterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShapeColor(int color) {
        shapePaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the first character of the name; with initials on, the first letters of up to
     * initialsNumber of its words, unless the name is a number (starts with a digit or '+').
     */
    public void setLetter(String name) {
        String trimmed = name == null ? "" : name.trim();
        StringBuilder letters = new StringBuilder();
        if (trimmed.length() > 0) {
            char first = trimmed.charAt(0);
            // With initials on and a cap of 2, the name "ann lee smith" gives "AL". The name "+1
            // 555" gives only "+", because numbers never take the word loop.
            if (!initials || Character.isDigit(first) || first == '+') {
                letters.append(first);
            } else {
                // trim has already removed every character that \s can match at the start, and \s+
                // never yields an empty word in the middle, so charAt(0) always has a character to
                // read.
                for (String word : trimmed.split("\\s+")) {
                    if (letters.length() >= initialsNumber) {
                        break;
                    }
                    letters.append(word.charAt(0));
                }
            }
        }
        text = letters.toString().toUpperCase();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (shapeType == ShapeType.CIRCLE) {
            // The radius is the smaller half-side, so the circle fits inside the shorter dimension
            // of the view.
            canvas.drawCircle(cx, cy, Math.min(cx, cy), shapePaint);
        }
        // ascent is negative and descent is positive, so subtracting half their sum lowers the
        // baseline until the glyphs are centred vertically. With an ascent of -20 and a descent of
        // 6, the baseline is at cy + 7.
        canvas.drawText(text, cx, cy - (letterPaint.descent() + letterPaint.ascent()) / 2, letterPaint);
    }
}
