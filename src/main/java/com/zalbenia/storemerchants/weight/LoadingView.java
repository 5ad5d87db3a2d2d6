/*
 * Horizontal row holding a progress bar inflated from a layout and a text label, used to show or
 * hide a loading message. An invisible 5dp divider separates the two children. Text and text size
 * come from the lv_text and lv_text_size attributes, with the size falling back to 14sp.
 * showProgressBar and hideProgressBar switch the whole view and its label, while pauseAnimation
 * and startAnimation touch only the progress bar.
 */
package com.zalbenia.storemerchants.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.StringRes;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.utils.ViewUtils;

public class LoadingView extends LinearLayout {

    private ContentLoadingProgressBar mContentLoadingProgressBar;

    private TextView mTextView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadingView(context, attrs, 0, 0);
    }

    private void initLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A fully transparent shape with a 5dp intrinsic width acts as a gap; SHOW_DIVIDER_MIDDLE
        // puts it only between the bar and the text.
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setIntrinsicWidth(ViewUtils.dp2px(5));
        shapeDrawable.setAlpha(0);
        setDividerDrawable(shapeDrawable);
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // With a null root, the layout's own root params are not applied, and addView gives the
        // bar default wrap_content params; the layout's root must be a ContentLoadingProgressBar
        // or this cast fails.
        mContentLoadingProgressBar = (ContentLoadingProgressBar) LayoutInflater.from(context).inflate(R.layout.layout_loading, null);

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#999999"));

        addView(mContentLoadingProgressBar);
        addView(mTextView);

        // defStyleAttr and defStyleRes are always 0 from these constructors, so only XML
        // attributes and the theme supply values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyleAttr, defStyleRes);
        String text = typedArray.getString(R.styleable.LoadingView_lv_text);
        // getDimension returns pixels and the fallback is converted to pixels too, which is why
        // the size is applied as COMPLEX_UNIT_PX.
        float textSize = typedArray.getDimension(R.styleable.LoadingView_lv_text_size,
                ViewUtils.sp2px(14));
        typedArray.recycle();
        // A missing lv_text attribute gives null, which leaves the label empty.
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setText(@StringRes int resId) {
        mTextView.setText(resId);
    }

    /**
     * 显示加载动画
     */
    public void showProgressBar() {
        // The guard checks only this view's visibility, so if the view is already VISIBLE with the
        // bar stopped by pauseAnimation, this call does nothing.
        if (getVisibility() != VISIBLE) {
            mContentLoadingProgressBar.setVisibility(VISIBLE);
            mContentLoadingProgressBar.show();
            mTextView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏加载动画
     */
    public void hideProgressBar() {
        // INVISIBLE also counts as not GONE, so it is hidden here as well.
        if (getVisibility() != GONE) {
            mContentLoadingProgressBar.hide();
            mTextView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
    }

    public void pauseAnimation() {
        mContentLoadingProgressBar.hide();
    }

    public void startAnimation() {
        // The visibility is restored first because show() only clears ContentLoadingProgressBar's
        // own hidden state, which may wait briefly before the bar appears.
        mContentLoadingProgressBar.setVisibility(VISIBLE);
        mContentLoadingProgressBar.show();
    }

    /**
     * Without a unit, TextView treats the size as sp.
     */
    public void setTextSize(float size) {
        mTextView.setTextSize(size);
    }

    public void setTextSize(int unit, float size) {
        mTextView.setTextSize(unit, size);
    }
}
