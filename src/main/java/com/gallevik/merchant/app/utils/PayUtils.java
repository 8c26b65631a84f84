/*
 * Starts Alipay and WeChat payments from order data that the server has already signed.
 */
package com.gallevik.merchant.app.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.gallevik.merchant.app.bean.WeChatPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

public class PayUtils {

    /**
     * Callbacks for AliPay, always invoked on the main thread.
     */
    public interface OnAliPayListener {
        void onSuccess(String result);

        void onFailed(String result);
    }

    /**
     * Pays the signed order string with Alipay off the main thread. resultStatus "9000" reports
     * onSuccess(result), anything else onFailed(memo); both on the main thread.
     */
    public static void AliPay(final Activity activity, final String signInfo, final OnAliPayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks while the Alipay UI runs, which is why this runs on a worker
                // thread; the true argument asks the SDK to show its loading view.
                final Map<String, String> result = new PayTask(activity).payV2(signInfo, true);
                // Switches back to the main thread so listeners can touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the status string "9000" counts as success; any other value,
                        // including a missing one, goes to onFailed.
                        if ("9000".equals(result.get("resultStatus"))) {
                            listener.onSuccess(result.get("result"));
                        } else {
                            listener.onFailed(result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the server-signed payment to WeChat; the result comes back through WXPayEntryActivity.
     */
    public static void WeChatPay(IWXAPI api, WeChatPayBean bean) {
        // Each field is copied unchanged from the server's bean, since WeChat verifies the
        // signature over exactly these values.
        PayReq req = new PayReq();
        req.appId = bean.getAppId();
        req.partnerId = bean.getPartnerId();
        req.prepayId = bean.getPrepayId();
        req.packageValue = bean.getPackageValue();
        req.nonceStr = bean.getNonceStr();
        req.timeStamp = bean.getTimeStamp();
        req.sign = bean.getSign();
        api.sendReq(req);
    }
}
