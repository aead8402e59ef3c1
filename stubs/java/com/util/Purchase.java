// Stand-in for the app's Google Play billing helper: one paid purchase.
package com.util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {this.sku = sku;}

    public String getSku() {return sku;}
}
