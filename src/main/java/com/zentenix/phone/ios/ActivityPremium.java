/*
 * Shows an upgrade screen built in code and runs a purchase through MyBilling. The billing object
 * is created in onCreate after the view is set and is released in onDestroy. The Go Premium button
 * calls makePurchase with the product id from a string resource. A finished purchase shows
 * DialogGoPremium, whose callback returns RESULT_OK to the caller and closes the screen; a
 * connection failure and a cancellation both show the same error toast, and a pending purchase
 * changes nothing.
 */
package com.zentenix.phone.ios;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.custom.ViewLinePreview;
import com.zentenix.phone.ios.dialog.DialogGoPremium;
import com.zentenix.phone.ios.rm.a_pro.MyBilling;
import com.zentenix.phone.ios.rm.a_pro.MyBillingResult;
import com.zentenix.phone.ios.utils.OtherUtils;

public class ActivityPremium extends AppCompatActivity {
    private MyBilling myBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.WHITE);
        getWindow().setStatusBarColor(Color.WHITE);
        int uiVisibility = 0;
        // Dark status-bar icons need API level M and dark navigation icons need O, so each flag is
        // added only from its level; older devices keep their default icons on the white bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        setContentView(new ViewPreviewPremium(this));
        myBilling = new MyBilling(this, null);
    }

    @Override
    protected void onDestroy() {
        // Billing is released before super.onDestroy and relies on onCreate having set myBilling.
        myBilling.onDestroy();
        super.onDestroy();
    }

    class ViewPreviewPremium extends LinearLayout {

        public ViewPreviewPremium(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            // Sizes derive from screen width. With 1080 px, padding is 32 and the back button is 129
            // by 108.
            int width = getResources().getDisplayMetrics().widthPixels;
            int padding = width * 3 / 100;

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_back);
            imageView.setPadding(padding, padding / 2, padding, padding / 2);
            imageView.setOnClickListener(v -> onBackPressed());
            LayoutParams lp = new LayoutParams(width * 12 / 100, width / 10);
            lp.setMargins(padding / 2, 0, 0, 0);
            addView(imageView, lp);

            imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_vip);
            lp = new LayoutParams(width * 11 / 100, width * 11 / 100);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // padding / 2 / 2 is a quarter of the padding in int steps: 32 gives 8.
            lp.setMargins(0, padding / 2 / 2, 0, padding);
            addView(imageView, lp);

            TextW textW = new TextW(context);
            textW.setText(R.string.title_preview);
            textW.setupText(600, 5.6f);
            textW.setTextColor(Color.parseColor("#303030"));
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.setMargins(0, 0, 0, padding / 3);
            addView(textW, lp);

            textW = new TextW(context);
            textW.setupText(400, 3.6f);
            textW.setTextColor(Color.parseColor("#6F6F6F"));
            textW.setText(R.string.unlock_all);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(textW, lp);

            View v = new View(context);
            // This weight-1 spacer and the weight-3 spacer below split the spare height 1:3, so
            // three quarters of it goes below the feature rows.
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // At 1080 px the right margin padding / 2 is 16, the same as the width * 3 / 200 right
            // margin of each item row.
            lp.setMargins(0, 0, padding / 2, padding / 2);
            addView(ll, lp);

            v = new View(context);
            // A weight-4 blank plus two weight-1 labels gives each label column 1/6 of the row
            // width.
            ll.addView(v, new LayoutParams(0, 10, 4));

            textW = new TextW(context);
            textW.setupText(400, 3);
            textW.setText(R.string.premium);
            textW.setGravity(Gravity.CENTER_HORIZONTAL);
            textW.setTextColor(Color.parseColor("#AFAFAF"));
            ll.addView(textW, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));


            textW = new TextW(context);
            textW.setText(R.string.basic);
            textW.setGravity(Gravity.CENTER_HORIZONTAL);
            textW.setTextColor(Color.parseColor("#AFAFAF"));
            textW.setupText(400, 3);
            ll.addView(textW, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            // Each row is a ViewLinePreview with support false; at 1080 px its right margin is 16
            // and its bottom margin is 8.
            addViewItem(false, R.string.full_feature, R.drawable.ic_star_premium);
            addViewItem(false, R.string.remove_all_ads, R.drawable.ic_remove_ads);
            addViewItem(false, R.string.lifetime_support, R.drawable.ic_lifetime);
            v = new View(context);
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 3));
            textW = new TextW(context);
            textW.setText(R.string.go_premium);
            textW.setGravity(Gravity.CENTER);
            textW.setOnClickListener(v1 -> onGoPremium());
            textW.setupText(400, 4);
            // At 1080 px the button is 129 px tall and inset by 180 on each side; width / 6f is
            // also passed to bgSel.
            textW.setBackground(OtherUtils.bgSel(Color.parseColor("#2C94DA"), width / 6f));
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, width * 12 / 100);
            lp.setMargins(width / 6, padding / 2, width / 6, padding);
            addView(textW, lp);
            setBackgroundColor(Color.WHITE);

        }

        private void addViewItem(boolean support, int title, int icon) {
            int width = getResources().getDisplayMetrics().widthPixels;
            ViewLinePreview viewLinePreview = new ViewLinePreview(getContext());
            viewLinePreview.setStatus(support, title, icon);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, width * 3 / 200, width * 3 / 400);
            addView(viewLinePreview, lp);
        }
    }


    private void onGoPremium() {
        // The product id comes from R.string.id_pay, and the outcome arrives only through the
        // callbacks below.
        myBilling.makePurchase(getString(R.string.id_pay), new MyBillingResult() {
            @Override
            public void onNotConnect() {
                Toast.makeText(ActivityPremium.this, R.string.error, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onPurchasesProcessing() {
            }

            @Override
            public void onPurchasesDone() {
                // setResult and finish run from the dialog's callback, not at the moment the
                // purchase completes.
                new DialogGoPremium(ActivityPremium.this, () -> {
                    setResult(RESULT_OK);
                    finish();
                }).show();
            }

            @Override
            public void onPurchasesCancel() {
                Toast.makeText(ActivityPremium.this, R.string.error, Toast.LENGTH_SHORT).show();

            }
        });
    }
}
