/*
 * Callbacks reporting purchase outcomes: done, cancelled, processing, or not connected.
 */
package com.zentenix.phone.ios.rm.a_pro;

public interface MyBillingResult {
    void onPurchasesDone();

    void onNotConnect();

    void onPurchasesCancel();
    void onPurchasesProcessing();
}
