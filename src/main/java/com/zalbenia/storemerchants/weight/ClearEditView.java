/*
 * An edit field that shows a clear icon in its right compound drawable slot whenever it holds
 * text, and empties itself when that icon is tapped. A TextWatcher recomputes the icon after every
 * edit, and onTouchEvent tests where a tap lands against the strip the icon occupies.
 */
package com.zalbenia.storemerchants.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框，有内容时显示
 */
public class ClearEditView extends AppCompatEditText {

    /**
     * setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with whatever bounds a
     * drawable has, so the bounds are set once to the icon's intrinsic size.
     */
    private Drawable mClearDrawable;

    public ClearEditView(Context context) {
        this(context, null);
    }

    public ClearEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Run once here so that text already present at construction shows the icon before any
        // edit.
        updateClearDrawable();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearDrawable();
            }
        });
    }

    private void updateClearDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right drawable; the left, top and bottom ones are passed back unchanged.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // A tap on the right drawable's strip clears the text.
            boolean inClearArea = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            // Example: width 400, right padding 10 and total right padding 58 mean a tap with x
            // between 342 and 390 clears the field.
            if (inClearArea) {
                // Clearing fires afterTextChanged, which removes the icon again.
                setText("");
            }
        }
        // The event still reaches the superclass, so focus and cursor handling run as usual.
        return super.onTouchEvent(event);
    }
}
