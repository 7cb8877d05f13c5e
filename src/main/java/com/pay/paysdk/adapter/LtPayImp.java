/*
 * Base for the channel payment back ends that LtPayBiz selects, initializes and calls.
 */
package com.pay.paysdk.adapter;

import android.app.Activity;

public abstract class LtPayImp {


    public abstract boolean initPay(Activity activity);


    public abstract void Pay(Activity activity, Object... data);

    public abstract void checkOffer(String token);


}
