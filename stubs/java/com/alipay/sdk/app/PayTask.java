// Stand-in for Alipay's PayTask: its payV2 waits for Alipay's own cashier app, which can't run here, so it answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";
    private static final String STATUS_USER_CANCELLED = "6001";

    /**
     * The answer of every payV2 call: "6001", the user left the cashier. Only test code may set
     * another status, e.g. "9000" for paid.
     */
    static String sResultStatus = STATUS_USER_CANCELLED;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = sResultStatus;
        Log.i(TAG, mActivity.getClass().getSimpleName() + " payV2 " + orderInfo + " -> resultStatus " + status);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_USER_CANCELLED.equals(status) ? "用户中途取消" : "");
        return result;
    }
}
