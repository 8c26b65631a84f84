// Stand-in for the Alipay SDK's PayTask (a billing service that can't be had): without an Answer the user cancels (6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** How the payment service answers; only tests set it (null: the user cancels). */
    public interface Answer {
        Map<String, String> pay(String orderInfo);
    }

    public static Answer answer;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Answer a = answer;
        if (a != null) {
            return a.pay(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        return result;
    }
}
