/*
 * Builds a settings screen entirely in code: a scroll view holding a vertical panel with a title,
 * a native ad (unless a paid flag is saved), a permission block, a card of setting rows and a
 * further block. The permission state gates the card. checkPer stores the permission block's
 * result in a field, dims the card and hides the dependent rows when it is false, and every row
 * click or switch change consults that field. Switch changes are saved through MyShare and pushed
 * to ServiceControl by starting it with an action extra. Permission settings are opened through
 * one result launcher whose callback reruns checkPer, and onResume reruns it too, so returning
 * from settings refreshes the card.
 */
package com.zentenix.phone.ios;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;

import com.zentenix.phone.ios.custom.LayoutOther;
import com.zentenix.phone.ios.custom.LayoutPermission;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.custom.ViewItem;
import com.zentenix.phone.ios.dialog.RateDialog;
import com.zentenix.phone.ios.rm.ads.FullManager;
import com.zentenix.phone.ios.rm.itf.ShowAdsListen;
import com.zentenix.phone.ios.rm.nativenew.ViewNative;
import com.zentenix.phone.ios.rm.utils.RmSave;
import com.zentenix.phone.ios.service.MyServiceNotification;
import com.zentenix.phone.ios.service.ServiceControl;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MainActivity extends BaseActivity {

    private ViewMain viewMain;
    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * requires. The callback reads viewMain, which onCreate assigns before any launch can return a
     * result.
     */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> viewMain.checkPer());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fillViewport stretches the panel to at least the screen height even when its rows are
        // short.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#efefef"));
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        viewMain = new ViewMain(this);
        scrollView.addView(viewMain, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(scrollView);
    }

    @Override
    public void onBackPressed() {
        // Back only leaves directly once the rating flag is saved; otherwise the rate dialog is
        // shown and finish is handed to it as the callback that closes the activity.
        if (MyShare.isRate(this)) {
            super.onBackPressed();
        } else {
            new RateDialog(this, this::finish).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecking here picks up permissions granted in system settings while this screen was in
        // the background.
        viewMain.checkPer();
        viewMain.layoutOther.onResume();
    }

    /**
     * Inner rather than static so its listeners can reach startActivity, the launcher and the
     * service helpers of the enclosing activity.
     */
    class ViewMain extends LinearLayout {

        private final LayoutPermission vPer;
        private final CardView vSetting;
        private final ViewItem vEna, vHide, vApp, vNotification, vPosition;
        private final LayoutOther layoutOther;

        public ViewMain(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setLayoutTransition(new LayoutTransition());
            // Every size is a fraction of the screen width. For example, a width of 1080 gives a
            // row height of 154, a margin of 43, a card radius of 36 and an elevation of 12.
            int width = OtherUtils.getWidthScreen(context);
            int height = width / 7;
            int margin = width / 25;
            TextW tvSettings = new TextW(context);
            tvSettings.setupText(600, 7);
            tvSettings.setText(R.string.settings);
            tvSettings.setPadding(margin, margin / 2, margin, 0);
            tvSettings.setTextColor(Color.parseColor("#333333"));
            LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(tvSettings, p);
            // The native ad view is added only while no payment flag is saved.
            if (!RmSave.getPay(context)) {
                ViewNative viewNative = new ViewNative(context);
                addView(viewNative, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            vPer = new LayoutPermission(context);
            // permissionResult is an outer field initialized when the activity object is built, so
            // it is already non-null here.
            vPer.setPermissionResult(permissionResult);
            p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(margin, margin / 2, margin, margin / 2);
            addView(vPer, p);
            vSetting = new CardView(context);
            vSetting.setRadius(width / 30f);
            vSetting.setCardElevation(width / 90f);
            LinearLayout llSetting = new LinearLayout(context);
            llSetting.setLayoutTransition(new LayoutTransition());
            llSetting.setOrientation(VERTICAL);
            p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(margin, margin, margin, margin / 2);
            addView(vSetting, p);
            vSetting.addView(llSetting, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vEna = new ViewItem(context);
            vEna.setItem(R.drawable.ic_enable, R.string.enable_v);
            llSetting.addView(vEna, LayoutParams.MATCH_PARENT, height);
            vHide = new ViewItem(context);
            // Unlike the enable switch, this one is not gated by the permission field; it saves
            // the choice and tells the service with ACTION_HIDE.
            vHide.addSwitch((item, isChecked) -> {
                MyShare.setAutoHide(getContext(), isChecked);
                sendHide();
            }, MyShare.isAutoHide(context));
            vHide.setItem(R.drawable.ic_hide, R.string.auto_hide);
            llSetting.addView(vHide, LayoutParams.MATCH_PARENT, height);
            vApp = new ViewItem(context);
            vApp.setItem(R.drawable.ic_app, R.string.app);
            vApp.addNext();
            vApp.setOnClickListener(v -> {
                // Clicks are ignored until checkPer has set the permission field. The target is
                // stored in the intent field before showAdsFull, because the ad callbacks read it
                // later.
                if (!per) return;
                intent = new Intent(getContext(), ActivityApp.class);
                showAdsFull();
            });
            llSetting.addView(vApp, LayoutParams.MATCH_PARENT, height);
            vNotification = new ViewItem(context);
            vNotification.setItem(R.drawable.ic_notification, R.string.notification);
            vNotification.addNext();
            vNotification.setOnClickListener(v -> {
                if (!per) return;
                intent = new Intent(getContext(), ActivityNotification.class);
                showAdsFull();
            });
            llSetting.addView(vNotification, LayoutParams.MATCH_PARENT, height);
            vPosition = new ViewItem(context);
            vPosition.setItem(R.drawable.ic_position, R.string.position);
            vPosition.addNext();
            // The last row in the card drops its divider.
            vPosition.goneDivider();
            vPosition.setOnClickListener(v -> {
                if (!per) return;
                intent = new Intent(getContext(), ActivityPosition.class);
                showAdsFull();
            });
            llSetting.addView(vPosition, LayoutParams.MATCH_PARENT, height);
            layoutOther = new LayoutOther(context);
            p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(margin, margin, margin, margin);
            addView(layoutOther, p);
            // Attached after the other rows because its listener reads vHide, vApp, vPosition and
            // vNotification, and Java requires those blank final fields to be assigned before a
            // lambda uses them. The initial state comes from the saved enable flag.
            vEna.addSwitch((item, isChecked) -> {
                // Without permission the switch is forced back off and false is saved, and the
                // service is not notified.
                if (!per) {
                    vEna.setStatus(false);
                    MyShare.putEnable(getContext(), false);
                    return;
                }
                MyShare.putEnable(getContext(), isChecked);
                MainActivity.this.sendDataService();
                if (isChecked) {
                    vHide.setVisibility(VISIBLE);
                    vApp.setVisibility(VISIBLE);
                    vPosition.setVisibility(VISIBLE);
                    vNotification.setVisibility(VISIBLE);
                } else {
                    vHide.setVisibility(GONE);
                    vApp.setVisibility(GONE);
                    vPosition.setVisibility(GONE);
                    vNotification.setVisibility(GONE);
                }
            }, MyShare.isEnable(context));
        }

        /**
         * False until the first checkPer, which onResume triggers, so row clicks before that are
         * ignored.
         */
        private boolean per;

        public void checkPer() {
            // The dependent rows are visible only when the permission check passes and the saved
            // enable flag is true. The enable row itself is never hidden. For example, with the
            // check passing and enable off, the card is opaque but shows only the enable row.
            per = vPer.onCheckPerDone();
            if (per) {
                vSetting.setAlpha(1.0f);
                if (MyShare.isEnable(getContext())) {
                    vHide.setVisibility(VISIBLE);
                    vApp.setVisibility(VISIBLE);
                    vPosition.setVisibility(VISIBLE);
                    vNotification.setVisibility(VISIBLE);
                } else {
                    vHide.setVisibility(GONE);
                    vApp.setVisibility(GONE);
                    vPosition.setVisibility(GONE);
                    vNotification.setVisibility(GONE);
                }
            } else {
                vSetting.setAlpha(0.5f);
                vHide.setVisibility(View.GONE);
                vApp.setVisibility(View.GONE);
                vPosition.setVisibility(View.GONE);
                vNotification.setVisibility(View.GONE);
            }
        }

        /**
         * Starts false, so the first click flips it to true and tries an ad, the second starts the
         * screen directly, the third tries an ad again, and so on.
         */
        private boolean showAds;

        // The full-screen ad is offered on every other click.
        private void showAdsFull() {
            // The assignment toggles the flag and the condition tests its new value in the same
            // step.
            if (showAds = !showAds) {
                // Each outcome that ends the ad flow (a show error, closing the ad, or no ad being
                // available) starts the stored intent, so navigation still happens without an ad.
                // onShowed does nothing.
                FullManager.getInstance().showAds(MainActivity.this, new ShowAdsListen() {
                    @Override
                    public void onShowed() {

                    }

                    @Override
                    public void onShowError() {
                        startActivity(intent);
                    }

                    @Override
                    public void onCloseAds() {
                        startActivity(intent);
                        // After a close, the next ad is loaded with no listener so it is ready for
                        // a later click.
                        FullManager.getInstance().loadAds(getContext(), null);
                    }

                    @Override
                    public void onClickAds() {
                        // Only records the click time; navigation waits for the close callback.
                        RmSave.putTimeAdsClick(getContext());
                    }

                    @Override
                    public void onAdsIsNull() {
                        startActivity(intent);
                    }
                });
            } else {
                startActivity(intent);
            }
        }

        /**
         * Shared between the row listeners and the ad callbacks, so a later click before the ad
         * closes replaces the screen that will be opened.
         */
        private Intent intent;
    }

    private void sendDataService() {
        Intent intent = new Intent(this, ServiceControl.class);
        // ACTION_ENABLE is sent when the enable switch changes; sendHide sends ACTION_HIDE for the
        // auto-hide switch.
        intent.putExtra(MyConst.DATA_NOTIFICATION, MyConst.ACTION_ENABLE);
        // Each change starts ServiceControl again with only the action extra; the new value itself
        // travels through MyShare, which was written before this call.
        startService(intent);
    }

    private void sendHide() {
        Intent intent = new Intent(this, ServiceControl.class);
        intent.putExtra(MyConst.DATA_NOTIFICATION, MyConst.ACTION_HIDE);
        startService(intent);
    }

    private final LayoutPermission.PermissionResult permissionResult = new LayoutPermission.PermissionResult() {
        @Override
        public void onDrawClick() {
            // The overlay permission screen exists only from API level 23, so on older versions
            // this click does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                launcher.launch(intent);
            }
        }

        @Override
        public void onNotificationClick() {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            Bundle bundle = new Bundle();
            // The component name, in the form package/class, is passed both as a direct extra and
            // inside the show_fragment_args bundle under the same key.
            String cn = getPackageName() + "/" + MyServiceNotification.class.getName();
            bundle.putString(":settings:fragment_args_key", cn);
            intent.putExtra(":settings:fragment_args_key", cn);
            intent.putExtra(":settings:show_fragment_args", bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // launch throws if no activity handles the settings action, and the user is then asked
            // to open settings by hand.
            try {
                launcher.launch(intent);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "Please open Setting", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAccessibilityClick() {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle bundle = new Bundle();
            // Same pattern as the notification case, but it names ServiceControl as the component
            // in the accessibility settings list.
            String cn = getPackageName() + "/" + ServiceControl.class.getName();
            bundle.putString(":settings:fragment_args_key", cn);
            intent.putExtra(":settings:fragment_args_key", cn);
            intent.putExtra(":settings:show_fragment_args", bundle);
            try {
                launcher.launch(intent);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "Please open Setting", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
