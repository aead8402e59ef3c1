// Stand-in for the app's Google Play billing helper: a product's details in the store.
package com.util;

public class SkuDetails {
    private final String description;

    SkuDetails(String description) {this.description = description;}

    public String getDescription() {return description;}
}
