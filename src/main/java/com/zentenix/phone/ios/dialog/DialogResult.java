/*
 * Two-way outcome callback: onAction for the confirm button, onCancel for the other.
 */
package com.zentenix.phone.ios.dialog;

public interface DialogResult {
    void onAction();
    void onCancel();
}
