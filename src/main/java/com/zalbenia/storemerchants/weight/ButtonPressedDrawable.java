/*
 * Builds a pressed-state background that draws a filled, anti-aliased circle in one colour,
 * centred in its bounds, and draws nothing in any other state.
 */
package com.zalbenia.storemerchants.weight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;

import com.zalbenia.storemerchants.utils.ViewUtils;

/**
 * 圆形的按压背景
 */

public class ButtonPressedDrawable extends ColorDrawable {

    private Paint mPaint = new Paint();

    private int mPadding;

    private ButtonPressedDrawable(int color, int padding) {
        super(color);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPadding = padding;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half of the shorter side minus padding, computed in ints; e.g. 100x60 bounds with 16px
        // padding give (60 - 16) / 2 = 22.
        float radius = bounds.width() > bounds.height() ? (bounds.height() - mPadding) / 2 : (bounds.width() - mPadding) / 2;
        // right/2 and bottom/2 are the centre only when the bounds start at 0,0, as a view
        // background's usually do.
        canvas.drawCircle(bounds.right / 2, bounds.bottom / 2, radius, mPaint);
    }

    static Drawable generateButtonPressedDrawable() {
        // Default is black at alpha 25 out of 255.
        return generateButtonPressedDrawable(Color.argb(25, 0, 0, 0));
    }

    static Drawable generateButtonPressedDrawable(@ColorInt int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ButtonPressedDrawable(pressedColor, ViewUtils.dp2px(8)));
        // States are matched in order, so the pressed entry must come first; this empty set
        // matches every other state, and its null drawable shows nothing.
        drawable.addState(new int[]{}, null);
        return drawable;
    }
}
