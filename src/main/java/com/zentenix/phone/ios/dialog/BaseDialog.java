package com.zentenix.phone.ios.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zentenix.phone.ios.R;

/**
 * Dialog without a title on a transparent window, so subclasses draw their own panel.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog);
        // requestWindowFeature has to run before any content is set, so it stays in the
        // constructor, ahead of the subclasses' setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
