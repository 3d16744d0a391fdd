/*
 * Listens to system notifications and forwards posts and removals from selected packages as local
 * broadcasts with action ACTION_NOTIFICATION. Each broadcast carries DATA_VALUE (true for posted,
 * false for removed) and the StatusBarNotification under DATA_BUNDLE. The package list arrSave is
 * loaded when the listener connects and loaded again whenever the service is started with that
 * same action. Media-style notifications are skipped for both posts and removals.
 */
package com.zentenix.phone.ios.service;

import android.app.Notification;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;

import java.util.ArrayList;

/**
 * Lang nghe su kien notification
 */
public class MyServiceNotification extends NotificationListenerService {

    /**
     * Packages whose notifications are forwarded; a null or empty list forwards nothing.
     */
    private ArrayList<String> arrSave;

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        arrSave = MyShare.getArrSave(MyServiceNotification.this);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service with ACTION_NOTIFICATION reloads the list so that changes apply
        // without reconnecting.
        if (intent != null && MyConst.ACTION_NOTIFICATION.equals(intent.getAction())) {
            arrSave = MyShare.getArrSave(MyServiceNotification.this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        Notification notification = sbn.getNotification();
        // Notifications whose template name contains mediastyle, in any letter case, are ignored.
        String template = (String) notification.extras.get(Notification.EXTRA_TEMPLATE);
        if (template != null && template.toLowerCase().contains("mediastyle")) {
            return;
        }

        String packageName = sbn.getPackageName();
        // The notification is dropped unless the package matches an entry.
        boolean isDropped = arrSave == null || arrSave.size() <= 0;
        if (!isDropped) {
            // The flag is set for each entry and the loop breaks on a match, so it ends false only
            // if some entry equals the package; for the list [a, b] and package b it goes true,
            // then false.
            for (String s : arrSave) {
                if (s.equals(packageName)) {
                    isDropped = false;
                    break;
                } else {
                    isDropped = true;
                }
            }
        }
        if (isDropped) {
            return;
        }
        Intent intent = new Intent(MyConst.ACTION_NOTIFICATION);
        intent.putExtra(MyConst.DATA_VALUE, true);
        intent.putExtra(MyConst.DATA_BUNDLE, sbn);
        LocalBroadcastManager.getInstance(MyServiceNotification.this).sendBroadcast(intent);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Notification notification = sbn.getNotification();
        String template = (String) notification.extras.get(Notification.EXTRA_TEMPLATE);
        if (template != null && template.toLowerCase().contains("mediastyle")) {
            return;
        }
        String packageName = sbn.getPackageName();
        // Uses the same package filter as posted notifications.
        boolean isDropped = arrSave == null || arrSave.size() <= 0;
        if (!isDropped) {
            for (String s : arrSave) {
                if (s.equals(packageName)) {
                    isDropped = false;
                    break;
                } else {
                    isDropped = true;
                }
            }
        }
        if (isDropped) {
            return;
        }
        Intent intent = new Intent(MyConst.ACTION_NOTIFICATION);
        intent.putExtra(MyConst.DATA_VALUE, false);
        intent.putExtra(MyConst.DATA_BUNDLE, sbn);
        LocalBroadcastManager.getInstance(MyServiceNotification.this).sendBroadcast(intent);
    }

}
