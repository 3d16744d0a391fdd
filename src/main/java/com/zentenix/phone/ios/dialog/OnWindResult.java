/*
 * Callback from the chooser dialogs. Its argument is the stored value, not always a row index.
 */
package com.zentenix.phone.ios.dialog;

public interface OnWindResult {
    void onItemClick(int position);
}
