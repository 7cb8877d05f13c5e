// Stand-in for the Play billing helper (IabHelper style, com.ui.gputil): only the members this project calls.
package com.ui.gputil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> mPurchases;

    Inventory(Map<String, Purchase> purchases) {
        mPurchases = new LinkedHashMap<String, Purchase>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases.values());
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
