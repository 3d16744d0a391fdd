/*
 * Shows a policy screen with a link and an OK button; OK fades in a ViewPolicy panel. Accepting
 * records the choice through MyShare, opens MainActivity and closes this screen, while cancelling
 * fades the panel out.
 */
package com.zentenix.phone.ios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zentenix.phone.ios.custom.ViewPolicy;
import com.zentenix.phone.ios.rm.RmManager;
import com.zentenix.phone.ios.rm.utils.RmSave;
import com.zentenix.phone.ios.utils.ActionUtils;
import com.zentenix.phone.ios.utils.MyShare;

public class ActivityPolicy extends AppCompatActivity {

    private ViewPolicy viewPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RmSave.putNativeAds(this);
        new RmManager(this);

        setContentView(R.layout.activity_policy);

        findViewById(R.id.tv_policy).setOnClickListener(v -> {
            ActionUtils.openLink(this, "https://app-policy.example");
        });
        findViewById(R.id.tv_ok).setOnClickListener(this::onClick);

        viewPolicy = findViewById(R.id.dialog_policy);
        // Starts transparent so the first show can fade in.
        viewPolicy.setAlpha(0.0F);
        viewPolicy.setPolicyResult(new ViewPolicy.PolicyResult() {
            @Override
            public void onCancel() {
                // GONE is set only when the fade ends, so onClick ignores taps until the fade-out
                // finishes.
                viewPolicy.animate().alpha(0).setDuration(300).withEndAction(() -> viewPolicy.setVisibility(View.GONE)).start();
            }

            @Override
            public void onOk() {
                MyShare.applyPolicy(ActivityPolicy.this);
                Intent intent = new Intent(ActivityPolicy.this, MainActivity.class);
                startActivity(intent);
                // Finishing means back from MainActivity does not return here.
                finish();
            }
        });
    }

    public void onClick(View view) {
        // Acts only while the panel is GONE, so repeated taps do not restart the fade-in.
        if (viewPolicy.getVisibility() == View.GONE) {
            viewPolicy.show();
            viewPolicy.setVisibility(View.VISIBLE);
            viewPolicy.animate().alpha(1).setDuration(300).withEndAction(null).start();
        }
    }
}
