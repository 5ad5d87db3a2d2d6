/*
 * Hosts a WaitingDialog in a DialogFragment so the dialog is rebuilt when the fragment is
 * recreated, with the message carried in the fragment arguments and the sub message in saved
 * instance state. Instances must come from newInstance, because onCreateDialog reads the arguments
 * without a null check.
 */
package com.zalbenia.storemerchants.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class WaitingDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "massage";
    private static final String KEY_SUB_MESSAGE = "sub_massage";

    private CharSequence mSubMessage;

    private WaitingDialog mWaitingDialog;

    public static WaitingDialogFragment newInstance(CharSequence message) {
        Bundle args = new Bundle();
        args.putCharSequence(KEY_MESSAGE, message);
        WaitingDialogFragment fragment = new WaitingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence message = getArguments().getCharSequence(KEY_MESSAGE);
        WaitingDialog.Builder builder = new WaitingDialog.Builder(getContext());
        builder.setMessage(message);
        // A sub message set through setSubMessage before the dialog is built takes priority over
        // the saved one.
        if (savedInstanceState != null && mSubMessage == null) {
            mSubMessage = savedInstanceState.getCharSequence(KEY_SUB_MESSAGE);
        }
        if (mSubMessage != null) {
            builder.setSubMessage(mSubMessage);
        }
        mWaitingDialog = builder.create();
        return mWaitingDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(KEY_SUB_MESSAGE, mSubMessage);
    }

    public void setSubMessage(CharSequence subMessage) {
        mSubMessage = subMessage;
        // Before the dialog exists, the value is only stored and is applied later in
        // onCreateDialog.
        if (mWaitingDialog != null) {
            mWaitingDialog.setSubMessage(subMessage);
        }
    }
}
