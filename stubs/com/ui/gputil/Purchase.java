// Stand-in for the Play billing helper (IabHelper style, com.ui.gputil): only the members this project calls.
package com.ui.gputil;

public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    // 0 = purchased; a Purchase only exists for an owned item.
    public int getPurchaseState() {
        return 0;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + mSku + ", purchaseState=" + getPurchaseState() + "}";
    }
}
