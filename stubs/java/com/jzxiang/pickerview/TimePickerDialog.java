// Stand-in for the pickerview library's wheel date dialog, over Android's own DatePicker: the library isn't served by any registry.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private OnDateSetListener mCallBack;
    private String mTitle;
    private String mSureString;
    private String mCancelString;
    private long mMinMillseconds;
    private long mMaxMillseconds;
    private long mCurrentMillseconds = System.currentTimeMillis();
    private int mToolBarTextColor;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCurrentMillseconds);
        final DatePicker datePicker = new DatePicker(getActivity());
        if (mMinMillseconds != 0) {
            datePicker.setMinDate(mMinMillseconds);
        }
        if (mMaxMillseconds != 0) {
            datePicker.setMaxDate(mMaxMillseconds);
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setView(datePicker)
                .setPositiveButton(mSureString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (mCallBack != null) {
                            mCallBack.onDateSet(TimePickerDialog.this, calendar.getTimeInMillis());
                        }
                    }
                })
                .setNegativeButton(mCancelString, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        // In the library this color goes to the text of the wheel dialog's toolbar. Here it can
        // only tint the alert's two buttons, and only once the dialog has started. A color of 0
        // leaves the platform colors as they are.
        if (mToolBarTextColor != 0 && dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mToolBarTextColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mToolBarTextColor);
        }
    }

    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener callBack) {
            mDialog.mCallBack = callBack;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setSureStringId(String sure) {
            mDialog.mSureString = sure;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            mDialog.mCancelString = cancel;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            mDialog.mMinMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mDialog.mMaxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mDialog.mCurrentMillseconds = millseconds;
            return this;
        }

        public Builder setToolBarTextColor(int color) {
            mDialog.mToolBarTextColor = color;
            return this;
        }

        // A DatePicker always picks year, month and day; it has no wheels to cycle or style, so
        // the setters below change nothing.
        public Builder setType(Type type) {
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setThemeColor(int color) {
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
