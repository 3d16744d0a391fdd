/*
 * Common base for the app's dialogs, so every subclass shares one dialog style and none has to set
 * its own theme.
 */
package com.zentenix.phone.ios.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zentenix.phone.ios.R;

/**
 * Dialog without a title on a transparent window (its style, Theme.Dialog), so subclasses draw
 * their own panel.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog);
    }
}
