/*
 * Dialog inflated from dialog_rate, 75% of the screen wide, with a rating bar and two buttons.
 * Cancel only closes it. The other button, once a star is chosen, sends the user out to the store
 * or to mail, records the rating in MyShare and closes. Both paths end in done, which cancels the
 * dialog and then runs the optional callback.
 */
package com.zentenix.phone.ios.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.utils.ActionUtils;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;

/**
 * Asks for a star rating. Four or five stars open the store page, fewer open a feedback mail;
 * either way the rating is recorded so MainActivity stops asking on back.
 */
public class RateDialog extends BaseDialog {
    /**
     * Runs after either button closes the dialog; null when nothing should follow.
     */
    private final Runnable onDone;

    public RateDialog(@NonNull Context context) {
        // Nothing follows when the dialog closes.
        this(context, null);
    }

    public RateDialog(@NonNull Context context, Runnable onDone) {
        super(context);
        this.onDone = onDone;
        int w = OtherUtils.getWidthScreen(context);
        View view = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        view.setBackground(OtherUtils.bgLayout(Color.parseColor("#f1ffffff"), w / 30f));
        // Centred by gravity, so the panel sits in the middle whatever size the window takes.
        setContentView(view, new FrameLayout.LayoutParams(w * 75 / 100, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        RatingBar rateBar = findViewById(R.id.rate_bar);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> done());
        findViewById(R.id.tv_create).setOnClickListener(v -> {
            // Without a chosen star the button does nothing.
            if (rateBar.getRating() == 0) return;
            if (rateBar.getRating() >= 4) {
                openStore();
            } else {
                sendMail();
            }
            // The rating is recorded even when the store or mail app could not open, because both
            // helpers catch that failure themselves.
            MyShare.rated(getContext());
            done();
        });
    }

    private void openStore() {
        String pkg = getContext().getPackageName();
        try {
            // A market: link needs a store app; without one, startActivity throws and the same
            // page opens as a web link.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            ActionUtils.openLink(getContext(), "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    private void sendMail() {
        // SENDTO with a mailto URI offers only mail apps; when none is installed, a toast says so.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + MyConst.EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, MyConst.TITLE_EMAIL);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.no_email, Toast.LENGTH_SHORT).show();
        }
    }

    private void done() {
        // cancel runs first, so the callback runs while the dialog is already closing. cancel also
        // fires any cancel listener set on the dialog.
        cancel();
        if (onDone != null) onDone.run();
    }
}
