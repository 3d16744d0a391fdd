/*
 * Callback fired once the billing connection is ready for use.
 */
package com.zentenix.phone.ios.rm.a_pro;

public interface BillingConnectListen {
    void onConnected();
}
