/*
 * Callback that receives a payment result code plus string details.
 */
package com.pay.paysdk;

public interface LtPayCb {

    void LtPayResult(int result, String[] data);

}
