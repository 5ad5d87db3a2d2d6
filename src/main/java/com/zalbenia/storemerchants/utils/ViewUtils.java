/*
 * Static view helpers that read the system Resources instead of an app context, so they need no
 * Context to be passed in; the id generator keeps its counter in one atomic field shared by all
 * threads.
 */
package com.zalbenia.storemerchants.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    /**
     * Used only below API 17; it starts at 1 and wraps back to 1, so 0 is never handed out.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int dp2px(float dp) {
        // The value is rounded to the nearest pixel, e.g. 10 dp at density 1.5 is 15.0 and 1.5 dp
        // at density 1.5 is 2.25, returned as 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int sp2px(float sp) {
        // sp is also multiplied by the user's font scale: 14 sp at density 2 and scale 1.15 is
        // 32.2, returned as 32.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * View.generateViewId only exists from API 17; the same scheme is used before it.
     */
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }
        for (; ; ) {
            int result = sNextGeneratedId.get();
            // aapt ids are 0x7fxxxxxx; generated ids stay below 0x00ffffff
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            // If another thread took the same value meanwhile, compareAndSet fails and the loop
            // retries, so two callers never get the same id; after 0x00FFFFFF the counter goes
            // back to 1.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimen is not found, and then 24 dp is used
        // instead.
        return id > 0 ? resources.getDimensionPixelSize(id) : dp2px(24);
    }

    /**
     * Drops the image so a detached view no longer holds its bitmap; null is ignored.
     */
    public static void releaseImageView(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    public static void setImageViewDrawable(ImageView imageView, @DrawableRes int resId) {
        imageView.setImageResource(resId);
    }
}
