package com.zalbenia.storemerchants.ui.home;

import java.util.Map;

/**
 * The map PayTask.payV2 returns; resultStatus is e.g. "9000" for a paid order.
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
