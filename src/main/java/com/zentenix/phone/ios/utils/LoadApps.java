/*
 * Builds ItemApplication entries for launchable activities, either all of them or the first one in
 * a given package, and can also just test whether a package has one. On Android 8.0 and later each
 * method walks every user profile from LauncherApps, so apps in other profiles come with their own
 * UserHandle. On older versions it queries PackageManager for MAIN/LAUNCHER activities and tags
 * each result with the calling process's user. findAppForResolveInfo is the shared converter for
 * that older path.
 */
package com.zentenix.phone.ios.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.UserHandle;

import com.zentenix.phone.ios.item.ItemApplication;

import java.util.ArrayList;
import java.util.List;

public class LoadApps {

    /**
     * One entry per launchable activity rather than per package, so a package with two launcher
     * activities appears twice; entries keep the order the system returns.
     */
    public static ArrayList<ItemApplication> readAllApps(final Context c) {

        final ArrayList<ItemApplication> applications = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final LauncherApps launcher = (LauncherApps) c.getSystemService(Context.LAUNCHER_APPS_SERVICE);

            List<UserHandle> profiles = launcher.getProfiles();
            for (UserHandle profile : profiles) {

                // A null package asks for every launchable activity in that profile.
                List<LauncherActivityInfo> list = launcher.getActivityList(null, profile);

                for (LauncherActivityInfo ai : list) {

                    String packageName = ai.getComponentName().getPackageName();
                    String label = ai.getLabel().toString();

                    // Density 0 asks for the icon at the default density.
                    applications.add(new ItemApplication(ai.getIcon(0), label, packageName, ai.getName(), profile));
                }

            }
        } else {

            final Intent intent = new Intent(Intent.ACTION_MAIN, null);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            final List<ResolveInfo> pkgAppsList = c.getPackageManager().queryIntentActivities(intent, 0);

            for (ResolveInfo info : pkgAppsList) {

                applications.add(findAppForResolveInfo(c, info));
            }
        }
        return applications;
    }


    /**
     * Returns the first matching activity, searching profiles in order, or null when no profile
     * has a launchable activity for the package; later matches are ignored.
     */
    public static ItemApplication findAppForPackage(Context c, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final LauncherApps launcher = (LauncherApps) c.getSystemService(Context.LAUNCHER_APPS_SERVICE);

            final List<UserHandle> profiles = launcher.getProfiles();

            for (UserHandle profile : profiles) {

                List<LauncherActivityInfo> list = launcher.getActivityList(null, profile);

                for (LauncherActivityInfo ai : list) {

                    String pkg = ai.getComponentName().getPackageName();

                    if (pkg.equals(packageName)) {

                        String label = ai.getLabel().toString();

                        return new ItemApplication(ai.getIcon(0), label, pkg, ai.getName(), profile);
                    }
                }
            }

        } else {

            final Intent intent = new Intent(Intent.ACTION_MAIN, null);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            final List<ResolveInfo> pkgAppsList = c.getPackageManager().queryIntentActivities(intent, 0);

            // Only this older path guards against a null list.
            if (pkgAppsList != null) {

                for (ResolveInfo info : pkgAppsList) {

                    if (info.activityInfo.packageName.equals(packageName)) {

                        return findAppForResolveInfo(c, info);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Loads label and icon through PackageManager and uses the current process's user handle,
     * since ResolveInfo carries no profile.
     */
    private static ItemApplication findAppForResolveInfo(Context c, ResolveInfo info) {
        String packageName = info.activityInfo.packageName;

        String label = info.loadLabel(c.getPackageManager()).toString();

        return new ItemApplication(info.loadIcon(c.getPackageManager()), label, packageName, info.activityInfo.name, android.os.Process.myUserHandle());
    }

    /**
     * Same search as findAppForPackage, but it stops with true at the first match without loading
     * any label or icon.
     */
    public static boolean checkAppForPackage(Context c, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final LauncherApps launcher = (LauncherApps) c.getSystemService(Context.LAUNCHER_APPS_SERVICE);

            final List<UserHandle> profiles = launcher.getProfiles();
            for (UserHandle profile : profiles) {

                List<LauncherActivityInfo> list = launcher.getActivityList(null, profile);

                for (LauncherActivityInfo ai2 : list) {

                    String pkg = ai2.getComponentName().getPackageName();
                    if (pkg.equals(packageName)) {
                        return true;
                    }
                }
            }

        } else {

            final Intent intent = new Intent(Intent.ACTION_MAIN, null);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            final List<ResolveInfo> pkgAppsList = c.getPackageManager().queryIntentActivities(intent, 0);

            if (pkgAppsList != null) {

                for (ResolveInfo info : pkgAppsList) {

                    if (info.activityInfo.packageName.equals(packageName)) {

                        return true;
                    }
                }
            }
        }
        return false;
    }
}
