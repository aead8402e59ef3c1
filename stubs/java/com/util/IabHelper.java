// Stand-in for the app's Google Play billing helper (the billing service is not rebuilt here):
// setup always succeeds, and nothing is paid by itself. A purchase starts the store's purchase
// screen and is paid only when that screen answers RESULT_OK through onActivityResult; from then
// on the item is owned, and buying it again answers response 7 (item already owned).
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELLED = 1;
    static final int RESPONSE_ITEM_ALREADY_OWNED = 7;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {super(message);}
    }

    private final Set<String> owned = new HashSet<>();
    private boolean debugLogging;
    private String purchaseSku;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * This stub ignores the context and the key, unlike the helper it imitates, which binds to the
     * billing service and verifies purchase signatures with the key.
     */
    public IabHelper(Context context, String base64PublicKey) {}

    public void enableDebugLogging(boolean enable) {debugLogging = enable;}

    /**
     * Answers at once and always with OK, whereas the real helper answers only after it has bound
     * to the Play billing service.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESPONSE_OK));
    }

    /**
     * Answers synchronously on the caller's thread here, while the real helper queries on a
     * background thread and posts its answer back.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNoPurchaseWaiting("queryInventory");
        Inventory inventory = new Inventory();
        if (querySkuDetails && moreItemSkus != null) {
            for (String sku : moreItemSkus) inventory.addSkuDetails(sku, new SkuDetails("In-app product " + sku));
        }
        for (String sku : owned) inventory.addPurchase(sku);
        listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        checkNoPurchaseWaiting("launchPurchaseFlow");
        if (owned.contains(sku)) {
            logDebug("Item already owned: " + sku);
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_ITEM_ALREADY_OWNED), null);
            return;
        }
        logDebug("Starting the purchase screen for " + sku);
        purchaseSku = sku;
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        act.startActivityForResult(new Intent("com.util.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        logDebug("Purchase screen answered " + resultCode + " for " + purchaseSku);
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELLED), null);
            return true;
        }
        owned.add(purchaseSku);
        listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK), new Purchase(purchaseSku));
        return true;
    }

    private void checkNoPurchaseWaiting(String operation) throws IabAsyncInProgressException {
        if (purchaseListener != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + ": a purchase of " + purchaseSku + " is in progress.");
        }
    }

    private void logDebug(String message) {
        if (debugLogging) Log.d("IabHelper", message);
    }
}
