// Stand-in for JPush's SMS verification SDK: the SMS gateway can't be had here, so each code is logged (tag "SMSSDK") instead of sent.
package cn.jpush.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

public class SMSSDK {
    private static final String TAG = "SMSSDK";
    private static final int ERROR_NO_CODE_REQUESTED = 2997;
    private static final int ERROR_INVALID_PHONE = 3002;
    private static final int ERROR_WRONG_CODE = 4015;

    private static SMSSDK sInstance;

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, String> mCodes = new HashMap<String, String>();

    public static synchronized SMSSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SMSSDK();
        }
        return sInstance;
    }

    public void initSdk(Context context) {
        Log.i(TAG, "init for " + context.getPackageName() + "; codes are logged here, not sent");
    }

    public void getSmsCodeAsyn(final String phone, final String templateId, final SmscodeListener listener) {
        if (!isValidPhone(phone)) {
            postCodeFail(listener, ERROR_INVALID_PHONE, "invalid phone number");
            return;
        }
        final String code = String.format("%06d", mRandom.nextInt(1000000));
        synchronized (mCodes) {
            mCodes.put(phone, code);
        }
        Log.i(TAG, "verification code for " + phone + " (template " + templateId + "): " + code);
        // The uuid passed to getCodeSuccess is made locally and success is posted with no network
        // call, while JPush's SDK returns a uuid from its server.
        final String uuid = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getCodeSuccess(uuid);
            }
        });
    }

    public void checkSmsCodeAsyn(final String phone, final String code, final SmscheckListener listener) {
        final int errorCode;
        final String errorMessage;
        if (!isValidPhone(phone)) {
            errorCode = ERROR_INVALID_PHONE;
            errorMessage = "invalid phone number";
        } else {
            synchronized (mCodes) {
                String issued = mCodes.get(phone);
                if (issued == null) {
                    errorCode = ERROR_NO_CODE_REQUESTED;
                    errorMessage = "no code requested for this phone";
                } else if (!issued.equals(code)) {
                    errorCode = ERROR_WRONG_CODE;
                    errorMessage = "wrong code";
                } else {
                    // A code is good for one successful check.
                    mCodes.remove(phone);
                    errorCode = 0;
                    errorMessage = null;
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0) {
                    listener.checkCodeSuccess(code);
                } else {
                    listener.checkCodeFail(errorCode, errorMessage);
                }
            }
        });
    }

    private void postCodeFail(final SmscodeListener listener, final int errorCode, final String errorMessage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getCodeFail(errorCode, errorMessage);
            }
        });
    }

    private static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
