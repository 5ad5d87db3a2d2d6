/*
 * Builds a rounded white prompt card in code when the platform first creates the dialog, using
 * values the setters stored earlier: an optional title, an optional caller-supplied view, and
 * either no buttons, one full-width button, or a negative and positive pair. The setters only
 * record fields, so title, texts, color and custom view must be set before the dialog is first
 * shown or created; later calls do not change views already built. Button clicks go to the
 * listener fields as they stand at click time, so listeners can be swapped after creation. Neither
 * button closes the dialog by itself, so dismissal is left to the listeners.
 */
package com.zalbenia.storemerchants.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.utils.ViewUtils;

public class PromptDialog extends Dialog {
    /**
     * Created only when a title is set and stays null otherwise; the button fields likewise stay
     * null when their case is not built.
     */
    private TextView mTitleView;

    /**
     * Root content view handed to setContentView, holding the optional title and then the bottom
     * layout, in that order.
     */
    private LinearLayout mPromptView;

    private TextView mPositiveButton;

    private TextView mNegativeButton;

    private CharSequence mTitle;

    private CharSequence mPositiveText;

    private CharSequence mNegativeText;

    /**
     * Placed first in the bottom layout, above any buttons; onCreate replaces its layout params,
     * so any params the caller set on it are lost.
     */
    private View mCustomView;

    private View.OnClickListener mOnPositiveClickListener;
    private View.OnClickListener mOnNegativeClickListener;

    /**
     * Zero, the field's default, leaves the TextView's own text color in place.
     */
    private int mTitleColor;

    public PromptDialog(Context context) {
        super(context);
    }

    protected PromptDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView at the end of this method, because the platform rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if(null != window) {
            // A transparent window background lets the rounded corners of the white card show
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View decorView = window.getDecorView();
            int vpadding = ViewUtils.dp2px(16);
            // Insets the content 16dp from the top and bottom of the window.
            decorView.setPadding(0, vpadding, 0, vpadding);
        }

        Context context = getContext();

