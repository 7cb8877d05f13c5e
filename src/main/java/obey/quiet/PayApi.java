/*
 * Static pass-through for payment calls: each method forwards its arguments unchanged to the
 * same-named AdApi method and keeps no state of its own. onCreate hands the activity to AdApi, and
 * getPaymentCb returns whatever callback AdApi supplies.
 */
package obey.quiet;

import android.app.Activity;

import com.pay.paysdk.LtPayCb;
import com.sdk.AdApi;

/**
 * 支付
 */
public class PayApi {

    public static void onCreate(Activity act) {
        AdApi.onCreate(act);
    }

    public static LtPayCb getPaymentCb() {
        return AdApi.getPaymentCb();
    }

    /**
     * The three doCharge overloads differ only in whether the payStr and position strings are also
     * passed along.
     */
    public static void doCharge(int payId) {
        AdApi.doCharge(payId);
    }

    public static void doCharge(int payId, String payStr, String position) {
        AdApi.doCharge(payId, payStr, position);
    }

    public static void doCharge(int payId, String payStr) {

        AdApi.doCharge(payId, payStr);
    }

    public static void doChargeForString(String productId) {
        AdApi.doChargeForString(productId);
    }

    /**
     * Unlike doChargeForString, this passes integer position and level values along with the
     * product id.
     */
    public static void newDoCharge(String productId, int position, int level) {
        AdApi.newDoCharge(productId, position, level);
    }

    public static void offerCharge(String productId) {
        AdApi.offerCharge(productId);
    }
    //CHECK Offer
    public static void checkOffer(String payId) {
        AdApi.checkOffer(payId);
    }

    public static void setHandleName(String name) {
        AdApi.setHandleName(name);
    }
}
