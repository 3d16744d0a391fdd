/*
 * Robolectric tests for the premium purchase screen. The screen's MyBilling holds a billing
 * client, and purchase() swaps it by reflection for a Connected fake that reports a connected
 * client and answers acknowledgements with a chosen code. It then taps "Go premium" and calls
 * MyBilling's private onPurchasesUpdated as Play would. After that, the tests check RmSave's paid
 * flag, the error toast and the premium dialog. buy() exposes this path to other tests that need a
 * paid user.
 */
package com.zentenix.phone.ios;

import android.app.Activity;
import android.app.Dialog;

import com.android.billingclient.api.*;
import com.zentenix.phone.ios.dialog.DialogGoPremium;
import com.zentenix.phone.ios.rm.a_pro.MyBilling;
import com.zentenix.phone.ios.rm.utils.RmSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;
import static com.zentenix.phone.ios.UiFind.root;
import static com.zentenix.phone.ios.UiFind.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPremiumTest {
    /**
     * A purchase JSON with purchaseState 0 and a token, which the app treats as complete when the
     * acknowledgement succeeds.
     */
    static final String PURCHASED = "{\"productId\":\"premium_lifetime\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}";

    @Test
    public void unavailableBillingShowsErrorAndStaysUnpaid() {
        // As Android 14 checks the billing client's receiver (only for this screen: Robolectric
        // would also flag ServiceControl's system-broadcast receiver).
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        ActivityPremium a;
        try {
            a = Robolectric.buildActivity(ActivityPremium.class).setup().get();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        tap(root(a), R.string.go_premium);
        // The real billing client never connects under Robolectric, so tapping "Go premium" only
        // shows the error toast.
        assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(RmSave.getPay(a));
    }

    @Test
    public void completedPurchaseShowsDialogThenReturnsOk() throws Exception {
        Connected billing = new Connected(OK);
        ActivityPremium a = purchase(billing, OK, PURCHASED);
        // The product id queried must be exactly the app's id_pay string.
        assertEquals(Collections.singletonList(a.getString(R.string.id_pay)), billing.asked);
        assertTrue(RmSave.getPay(a));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogGoPremium && d.isShowing());
        assertFalse(a.isFinishing());
        // Clicking view 124 in the premium dialog sets RESULT_OK and finishes the screen, which
        // stayed open until then.
        d.findViewById(124).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pendingCancelledOrUnacknowledgedPurchaseLeavesUserUnpaid() throws Exception {
        ActivityPremium a = purchase(new Connected(OK), OK,
                "{\"purchaseState\":4,\"purchaseToken\":\"t1\"}");
        assertNull(ShadowToast.getTextOfLatestToast());
        // Play reports the user cancelled, so the error toast appears.
        a = purchase(new Connected(OK), USER_CANCELED, PURCHASED);
        assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // Cleared so the next toast check cannot pass on the cancellation toast.
        ShadowToast.reset();
        // The purchase succeeds but the acknowledgement fails, so the app shows an error and stays
        // unpaid.
        a = purchase(new Connected(ERROR), OK, PURCHASED);
        assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(RmSave.getPay(a));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Buys premium through the purchase path, as a completed Play purchase does. */
    static void buy() throws Exception {
        purchase(new Connected(OK), OK, PURCHASED);
    }

    /**
     * Opens the premium screen on a connected billing client, taps "Go premium" and then reports,
     * as Play would, the purchase with the given answer through MyBilling's purchase-update path.
     */
    static ActivityPremium purchase(Connected billing, int answer, String purchaseJson) throws Exception {
        ActivityPremium a = Robolectric.buildActivity(ActivityPremium.class).setup().get();
        Field f = ActivityPremium.class.getDeclaredField("myBilling");
        f.setAccessible(true);
        MyBilling myBilling = (MyBilling) f.get(a);
        Field c = MyBilling.class.getDeclaredField("billingClient");
        c.setAccessible(true);
        ((BillingClient) c.get(myBilling)).endConnection();
        c.set(myBilling, billing);
        // Tapping queries the SKU through the fake, which records it in asked.
        tap(root(a), R.string.go_premium);
        Method update = MyBilling.class.getDeclaredMethod("onPurchasesUpdated", BillingResult.class, List.class);
        update.setAccessible(true);
        // A private method is called by reflection; its response code and one-purchase list act as
        // Play's answer, and the signature string is not checked.
        update.invoke(myBilling, BillingResult.newBuilder().setResponseCode(answer).build(),
                Collections.singletonList(new Purchase(purchaseJson, "sig")));
        // Runs the work the purchase path posts before the result is checked.
        UiFind.idle(0);
        return a;
    }

    /** A Play billing client that is connected and answers acknowledgements with the given code. */
    static class Connected extends BillingClient {
        final int acknowledge;
        /**
         * The SKU list from the last query, or null if no query was made.
         */
        List<String> asked;

        Connected(int acknowledge) {
            this.acknowledge = acknowledge;
        }

        @Override public boolean isReady() { return true; }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { asked = p.getSkusList(); }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
            // Answers at once on the calling thread, so the outcome is settled by the time
            // onPurchasesUpdated returns.
            l.onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(acknowledge).build());
        }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String s) { return null; }
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { return null; }
        @Override public Purchase.PurchasesResult queryPurchases(String s) { return null; }
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryPurchaseHistoryAsync(String s, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchasesAsync(String s, PurchasesResponseListener l) { }
        @Override public void startConnection(BillingClientStateListener l) { }
    }
}
