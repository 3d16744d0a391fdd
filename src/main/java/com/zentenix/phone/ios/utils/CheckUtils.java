/*
 * Answers permission and system-setting queries the app needs before it can run: runtime
 * permissions, overlay drawing, whether its notification listener or accessibility service is
 * enabled, and which package is the default dialer. Every method is static and reads state from
 * the system on each call, so nothing is cached between calls.
 */
package com.zentenix.phone.ios.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.zentenix.phone.ios.service.ServiceControl;

import java.util.Iterator;
import java.util.List;

public class CheckUtils {

    /**
     * True only when the given permission string is currently granted to the app for this context.
     */
    public static boolean checkPer(Context c, String per){
        return ActivityCompat.checkSelfPermission(c, per) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkCanDrawOtherApp(Context c){
        // Before Android 6.0 the overlay permission was granted at install, so older devices
        // report true without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return Settings.canDrawOverlays(c);
        }else{
            return true;
        }
    }

    public static boolean isNotificationServiceRunning(Context mContext) {
        ContentResolver contentResolver = mContext.getContentResolver();
        // The secure setting is one string listing the enabled listener components; it is null
        // when none are enabled, which yields false.
        String enabledNotificationListeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners");
        String packageName = mContext.getPackageName();
        // A plain substring test, so the result is true whenever the package name appears anywhere
        // in that string.
        return enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName);
    }

    public static boolean isAccessibilitySettingsOn(Context mContext) {
        ComponentName mService = new ComponentName(mContext, ServiceControl.class);

        String enabledServices = Settings.Secure.getString (mContext.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        if (enabledServices == null)
            return false;

        // The setting holds flattened component names joined by colons; each piece is parsed back
        // to a ComponentName and compared with this app's ServiceControl component, and pieces
        // that fail to parse are skipped.
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        colonSplitter.setString(enabledServices);

        while (colonSplitter.hasNext()) {
            ComponentName componentName = ComponentName.unflattenFromString(colonSplitter.next());
            if (componentName != null && componentName.equals(mService)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when ServiceControl reports its status as true, -2 when it does not but the
     * setting still lists the service, and -1 when the setting does not list it either.
     */
    public static int intIsAccessibilityServiceEnabled_WithCrashCheck(Context mContext)
    {
        if (ServiceControl.bGetServiceStatus()) return 0;

        return isAccessibilitySettingsOn(mContext)? -2: -1;
    }

    public static String appDefaultDialer(Context c){
        try {
            // On Android 6.0 and later the telecom service answers directly, and its result, null
            // included, is returned without trying the intent query below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TelecomManager telecomManager = (TelecomManager) c.getSystemService(Context.TELECOM_SERVICE);
                if(telecomManager != null){
                    return telecomManager.getDefaultDialerPackage();
                }
            }
            Intent dialIntent = new Intent();
            dialIntent.setAction(Intent.ACTION_DIAL);
            final PackageManager packageManager = c.getPackageManager();
            // Fallback: the package of the first activity that handles ACTION_DIAL; any exception
            // is swallowed and null is returned.
            List<ResolveInfo> list = packageManager.queryIntentActivities(dialIntent, 0);
            if (null != list && list.size() != 0) {
                Iterator<ResolveInfo> iterator = list.iterator();
                if (iterator.hasNext()) {
                    ResolveInfo resolveInfo = iterator.next();
                    return resolveInfo.activityInfo.applicationInfo.packageName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

}
