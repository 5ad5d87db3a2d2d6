package com.zalbenia.storemerchants.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Keeps the waiting dialog across recreation. The message lives in the arguments; the sub message
 * lives in the saved state.
 */
public class WaitingDialogFragment extends DialogFragment {

    private static final String KEY_MASSAGE = "massage";
    private static final String KEY_SUB_MASSAGE = "sub_massage";

    private CharSequence mSubMassage;

    private WaitingDialog mWaitingDialog;

    public static WaitingDialogFragment newInstance(CharSequence massage) {
        Bundle args = new Bundle();
        args.putCharSequence(KEY_MASSAGE, massage);
        WaitingDialogFragment fragment = new WaitingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are non-null only when the fragment was made through newInstance.
        CharSequence massage = getArguments().getCharSequence(KEY_MASSAGE);
        WaitingDialog.Builder builder = new WaitingDialog.Builder(getContext());
        builder.setMassage(massage);
        // A sub message set before this point wins over the one restored from saved state.
        if (savedInstanceState != null && mSubMassage == null) {
            mSubMassage = savedInstanceState.getCharSequence(KEY_SUB_MASSAGE);
        }
        if (mSubMassage != null) {
            builder.setSubMassage(mSubMassage);
        }
        mWaitingDialog = builder.create();
        return mWaitingDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no sub message was set, which restores as null.
        outState.putCharSequence(KEY_SUB_MASSAGE, mSubMassage);
    }

    public void setSubMassage(CharSequence subMassage) {
        mSubMassage = subMassage;
        // Before the dialog exists the text is only kept, then applied in onCreateDialog.
        if (mWaitingDialog != null) {
            mWaitingDialog.setSubMassage(subMassage);
        }
    }
}
