/*
 * A Space that can paint its own background colour and, on KitKat and newer, takes the status bar
 * height when the window lays content out beneath the status bar. mVisible, set from the
 * sbscv_visible attribute or setVisible, drives both the view's visibility and whether draw fills
 * the canvas with the colour of a ColorDrawable background.
 */
package com.zalbenia.storemerchants.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.View;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.utils.ViewUtils;

/**
 * 根据SystemUI的可见状态决定是否显示控件
 * use it as Space, but should be set {@code mVisible} to true if you need it.
 */

public class StatusBarSpaceColorView extends Space {

    private boolean mVisible;

    public StatusBarSpaceColorView(Context context) {
        this(context, null);
    }

    public StatusBarSpaceColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.StatusBarSpaceColorView);
        // Falls back to the field's initial false.
        boolean visible = typedArray.getBoolean(R.styleable.StatusBarSpaceColorView_sbscv_visible, mVisible);
        typedArray.recycle();

        // When false the visibility is left as the layout gave it.
        if (visible) {
            setVisible(visible);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //layout extends under the status bar: take the status bar height
            int flags = getWindowSystemUiVisibility() & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Both flags must be set; with only LAYOUT_FULLSCREEN the parent's height spec is
            // kept.
            if (flags == (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(ViewUtils.getStatusBarHeight(),
                        MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // Space's draw paints nothing, not even the background, so the colour is filled below by
        // hand.
        super.draw(canvas);
        if (mVisible) {
            ColorDrawable bgDrawable;
            Drawable drawable = getBackground();
            if (drawable != null) {
                // Only a plain colour background is drawn; any other drawable leaves the area
                // empty.
                if (drawable instanceof ColorDrawable) {
                    bgDrawable = (ColorDrawable) drawable;
                    canvas.drawColor(bgDrawable.getColor());
                }
            }
        }
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        // INVISIBLE rather than GONE, so the hidden view still takes up its space.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
