// Stand-in for the Play billing helper (IabHelper style, com.ui.gputil) and the Play billing service
// behind it: only the members this project calls. Nothing is bought here: the inventory holds only
// what a test put in with addTestPurchase, and a purchase flow for any other item answers
// "user cancelled".
package com.ui.gputil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    // Owned items of this process, by SKU.
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private String mDebugTag = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    /**
     * The context and key are ignored here, so no purchase signature is ever checked, unlike the
     * Play billing helper, which keeps the key to verify purchases.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    // Test hook: the only way an item becomes owned. Nothing in the SDK calls it.
    public static void addTestPurchase(String sku) {
        synchronized (sOwned) {
            sOwned.put(sku, new Purchase(sku));
        }
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    /**
     * Setup answers success every time here and binds to no billing service, unlike the Play
     * billing helper, which can report billing unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("startSetup");
        answer(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * The SKU-details flag and both SKU lists are only logged here, and no SKU details are
     * fetched, unlike the Play billing helper.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) {
        logDebug("queryInventory " + moreItemSkus + " " + moreSubsSkus);
        synchronized (sOwned) {
            return new Inventory(sOwned);
        }
    }

    /**
     * Never throws here, unlike the Play billing helper, which throws when another async operation
     * is still running.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        final Inventory inventory = queryInventory(true, null, null);
        answer(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        logDebug("consumeAsync " + purchase);
        boolean owned;
        synchronized (sOwned) {
            owned = sOwned.remove(purchase.getSku()) != null;
        }
        final IabResult result = owned
                ? new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        answer(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    // Answers with the owned purchase when a test has put the item in; otherwise the user cancelled.
    public void launchPurchaseFlow(String sku, String itemType, final OnIabPurchaseFinishedListener listener) {
        logDebug("launchPurchaseFlow " + sku + " " + itemType);
        final Purchase purchase;
        synchronized (sOwned) {
            purchase = sOwned.get(sku);
        }
        final IabResult result;
        if (sku == null || "".equals(sku)) {
            result = new IabResult(RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + sku);
        } else if (purchase != null) {
            result = new IabResult(RESULT_OK, "Purchase successful: " + sku);
        } else {
            result = new IabResult(RESULT_USER_CANCELED, "User canceled: " + sku);
        }
        answer(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    private void answer(Runnable r) {
        mMainHandler.post(r);
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }
}
