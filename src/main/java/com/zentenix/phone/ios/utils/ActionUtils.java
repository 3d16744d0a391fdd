package com.zentenix.phone.ios.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.widget.Toast;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.item.ItemApplication;

/**
 * Static helpers that start other apps: a link, the developer's store page, or an installed app.
 */
public class ActionUtils {

    public static void openLink(Context c, String url) {
        try {
            // When no app handles the URL, a toast appears instead of a crash.
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(c, R.string.no_browser, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the store app first; without it the same page opens in a browser.
     */
    public static void openOtherApps(Context c) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + MyConst.ID_DEV)));
        } catch (ActivityNotFoundException e) {
            openLink(c, "https://play.google.com/store/apps/dev?id=" + MyConst.ID_DEV);
        }
    }

    /**
     * Goes through LauncherApps, as LoadApps does, so an app in a work profile opens for that
     * profile. It starts in a new task, so a service can call it. A null item does nothing.
     */
    public static void openApp(Context c, ItemApplication itemApplication) {
        if (itemApplication != null) {
            LauncherApps launcher = (LauncherApps) c.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            // The component is built from the item's package and class name and opened for the
            // item's user; the null bounds and options leave the launch animation at its default.
            launcher.startMainActivity(new ComponentName(itemApplication.getPkg(), itemApplication.getClassName()), itemApplication.getUserHandle(), null, null);
        }
    }
}
