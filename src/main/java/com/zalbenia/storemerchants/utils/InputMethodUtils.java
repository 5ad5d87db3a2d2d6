/*
 * Clears InputMethodManager's private view references when a view belongs to a finishing or
 * destroyed activity, reading and writing the fields named below by reflection. isDestroyed walks
 * a view's context through its wrappers to find the owning activity.
 */
package com.zalbenia.storemerchants.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodUtils {
    /**
     * Each name is tried in turn. A field that does not exist on a given release throws, the catch
     * swallows it, and the loop moves on to the next name.
     */
    private static final String[] FOCUSED_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    /**
     * Before Android 10 InputMethodManager keeps the last focused views, which leaks a destroyed
     * activity; call after super.onDestroy to drop the views that belong to a destroyed activity.
     */
    public static void fixFocusedViewLeak(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : FOCUSED_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // Only a view whose activity is finishing or destroyed is cleared. A view of a
                // live activity is left in place so that input keeps working.
                if (value instanceof View && isDestroyed(((View) value).getContext())) {
                    field.set(imm, null);
                }
            } catch (Exception ignored) {
                // the field is not there on this version
            }
        }
    }

    private static boolean isDestroyed(Context context) {
        // A view's context may be a wrapper, such as a theme wrapper, around the activity, so base
        // contexts are unwrapped until an Activity appears. Reaching a context that is not a
        // wrapper ends the loop and counts as not destroyed.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Activity.isDestroyed exists only from API 17, so older releases rely on
                // isFinishing alone.
                return activity.isFinishing()
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
