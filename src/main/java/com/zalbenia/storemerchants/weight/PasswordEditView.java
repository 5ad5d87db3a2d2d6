/*
 * Password field that masks its text and shows a right-hand icon; tapping the icon switches
 * between masked and plain text. The constructor loads both icons, sets their bounds from their
 * intrinsic size, and starts in the masked state. onTouchEvent decides whether a finger lift
 * landed on the icon.
 */
package com.zalbenia.storemerchants.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalbenia.storemerchants.R;

/**
 * 显示/隐藏密码
 */

public class PasswordEditView extends AppCompatEditText {

    private Drawable mShowPasswordDrawable;

    private Drawable mHidePasswordDrawable;

    private boolean mPasswordVisible;

    public PasswordEditView(Context context) {
        this(context, null);
    }

    public PasswordEditView(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the look of a normal EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mShowPasswordDrawable = ContextCompat.getDrawable(context, R.mipmap.hiden);
        // Bounds must be set here because setCompoundDrawables draws each drawable with the bounds
        // it already has.
        mShowPasswordDrawable.setBounds(0, 0, mShowPasswordDrawable.getIntrinsicWidth(),
                mShowPasswordDrawable.getIntrinsicHeight());
        mHidePasswordDrawable = ContextCompat.getDrawable(context, R.mipmap.show);
        mHidePasswordDrawable.setBounds(0, 0, mHidePasswordDrawable.getIntrinsicWidth(),
                mHidePasswordDrawable.getIntrinsicHeight());
        setPasswordVisible(false);
    }

    private void setPasswordVisible(boolean visible) {
        if (visible) {
            mPasswordVisible = true;
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // The left drawable is kept, the right one is swapped, and top and bottom are cleared;
            // mHidePasswordDrawable is shown while the text is plain.
            setCompoundDrawables(getCompoundDrawables()[0], null, mHidePasswordDrawable, null);
        } else {
            mPasswordVisible = false;
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            setCompoundDrawables(getCompoundDrawables()[0], null, mShowPasswordDrawable, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area is the strip between the icon's left edge and the right padding;
                // e.g. width 300, paddingRight 10, totalPaddingRight 58 toggles for 242 < x < 290.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    setPasswordVisible(!mPasswordVisible);
                }
            }
        }
        // The event still reaches EditText, so focus and cursor handling work on every touch,
        // including taps on the icon.
        return super.onTouchEvent(event);
    }
}
