/*
 * A pressable FrameLayout holding one single-line, ellipsized TextView that is horizontally
 * centred and fills the height. The setters forward text, colour and compound drawables to that
 * view. setDrawableLeft and setDrawableRight replace one side and keep the other three by reading
 * the current compound drawables.
 */
package com.zalbenia.storemerchants.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbenia.storemerchants.utils.ViewUtils;

public class TitleBarButton extends FrameLayout {
    private TextView mTextView;

    public TitleBarButton(Context context) {
        this(context, null);
    }

    public TitleBarButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTextView = new TextView(context);

        // Wrap-content width with centre-horizontal gravity keeps short text centred, while full
        // height lets vertical centring of the text work.
        mTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        mTextView.setGravity(Gravity.CENTER_VERTICAL);

        int paddingLeftRight = ViewUtils.dp2px(8);
        mTextView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        mTextView.setSingleLine();
        mTextView.setCompoundDrawablePadding(ViewUtils.dp2px(5));
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTextView);

        ViewUtils.setBackground(this, ButtonPressedDrawable.generateButtonPressedDrawable());
    }

    public void setTextColor(@ColorInt int color) {
        mTextView.setTextColor(color);
    }

    public void setDrawableLeft(@DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        Drawable[] drawables = mTextView.getCompoundDrawables();
        // Keeps the existing top, right and bottom drawables; setDrawable then gives every
        // drawable its intrinsic bounds.
        setDrawable(drawable, drawables[1], drawables[2], drawables[3]);
    }

    public void setDrawableRight(@DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        Drawable[] drawables = mTextView.getCompoundDrawables();
        // Keeps the existing left, top and bottom drawables while replacing the right one.
        setDrawable(drawables[0], drawables[1], drawable, drawables[3]);
    }

    public void setDrawable(Drawable left, Drawable top, Drawable right, Drawable down) {
        mTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, down);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

}
