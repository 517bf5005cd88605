package com.ey.sdk.cymcdv.ads.ui;

import com.ey.sdk.base.common.log.Log;
import com.union.sdk.cymcdv.helper.HelperInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The no-ads purchase behind the ads button.
 */
public abstract class AdsManager {
    static final String NO_ADS_PRODUCT = "iap.no_popup_ad";
    /**
     * True once the store knows the products; the ads button shows only then.
     */
    public static boolean adsEnabled;

    public static void init() {
        HelperInterface.reqProductInfo();
    }

    public static void onProductResult(boolean products) {
        adsEnabled = products;
    }

    public static void showAd() {
        HelperInterface.pay(NO_ADS_PRODUCT);
    }

    /**
     * {"productId", "state"}: a paid no-ads product turns popup ads off, as the page's popupAdSwitch
     * "0" does.
     */
    public static void onPaySuccess(String json) {
        try {
            JSONObject result = new JSONObject(json);
            if (NO_ADS_PRODUCT.equals(result.optString("productId")) && result.optBoolean("state")) {
                LocalManager.setPopupAdSwitch(false);
                HelperInterface.hideBanner();
            }
        } catch (JSONException e) {
            Log.e("AdsManager", "onPaySuccess:" + e);
            ErrorLogger.report("AdsManager", "onPaySuccess", e.toString());
        }
    }
}
