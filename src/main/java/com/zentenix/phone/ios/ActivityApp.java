/*
 * Builds a settings screen in code: a scroll view holds one vertical layout with permission rows
 * for calendar and location, choices for temperature and wind-speed units, a location refresh row
 * and a timing option for a popup. Each unit or timing change is stored through MyShare and then
 * sent to ServiceControl with ACTION_SETTING_CHANGE. onResume re-reads the calendar and location
 * permissions every time the screen returns to the front. That refresh also decides whether the
 * location refresh row responds to taps. Loading weather checks location settings and the network
 * first, shows a blocking load dialog, then stores the fetched weather.
 */
package com.zentenix.phone.ios;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.custom.ViewItemApp;
import com.zentenix.phone.ios.custom.ViewLine;
import com.zentenix.phone.ios.dialog.DialogChooseSpeed;
import com.zentenix.phone.ios.dialog.DialogChooseTime;
import com.zentenix.phone.ios.dialog.DialogLoad;
import com.zentenix.phone.ios.dialog.DialogNotification;
import com.zentenix.phone.ios.dialog.DialogResult;
import com.zentenix.phone.ios.item_weather.ItemWeather;
import com.zentenix.phone.ios.rm.utils.RmUtils;
import com.zentenix.phone.ios.service.ServiceControl;
import com.zentenix.phone.ios.utils.CheckUtils;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;
import com.zentenix.phone.ios.weather.GetWeather;
import com.zentenix.phone.ios.weather.LocationResult;
import com.zentenix.phone.ios.weather.LocationUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ActivityApp extends BaseActivity {

    /**
     * Kept so onResume can ask the content view to refresh its permission rows.
     */
    private ViewApp viewApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#efefef"));
        // Fill viewport stretches the content to the screen height when it is shorter than the
        // screen.
        scrollView.setFillViewport(true);
        viewApp = new ViewApp(this);
        // The content fills the width and grows in height inside the scroll view.
        scrollView.addView(viewApp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds a bounce effect when the user scrolls past either end.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a permission changed in system settings or
        // through a request prompt shows here.
        viewApp.onCheck();
    }

    /**
     * Inner class, so its listeners can call the activity's finish, startService, getString and
     * isDestroyed directly.
     */
    class ViewApp extends LinearLayout {

        private final ViewItemApp vCalendar;
        private final ViewItemApp vLocation;
        private final TextW tvWind;
        private final ViewLine vLocationRequest;
        private final TextW tvAfter;
        /**
         * One load dialog, reused for every weather request.
         */
        private final DialogLoad dialogLoad;

        public ViewApp(Context context) {
            super(context);
            dialogLoad = new DialogLoad(context, getString(R.string.load_weather));
            setOrientation(VERTICAL);

            // Every size scales from the screen width: for width 1080, padding is 36, each
            // permission row is 180 high and the back icon is 126 square.
            int width = OtherUtils.getWidthScreen(context);

            int padding = width / 30;
            int heightItem = width / 6;

            int sizeIconBack = (int) (padding * 3.5f);
            ImageView imgBack = new ImageView(context);
            imgBack.setImageResource(R.drawable.im_back);
            imgBack.setPadding(padding, padding, padding, padding);
            imgBack.setOnClickListener(view -> onBackPressed());
            addView(imgBack, sizeIconBack, sizeIconBack);

            // For width 1080, pad is 43; each card uses it on three sides and half of it (21)
            // below.
            int pad = width / 25;

            TextW tvContent = new TextW(context);
            tvContent.setupText(400, 3.8f);
            tvContent.setPadding(pad, 0, pad, pad);
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
            tvContent.setTextColor(Color.parseColor("#888888"));
            tvContent.setText(R.string.app_content);
            addView(tvContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // For width 1080, cards get a corner radius of 36 and an elevation of 12.
            float corner = width / 30f;
            float elevation = width / 90f;

            CardView cv = new CardView(context);
            cv.setRadius(corner);
            cv.setCardElevation(elevation);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(VERTICAL);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(pad, pad, pad, pad / 2);
            addView(cv, params);
            cv.addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            vCalendar = new ViewItemApp(context);
            vCalendar.setTextContent(R.string.calendar_per);
            vCalendar.setOnGrantClick((view) -> onCalendarClick());
            linearLayout.addView(vCalendar, LayoutParams.MATCH_PARENT, heightItem);

            View vLine = new View(context);
            vLine.setBackgroundColor(Color.parseColor("#eeeeee"));
            // A 2-pixel divider between the two permission rows.
            linearLayout.addView(vLine, LayoutParams.MATCH_PARENT, 2);

            vLocation = new ViewItemApp(context);
            vLocation.setTextContent(R.string.location_per);
            vLocation.setOnGrantClick((view -> onLocationClick()));
            linearLayout.addView(vLocation, LayoutParams.MATCH_PARENT, heightItem);


            CardView cvUnits = new CardView(context);
            cvUnits.setRadius(corner);
            cvUnits.setCardElevation(elevation);

            LinearLayout llUnits = new LinearLayout(context);
            llUnits.setOrientation(VERTICAL);
            LayoutParams paramsUnits = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsUnits.setMargins(pad, pad, pad, pad / 2);
            addView(cvUnits, paramsUnits);
            cvUnits.addView(llUnits, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            ViewLine lineTemp = new ViewLine(context);
            lineTemp.setData(R.drawable.ic_temp_setting, R.string.temperature);
            // The row starts in the opposite of the stored temperature flag, and the callback
            // stores the opposite of the new state, so the stored flag and the row's state always
            // stay inverse to each other.
            lineTemp.addImage(R.drawable.ic_temp_f, R.drawable.ic_temp_c, !MyShare.getTemp(context), (v, s) -> {
                MyShare.putTemp(getContext(), !s);
                sendService();
            });
            llUnits.addView(lineTemp, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            ViewLine lineWind = new ViewLine(context);
            lineWind.setData(R.drawable.ic_wind, R.string.wind_speed);
            // The listener reads the tvWind field only when tapped, and by then the constructor
            // has assigned it; the dialog's callback turns the chosen speed into a label with
            // MyShare.getWindSpeedEnd.
            tvWind = lineWind.addOneButton(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DialogChooseSpeed(getContext(), s -> {
                        tvWind.setText(MyShare.getWindSpeedEnd(s));
                        sendService();
                    }).show();
                }
            });
            // The initial label comes from the stored wind speed, so it matches the last choice.
            tvWind.setText(MyShare.getWindSpeedEnd(MyShare.getWindSpeed(context)));
            llUnits.addView(lineWind, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            vLocationRequest = new ViewLine(context);
            vLocationRequest.setData(R.drawable.ic_location, R.string.update_location);
            llUnits.addView(vLocationRequest, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Alpha doubles as an enabled flag: onCheck sets 1 when both location permissions are
            // granted and 0.4 otherwise, so a tap loads weather only in the first case.
            vLocationRequest.setOnClickListener(v -> {
                if (vLocationRequest.getAlpha() > 0.6f) {
                    loadWeather();
                }
            });

            CardView cardPopup = new CardView(context);
            cardPopup.setRadius(corner);
            cardPopup.setCardElevation(elevation);

            LinearLayout llPopup = new LinearLayout(context);
            llPopup.setOrientation(VERTICAL);
            LayoutParams paramsPopup = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsPopup.setMargins(pad, pad, pad, pad / 2);
            addView(cardPopup, paramsPopup);
            cardPopup.addView(llPopup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            TextW tvPopup = new TextW(context);
            tvPopup.setupText(400, 4.5f);
            tvPopup.setTextColor(Color.parseColor("#454545"));
            tvPopup.setText(R.string.auto_hide_small_popup);
            tvPopup.setPadding(pad, pad, pad, pad);
            llPopup.addView(tvPopup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            tvAfter = new TextW(context);
            tvAfter.setupText(400, 3.8f);
            tvAfter.setText(R.string.time_show_dynamic);
            tvAfter.setTextColor(Color.WHITE);
            tvAfter.setGravity(Gravity.CENTER_HORIZONTAL);
            tvAfter.setBackgroundResource(R.drawable.sel_tv_action_ads);
            tvAfter.setPadding(pad, pad, pad, pad);
            llPopup.addView(tvAfter, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The dialog callback ignores its argument; updateTime reads the value back from
            // MyShare, so the label shows whatever is stored.
            tvAfter.setOnClickListener(view -> {
                new DialogChooseTime(getContext(), (time) -> {
                    sendService();
                    updateTime();
                }).show();
            });

            // Sets the label once at build time; later changes go through the dialog callback.
            updateTime();

        }

        /**
         * Converts the stored value with MyShare.changeTime, formats it with OtherUtils.makeTime
         * and appends it to the base label after a colon.
         */
        private void updateTime() {
            long value = MyShare.changeTime(MyShare.getTimeShowDynamic(getContext()));
            String content = getString(R.string.time_show_dynamic) + ": " + OtherUtils.makeTime(getContext(), value);
            tvAfter.setText(content);
        }

        /**
         * Location counts as allowed only if both fine and coarse permission are granted; with
         * coarse alone, the row shows not granted and the refresh row stays dimmed.
         */
        private void onCheck() {
            vCalendar.setStatus(CheckUtils.checkPer(getContext(), Manifest.permission.READ_CALENDAR));
            boolean isAllowLocation = CheckUtils.checkPer(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    && CheckUtils.checkPer(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            vLocation.setStatus(isAllowLocation);

            if (isAllowLocation) {
                vLocationRequest.setAlpha(1f);
            } else {
                vLocationRequest.setAlpha(0.4f);
            }
        }

        /**
         * Requests calendar permission only when it is missing; a grant refreshes the rows, and a
         * denial leaves them as they are.
         */
        private void onCalendarClick() {
            if (!CheckUtils.checkPer(getContext(), Manifest.permission.READ_CALENDAR)) {
                Dexter.withContext(getContext())
                        .withPermission(Manifest.permission.READ_CALENDAR)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                onCheck();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Continuing at once shows the system prompt again with no
                                // explanation screen in between.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        }

        /**
         * Asks for both location permissions together; only when both are granted does it refresh
         * the rows and start a weather load, and a partial grant does nothing here.
         */
        private void onLocationClick() {
            if (!CheckUtils.checkPer(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    || !CheckUtils.checkPer(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Dexter.withContext(getContext())
                        .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    onCheck();
                                    loadWeather();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
            }

        }


        /**
         * Checks run in order: location services, then network; the first failure shows a dialog
         * and stops. Only after both pass is the non-cancelable load dialog shown, so the user
         * cannot dismiss it while the location is pending.
         */
        private void loadWeather() {

            if (!OtherUtils.checkLocation(getContext())) {
                showDialogStatus(R.string.turn_on_location, R.string.error_location);
                return;
            }

            if (!RmUtils.isInternetAvailable(getContext())) {
                showDialogStatus(R.string.no_internet, R.string.error_internet);
                return;
            }

            dialogLoad.setCancelable(false);
            dialogLoad.show();

            // Both callbacks close the load dialog, so it never stays up after a result or an
            // error.
            new LocationUtils(getContext()).getLocation(new LocationResult() {
                @Override
                public void onResult(double[] loc) {

                    if (dialogLoad.isShowing()) {
                        dialogLoad.cancel();
                    }

                    // The first two entries of loc go to both the address lookup and the weather
                    // request, and the Handler receives the weather result.
                    GetWeather.getWeather(loc[0], loc[1], OtherUtils.getAddress(ActivityApp.this, loc[0], loc[1]), new Handler(msg -> {

                        // Only LOAD_DONE is used. The result is dropped if the activity is
                        // finishing, destroyed or being recreated, so nothing is saved through a
                        // dead context.
                        if (msg.what == GetWeather.LOAD_DONE && !isDestroyed() && !isFinishing() && !isChangingConfigurations()) {
                            ItemWeather itemWeather = (ItemWeather) msg.obj;
                            // A null result leaves the stored weather unchanged.
                            if (itemWeather != null) {
                                MyShare.putItemWeather(ActivityApp.this, itemWeather, true);
                            }
                        }
                        return true;
                    }));
                }

                @Override
                public void onShowError() {
                    if (dialogLoad.isShowing()) {
                        dialogLoad.cancel();
                    }
                    Toast.makeText(ActivityApp.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Retry calls loadWeather again, which reruns both checks; cancel closes the whole
         * activity, not just the dialog.
         */
        private void showDialogStatus(int tvTitle, int tvContent) {
            DialogNotification dialogNotification = new DialogNotification(getContext(), tvTitle, tvContent, R.string.try_again, new DialogResult() {
                @Override
                public void onAction() {
                    loadWeather();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            dialogNotification.show();
        }

        /**
         * Called after each unit or timing change, once the new value is stored, so ServiceControl
         * receives the change.
         */
        private void sendService() {
            Intent intent = new Intent(ActivityApp.this, ServiceControl.class);
            intent.setAction(MyConst.ACTION_SETTING_CHANGE);
            startService(intent);
        }
    }
}
