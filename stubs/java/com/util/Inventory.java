// Stand-in for the app's Google Play billing helper: the product details and purchases a query found.
package com.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Inventory {
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Set<String> purchasedSkus = new HashSet<>();

    void addSkuDetails(String sku, SkuDetails details) {skuDetails.put(sku, details);}

    void addPurchase(String sku) {purchasedSkus.add(sku);}

    public SkuDetails getSkuDetails(String sku) {return skuDetails.get(sku);}

    public boolean hasPurchase(String sku) {return purchasedSkus.contains(sku);}
}