        mPromptView = new LinearLayout(context);
        mPromptView.setOrientation(LinearLayout.VERTICAL);
        mPromptView.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.WHITE);
        background.setCornerRadius(ViewUtils.dp2px(5));
        ViewUtils.setBackground(mPromptView, background);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPromptView.setLayoutParams(lp);


        // TextUtils.isEmpty treats both null and "" as no title, so the title row and its divider
        // are skipped together.
        if( !TextUtils.isEmpty(mTitle) ) {
            mTitleView = new TextView(context);
            mTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewUtils.dp2px(48)));
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setTextSize(16);
            // 0 means no title color was set
            if( mTitleColor != 0 ) {mTitleView.setTextColor(mTitleColor);}
            mTitleView.setText(mTitle);
            mPromptView.addView(mTitleView);
            mPromptView.setDividerDrawable(ContextCompat.getDrawable(context,
                    R.drawable.linearlayout_vertical_divider_1px));
            // SHOW_DIVIDER_MIDDLE draws the 1px divider only between children, so it appears once,
            // between the title and the bottom layout.
            mPromptView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int paddingLeftRight = ViewUtils.dp2px(24);
        int paddingTopBottom = ViewUtils.dp2px(16);
        bottomLayout.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);

        // The width is the screen width less 24dp on each side; if dp2px(24) returns 72px, a
        // 1080px-wide display gives 1080 - 144 = 936px.
        bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels -
                ViewUtils.dp2px(24) * 2, ViewGroup.LayoutParams.WRAP_CONTENT));


        if ( null != mCustomView ) {
            LinearLayout.LayoutParams cvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            mCustomView.setLayoutParams(cvlp);
            bottomLayout.addView(mCustomView);
        }

        // With no positive text no buttons are built at all, even when negative text is set. The
        // transparent 24dp-tall divider serves as a gap between the custom view and the buttons,
        // and as a middle divider it is drawn only when both are present.
        if( !TextUtils.isEmpty(mPositiveText) ) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
            shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
            shapeDrawable.setIntrinsicHeight(ViewUtils.dp2px(24));
            bottomLayout.setDividerDrawable(shapeDrawable);
            bottomLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // Single-button case: one full-width, 48dp-high black button with a 16dp margin above
            // and below.
            if( TextUtils.isEmpty(mNegativeText) ) {
                mPositiveButton = new TextView(context);
                ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(48));
                mlp.topMargin = mlp.bottomMargin = ViewUtils.dp2px(16);
                mPositiveButton.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
                mPositiveButton.setText(mPositiveText);
                mPositiveButton.setLayoutParams(mlp);
                mPositiveButton.setGravity(Gravity.CENTER);
                ViewUtils.setBackground(mPositiveButton, ContextCompat.getDrawable(context,
                        R.drawable.round_button_background_black_selector));
                mPositiveButton.setTextColor(Color.WHITE);
                // The listener field is read when the click happens, so a listener set after
                // onCreate still takes effect.
                mPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( mOnPositiveClickListener != null ) {
                            mOnPositiveClickListener.onClick(v);
                        }
                    }
                });
                bottomLayout.addView(mPositiveButton);
            } else {
                // Two-button case: a horizontal row whose transparent 16dp-wide divider forms the
                // gap between the buttons.
                LinearLayout buttonLayout = new LinearLayout(context);
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                ShapeDrawable buttonShapeDrawable = new ShapeDrawable(new RectShape());
                buttonShapeDrawable.getPaint().setColor(Color.TRANSPARENT);
                buttonShapeDrawable.setIntrinsicWidth(ViewUtils.dp2px(16));
                buttonLayout.setDividerDrawable(buttonShapeDrawable);
                buttonLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                mNegativeButton = new TextView(context);
                // Width 0 with weight 1 on both buttons splits the row's width equally whatever
                // their text lengths, and setMaxLines(1) keeps each to a single line.
                LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(0,
                        ViewUtils.dp2px(48));
                nlp.weight = 1;
                nlp.topMargin = nlp.bottomMargin = ViewUtils.dp2px(16);
                mNegativeButton.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
                mNegativeButton.setText(mNegativeText);
                mNegativeButton.setLayoutParams(nlp);
                mNegativeButton.setGravity(Gravity.CENTER);
                mNegativeButton.setMaxLines(1);
                ViewUtils.setBackground(mNegativeButton, ContextCompat.getDrawable(context,
                        R.drawable.round_button_background_white_selector));
                mNegativeButton.setTextColor(Color.parseColor("#333333"));
                mNegativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( mOnNegativeClickListener != null ) {
                            mOnNegativeClickListener.onClick(v);
                        }
                    }
                });

                mPositiveButton = new TextView(context);
                LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(0,
                        ViewUtils.dp2px(48));
                plp.weight = 1;
                plp.topMargin = plp.bottomMargin = ViewUtils.dp2px(16);
                mPositiveButton.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
                mPositiveButton.setText(mPositiveText);
                mPositiveButton.setLayoutParams(plp);
                mPositiveButton.setMaxLines(1);
                mPositiveButton.setGravity(Gravity.CENTER);
                ViewUtils.setBackground(mPositiveButton, ContextCompat.getDrawable(context,
                        R.drawable.round_button_background_black_selector));
                mPositiveButton.setTextColor(Color.WHITE);
                mPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( mOnPositiveClickListener != null ) {
                            mOnPositiveClickListener.onClick(v);
                        }
                    }
                });

                // The order of adding puts the negative button on the left and the positive button
                // on the right.
                buttonLayout.addView(mNegativeButton);
                buttonLayout.addView(mPositiveButton);
                bottomLayout.addView(buttonLayout);
            }
        }

        mPromptView.addView(bottomLayout);

        setContentView(mPromptView);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setTitleColor(@ColorInt int color) {
        mTitleColor = color;
    }

    public void setPositiveText(CharSequence text) {
        mPositiveText = text;
    }

    public void setNegativeText(CharSequence text) {
        mNegativeText = text;
    }

    public void setCustomView(@NonNull View customView) {
        mCustomView = customView;
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        mOnPositiveClickListener = listener;
    }

    public void setOnNegativeClickListener(View.OnClickListener listener) {
        mOnNegativeClickListener = listener;
    }
}
