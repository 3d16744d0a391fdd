/*
 * Listener that LayoutSeekbar relays: press start, each value change and release, with the source
 * view and value.
 */
package com.zentenix.phone.ios.custom;

import android.view.View;

public interface OnSeekBarChangeListener
{
    void onChangeProgress(View v,long progress);
    void onUp(View v,long progress);
    void onDown();
}
