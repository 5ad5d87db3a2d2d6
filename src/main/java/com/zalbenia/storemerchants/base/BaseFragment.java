/*
 * Caches the host activity on attach and uses it as the context for resources, toasts and activity
 * launches. onFirstResume fires once, on the first onResume, unless a subclass has set the
 * intercept flag. A waiting dialog is added under a tag, so onActivityCreated can find it again
 * after recreation.
 */
package com.zalbenia.storemerchants.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.dialog.WaitingDialogFragment;

/**
 * 所有 Fragment 的基类，希望所有子类都继承此类
 */
public class BaseFragment extends Fragment {

    private static final String TAG_WAITING_DIALOG = "waiting_dialog";

    private FragmentManager mFragmentManager;
    private FragmentActivity mActivity;
    private WaitingDialogFragment mWaitingDialog;
    private boolean mFirstResumed;
    private boolean mInterceptFirstResume;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context fails this cast.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The intercept flag lets BasePagerFragment disable this trigger. mFirstResumed is never
        // reset, so the callback runs at most once per instance.
        if (!mFirstResumed && !mInterceptFirstResume) {
            mFirstResumed = true;
            onFirstResume();
        }
    }

    /**
     * 当 Activity 第一次 onResume 生命周期时会调用到这个方法，一般用于第一次显示界面时进行下数据请求，
     * 希望想监控 onResume 的子类可以重写这个方法
     */
    protected void onFirstResume() {
    }

    /**
     * If interception is set before the first onResume, this stays false.
     */
    protected boolean isFirstResumed() {
        return mFirstResumed;
    }

    /**
     * 设置是否拦截首次 onResume 生命周期
     */
    protected void setInterceptFirstResume(boolean flag) {
        mInterceptFirstResume = flag;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showWaitingDialog uses this manager, so it must not be called before onActivityCreated.
        mFragmentManager = getFragmentManager();
        // 从检查点中恢复出来
        if (savedInstanceState != null) {
            // After recreation, the restored dialog is relinked here so hideWaitingDialog can
            // still dismiss it.
            mWaitingDialog = (WaitingDialogFragment) mFragmentManager.findFragmentByTag(TAG_WAITING_DIALOG);
        }
    }

    protected Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    protected int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    protected void startActivity(Class<?> targetActivity) {
        startActivity(new Intent(getContext(), targetActivity));
    }

    @Override
    public Context getContext() {
        // Returns the activity cached in onAttach, so it is null before the first attach and still
        // returns the old activity after detach.
        return mActivity;
    }

    public Activity getParentActivity() {
        return mActivity;
    }

    public Context getApplicationContext() {
        return mActivity.getApplicationContext();
    }

    protected void toastShort(@StringRes int id) {
        toastShort(getContext().getText(id));
    }

    protected void toastShort(CharSequence info) {
        showToast(info, Toast.LENGTH_SHORT);
    }

    protected void toastLong(@StringRes int id) {
        toastLong(getContext().getText(id));
    }

    protected void toastLong(CharSequence info) {
        showToast(info, Toast.LENGTH_LONG);
    }

    private void showToast(CharSequence info, int duration) {
        // Null or empty text shows nothing, and the toast uses the application context.
        if (!TextUtils.isEmpty(info)) {
            Toast.makeText(mActivity.getApplicationContext(), info, duration).show();
        }
    }

    protected void showWaitingDialog(@StringRes int id) {
        showWaitingDialog(getText(id));
    }

    protected void showWaitingDialog(CharSequence subMsg) {
        // The title is always R.string.waiting and the argument is only the sub-message. Each call
        // replaces the dialog shown before it.
        hideWaitingDialog();
        mWaitingDialog = WaitingDialogFragment.newInstance(getContext().getText(R.string.waiting));
        mWaitingDialog.setSubMessage(subMsg);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(mWaitingDialog, TAG_WAITING_DIALOG);
        // Allowing state loss lets the dialog be added even after state is saved, but then the
        // addition may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    protected void hideWaitingDialog() {
        if (mWaitingDialog != null) {
            // The field is not cleared, so a later call dismisses the same instance again.
            mWaitingDialog.dismissAllowingStateLoss();
        }
    }
}
