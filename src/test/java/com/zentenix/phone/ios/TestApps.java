/*
 * Registers a fake installed app with Robolectric's LauncherApps, so app code that lists or
 * launches other apps finds it. Builds a minimal ActivityInfo for pkg and wraps it in a
 * LauncherActivityInfo through the hidden LauncherActivityInfoInternal, reached by reflection. The
 * result is then added for the current user.
 */
package com.zentenix.phone.ios;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/** Other apps on the device. */
public final class TestApps {
    /** Installs pkg as a launcher app, its main activity pkg.Main, and returns it as LauncherApps lists it. */
    public static LauncherActivityInfo install(String pkg) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = pkg;
        // LauncherActivityInfo has no public constructor, so ReflectionHelpers calls it with
        // exactly the parameter types listed.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(activity, null, Process.myUserHandle())));
        // Once added, the shadow lists this activity for the current user; the same object is
        // returned so tests can compare against it.
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
        return launcherInfo;
    }
}
