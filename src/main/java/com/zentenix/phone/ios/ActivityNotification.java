/*
 * Shows a list of installed apps, each with its own selection, and a header switch that selects or
 * clears them all. The selected package names live in arrSave and the app entries in arrApp;
 * AdapterApp holds both lists and reads them when notified. Apps and saved names load on a
 * background thread and are added on the main thread before the adapter is refreshed. Every change
 * writes arrSave through MyShare and starts MyServiceNotification with ACTION_NOTIFICATION.
 */
package com.zentenix.phone.ios;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentenix.phone.ios.adapter.AdapterApp;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.custom.ViewSwitch;
import com.zentenix.phone.ios.dialog.DialogLoad;
import com.zentenix.phone.ios.item.ItemApplication;
import com.zentenix.phone.ios.service.MyServiceNotification;
import com.zentenix.phone.ios.utils.LoadApps;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;

import java.util.ArrayList;

public class ActivityNotification extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // White status bar, navigation bar and background so the screen reads as one white page.
        Window window = getWindow();
        window.setNavigationBarColor(Color.WHITE);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        setContentView(new ViewApplication(this));
    }

    /**
     * Acts as the listener for both the header switch and taps on list items.
     */
    class ViewApplication extends LinearLayout implements ViewSwitch.StatusResult, AdapterApp.OnItemClick {


        private final ViewSwitch viewSwitch;
        /**
         * Selected package names; the adapter holds this same list object, so edits here appear
         * after a notify.
         */
        private final ArrayList<String> arrSave;
        private final ArrayList<ItemApplication> arrApp;
        private final AdapterApp adapterApp;
        private final DialogLoad dialogLoad;

        public ViewApplication(Context context) {
            super(context);

            setOrientation(VERTICAL);

            int width = OtherUtils.getWidthScreen(context);

            int padding = width / 25;

            // Switch height is 6.3% of the width, and its width keeps a 13.6 to 8.3 ratio: for
            // width 1080 that is 68 high and 111 wide, with padding 43 and a 150-pixel back icon.
            int heightSwitch = (int) (width * 6.3f / 100f);
            int widthSwitch = (int) (heightSwitch * 13.6f / 8.3f);

            int widthIconBack = (int) (padding * 3.5f);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            ImageView imgBack = new ImageView(context);
            imgBack.setImageResource(R.drawable.ic_back);
            imgBack.setPadding(padding, padding, padding, padding);
            imgBack.setOnClickListener(v -> onBackPressed());
            linearLayout.addView(imgBack, widthIconBack, widthIconBack);

            TextW tvNotification = new TextW(context);
            tvNotification.setTextColor(Color.parseColor("#303030"));
            tvNotification.setupText(600, 6.5f);
            tvNotification.setText(R.string.notification);
            // Weight 1 takes the remaining width, which pushes the switch to the right edge.
            linearLayout.addView(tvNotification, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

            viewSwitch = new ViewSwitch(context);
            viewSwitch.setStatusResult(this);
            LayoutParams paramsSwitch = new LayoutParams(widthSwitch, heightSwitch);
            paramsSwitch.setMargins(0, 0, padding, 0);
            linearLayout.addView(viewSwitch, paramsSwitch);

            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#d9d9d9"));
            addView(line, LayoutParams.MATCH_PARENT, 2);

            arrSave = new ArrayList<>();
            arrApp = new ArrayList<>();
            adapterApp = new AdapterApp(arrApp, arrSave, this);
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setAdapter(adapterApp);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


            dialogLoad = new DialogLoad(context);
            // The load dialog is up before loading starts; the handler closes it.
            dialogLoad.onShowDialog(R.string.loading_o);

            loadApp();
        }

        private void loadApp() {

            // Created on the main thread in the constructor, so posted work runs there. If the
            // activity is gone, the lists are still filled but the dialog and views are left
            // alone.
            Handler handler = new Handler(msg -> {
                if (!isDestroyed() && !isFinishing()) {
                    if (dialogLoad.isShowing()) {
                        dialogLoad.cancel();
                    }
                    viewSwitch.setStatus(arrSave.size() == arrApp.size());
                    adapterApp.notifyDataSetChanged();
                }
                return true;
            });

            new Thread(() -> {
                // Both reads run off the main thread; a null saved list counts as no selections.
                ArrayList<String> arrString = MyShare.getArrSave(getContext());
                ArrayList<ItemApplication> apps = LoadApps.readAllApps(getContext());
                // The adapter's lists change on the main thread, in the same pass that notifies it.
                handler.post(() -> {
                    if (arrString != null) {
                        arrSave.addAll(arrString);
                    }
                    arrApp.addAll(apps);
                    // dispatchMessage runs the callback at once inside this same posted task
                    // instead of queuing another message; the switch turns on when the counts
                    // match, for example 12 saved for 12 apps.
                    handler.dispatchMessage(handler.obtainMessage(1));
                });

            }).start();
        }

        @Override
        public void onSwitchResult(boolean status) {
            // Switching on replaces the selection with every loaded package; switching off leaves
            // it empty.
            arrSave.clear();
            if (status) {
                for (ItemApplication itemApplication : arrApp) {
                    arrSave.add(itemApplication.getPkg());
                }
            }
            updateDatabase();
            adapterApp.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(int position, boolean status) {
            // Toggles the tapped app: its package is removed if present (only the first match),
            // otherwise added.
            ItemApplication itemApplication = arrApp.get(position);
            boolean isCheckSelected = true;
            for (String nameSave : arrSave) {
                if (nameSave.equals(itemApplication.getPkg())) {
                    arrSave.remove(nameSave);
                    isCheckSelected = false;
                    // Leaving the loop right after remove is needed; iterating on after changing
                    // the list would throw ConcurrentModificationException.
                    break;
                }
            }

            if (isCheckSelected) {
                arrSave.add(itemApplication.getPkg());
            }

            updateDatabase();
            viewSwitch.setStatus(arrSave.size() == arrApp.size());
        }

        /**
         * Saves the selection before starting the service with ACTION_NOTIFICATION.
         */
        public void updateDatabase() {
            MyShare.putArrSave(getContext(), arrSave);
            Intent intent = new Intent(getContext(), MyServiceNotification.class);
            intent.setAction(MyConst.ACTION_NOTIFICATION);
            startService(intent);
        }
    }
}
