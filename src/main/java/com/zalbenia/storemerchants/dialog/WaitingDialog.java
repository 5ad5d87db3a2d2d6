/*
 * Shows a translucent dark rounded box with a spinning icon and up to two lines of white text,
 * built in code when the dialog is first created, with no dimming behind it and no cancelling by
 * back press or outside touch. setMessage and setSubMessage create their TextViews on first use,
 * and onCreate adds whichever exist at that moment. Text set before the first show therefore
 * appears, while a text view first created after onCreate is never attached; text of attached
 * views can still be changed. The rotation is attached in onCreate, started in show when none is
 * attached, and cleared in dismiss and onStop. Outside this package and its subclasses, Builder is
 * the way to get an instance, because every constructor is protected.
 */
package com.zalbenia.storemerchants.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.utils.ViewUtils;

public class WaitingDialog extends Dialog {

    private LinearLayout mWaitingView;

    private TextView mMessageView;

    private TextView mSubMessageView;

    private ImageView mWaitingImageView;

    private Animation mWaitingAnimation;

    protected WaitingDialog(Context context) {
        super(context);
    }

    protected WaitingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected WaitingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Context context = getContext();

        mWaitingView = new LinearLayout(context);
        mWaitingView.setOrientation(LinearLayout.VERTICAL);
        mWaitingView.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable waitingBackground = new GradientDrawable();
        waitingBackground.setShape(GradientDrawable.RECTANGLE);
        // Alpha 100 of 255 gives black at about 39% opacity.
        waitingBackground.setColor(Color.argb(100, 0, 0, 0));
        waitingBackground.setCornerRadius(ViewUtils.dp2px(5));
        mWaitingView.setBackgroundDrawable(waitingBackground);
        mWaitingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int paddingTopBottom = ViewUtils.dp2px(16);
        int paddingLeftRight = ViewUtils.dp2px(24);
        mWaitingView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);

        mWaitingImageView = new ImageView(context);
        int waitingViewSize = ViewUtils.dp2px(24);
        mWaitingImageView.setLayoutParams(new ViewGroup.LayoutParams(waitingViewSize, waitingViewSize));
        mWaitingImageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_waiting_dialog_waiting));
        mWaitingView.addView(mWaitingImageView);

        // The order in the box is icon, then message, then sub message.
        if (mMessageView != null) {mWaitingView.addView(mMessageView);}
        if (mSubMessageView != null) {mWaitingView.addView(mSubMessageView);}

        // Pivoting at half the view's width and height spins the icon about its centre; linear
        // interpolation with a 1000ms duration gives one even turn per second, repeated without
        // end.
        mWaitingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mWaitingAnimation.setInterpolator(new LinearInterpolator());
        mWaitingAnimation.setRepeatCount(Animation.INFINITE);
        mWaitingAnimation.setDuration(1000);
        mWaitingImageView.setAnimation(mWaitingAnimation);

        setContentView(mWaitingView);
        // With cancelling disabled, the dialog closes only when dismiss is called.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // After a dismiss has cleared the animation, getAnimation returns null, so showing again
        // restarts the spin; on a first show the animation attached in onCreate is kept.
        if (mWaitingImageView.getAnimation() == null) {
            mWaitingImageView.startAnimation(mWaitingAnimation);
        }

    }

    @Override
    public void dismiss() {
        // The null check covers dismiss being called before the dialog was ever created, when
        // onCreate has not yet built the image view.
        if (mWaitingImageView != null) {mWaitingImageView.clearAnimation();}
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWaitingImageView.clearAnimation();
    }

    /**
     * Returns this so calls can be chained; before onCreate the text is only held, and after it
     * the attached view updates at once.
     */
    public WaitingDialog setMessage(CharSequence message) {
        ensureMessageView();
        mMessageView.setText(message);
        return this;
    }

    private void ensureMessageView() {
        if (mMessageView == null) {
            Context context = getContext();
            mMessageView = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 8dp top margin separates the message from the icon; the sub message has no
            // margin and sits directly under the message.
            lp.topMargin = ViewUtils.dp2px(8);
            mMessageView.setLayoutParams(lp);
            mMessageView.setTextColor(Color.WHITE);
            mMessageView.setTextSize(13);
        }
    }

    public WaitingDialog setSubMessage(CharSequence subMessage) {
        ensureSubMessageView();
        mSubMessageView.setText(subMessage);
        return this;
    }

    private void ensureSubMessageView() {
        if (mSubMessageView == null) {
            Context context = getContext();
            mSubMessageView = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mSubMessageView.setLayoutParams(lp);
            mSubMessageView.setTextColor(Color.WHITE);
            mSubMessageView.setTextSize(11);
        }
    }

    /**
     * create returns the same dialog instance on every call rather than building a new one.
     */
    public static class Builder {
        private WaitingDialog mDialog;

        public Builder(Context context) {
            mDialog = new WaitingDialog(context);
        }

        public Builder setMessage(CharSequence message) {
            mDialog.setMessage(message);
            return this;
        }

        public Builder setSubMessage(CharSequence subMessage) {
            mDialog.setSubMessage(subMessage);
            return this;
        }

        public WaitingDialog create() {
            return mDialog;
        }
    }
}
