/*
 * Makes the status bar translucent on API 19 and above, and offers the same toast, waiting-dialog
 * and first-resume helpers as BaseFragment. Resume and pause are forwarded to JPushManager. Back
 * also removes any waiting dialog. The dialog is tagged so it can be found again after recreation.
 */
package com.zalbenia.storemerchants.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.dialog.WaitingDialogFragment;
import com.zalbenia.storemerchants.jpush.JPushManager;
import com.zalbenia.storemerchants.utils.InputMethodUtils;

/**
 * Android 4.4 以上支持透明状态栏
 */
public class TransparentStatusBarActivity extends FragmentActivity {

    private static final String TAG_WAITING_DIALOG = "waiting_dialog";

    private FragmentManager mFragmentManager;
    private WaitingDialogFragment mWaitingDialog;
    private boolean mFirstResumed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19); older versions keep the normal
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The dialog helpers need this manager, so they only work after onCreate.
        mFragmentManager = getSupportFragmentManager();
        // 从检查点中恢复出来
        if (savedInstanceState != null) {
            // Relinks the dialog restored under its tag so hideWaitingDialog can remove it.
            mWaitingDialog = (WaitingDialogFragment) mFragmentManager.findFragmentByTag(TAG_WAITING_DIALOG);
        }
    }

    public void toastShort(@StringRes int id) {
        toastShort(getText(id));
    }

    public void toastShort(CharSequence info) {
        showToast(info, Toast.LENGTH_SHORT);
    }

    public void toastLong(@StringRes int id) {
        toastLong(getText(id));
    }

    public void toastLong(CharSequence info) {
        showToast(info, Toast.LENGTH_LONG);
    }

    private void showToast(CharSequence info, int duration) {
        if (!TextUtils.isEmpty(info)) {
            Toast.makeText(getApplicationContext(), info, duration).show();
        }
    }

    public void showWaitingDialog(@StringRes int id) {
        showWaitingDialog(getText(id));
    }

    public void showWaitingDialog(CharSequence subMsg) {
        // The title is always R.string.waiting and the argument is only the sub-message. Each call
        // replaces the dialog shown before it.
        hideWaitingDialog();
        mWaitingDialog = WaitingDialogFragment.newInstance(getText(R.string.waiting));
        mWaitingDialog.setSubMessage(subMsg);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(mWaitingDialog, TAG_WAITING_DIALOG);
        // Allowing state loss lets the dialog be added after state is saved, though the change may
        // not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    public void hideWaitingDialog() {
        if (mWaitingDialog != null) {
            // Unlike BaseFragment, this removes the dialog by transaction instead of dismissing
            // it. The field still holds the old instance afterwards.
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(mWaitingDialog);
            transaction.commitAllowingStateLoss();
        }
    }

    public void startActivity(Class<?> targetActivity) {
        startActivity(new Intent(this, targetActivity));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per instance; a recreated activity is a new instance, so it fires again.
        if (!mFirstResumed) {
            mFirstResumed = true;
            onFirstResume();
        }
        // Called on every resume, after the first-resume hook; onPause makes the matching call.
        JPushManager.onResume(this);
    }

    protected void onFirstResume() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushManager.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodUtils.fixFocusedViewLeak(getApplication());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default Back handling, whether that finished the activity or popped a
        // fragment.
        hideWaitingDialog();
    }
}
