/*
 * Wraps the Play Billing client for one-time products. The constructor starts the connection and
 * tells the optional listener only when setup succeeds. makePurchase checks that the client is
 * ready, looks up the product and launches the purchase screen. Results come back through
 * onPurchasesUpdated to the listener saved by the latest makePurchase, and the payment is saved to
 * RmSave only after Play confirms the acknowledgement. Each instance owns its client, so onDestroy
 * should end it when the activity goes.
 */
package com.zentenix.phone.ios.rm.a_pro;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.zentenix.phone.ios.rm.utils.RmSave;

import java.util.Collections;
import java.util.List;

/**
 * One-time in-app purchase through Google Play. The client connects when made; call onDestroy to
 * release it. Results arrive on the main thread.
 */
public class MyBilling {
    private final Activity activity;
    private final BillingClient billingClient;
    /**
     * Each makePurchase call replaces it, so results reach only the latest caller. It is null
     * before the first call, and purchase updates that arrive then are ignored.
     */
    private MyBillingResult myBillingResult;

    public MyBilling(Activity activity, BillingConnectListen billingConnectListen) {
        this.activity = activity;
        // The client will not build unless pending purchases are enabled. The listener receives
        // every purchase update on this client.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup stays silent: the listener is not called and isReady stays false,
                // so makePurchase answers onNotConnect.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConnectListen != null) {
                    billingConnectListen.onConnected();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void makePurchase(String sku, MyBillingResult myBillingResult) {
        // The check comes before the listener is stored, so a failed attempt leaves the previous
        // listener in place.
        if (!billingClient.isReady()) {
            myBillingResult.onNotConnect();
            return;
        }
        this.myBillingResult = myBillingResult;
        // INAPP type: the sku is looked up as a one-time product, not a subscription.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
            // An unknown sku comes back as an empty list and is reported as a cancel.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                myBillingResult.onPurchasesCancel();
                return;
            }
            // A failed launch is reported to onPurchasesUpdated too.
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
        });
    }

    /**
     * Only the first purchase in the list is read. A user who backs out arrives as a non-OK code
     * and ends in onPurchasesCancel.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (myBillingResult == null) return;
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            myBillingResult.onPurchasesCancel();
            return;
        }
        Purchase purchase = purchases.get(0);
        // A pending payment is not yet paid, so nothing is saved and the caller is told it is
        // processing.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            myBillingResult.onPurchasesProcessing();
        } else if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            myBillingResult.onPurchasesCancel();
        } else {
            // Play refunds a purchase that is not acknowledged, so payment is recorded only once
            // it is.
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, result -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The payment is saved before the callback, so getPay already reads true
                    // inside onPurchasesDone.
                    RmSave.putPay(activity);
                    myBillingResult.onPurchasesDone();
                } else {
                    myBillingResult.onPurchasesCancel();
                }
            });
        }
    }

    /**
     * Once the connection is ended the client cannot be reused; a new MyBilling is needed.
     */
    public void onDestroy() {
        billingClient.endConnection();
    }
}
