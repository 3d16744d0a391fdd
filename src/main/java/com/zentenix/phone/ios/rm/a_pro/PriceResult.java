/*
 * Callback receiving the SkuDetails list fetched with product prices.
 */
package com.zentenix.phone.ios.rm.a_pro;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface PriceResult {
    void onListPrice(List<SkuDetails> skuDetails);
}
