/*
 * Runs the app from its launcher activity and records each screen it reaches. The launcher
 * activity is resolved from the manifest through the package manager. Each activity is built
 * through Robolectric. The main looper is advanced up to ten simulated seconds, and the next
 * activity the current one starts is followed. Native graphics mode and a fixed 360×720 dp xhdpi
 * screen let shot() draw real pixels into PNG files. A chain is followed for at most ten
 * activities.
 */
package com.zentenix.phone.ios;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app as Android would. It starts the launcher activity that the
 * manifest names, lets the main looper run, follows each activity that the app starts and writes a
 * PNG of each screen reached to target/screens, printing the activity's name.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        // The component is set explicitly because Robolectric builds activities from a named
        // class, not by matching an intent.
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // Capped at ten steps, so a loop of screens cannot run forever.
        for (int step = 0; intent != null && step < 10; step++) {
            @SuppressWarnings("unchecked")
            ActivityController<Activity> controller = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            Activity activity = controller.get();
            // Each file is named by step number and activity, for example "0-MainActivity.png".
            shot(activity, new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = null;
            // Advances at most ten simulated seconds, one at a time, and stops as soon as the
            // screen starts another activity.
            for (int s = 0; s < 10 && intent == null; s++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (intent != null) {
                // A second image of the screen as it looked just before leaving it.
                shot(activity, new File(dir, step + "-" + activity.getClass().getSimpleName() + "-end.png"));
            }
        }
    }

    private static void shot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Both sides are at least 1, because Bitmap.createBitmap rejects zero sizes, which an
        // unlaid-out view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getName() + " -> " + file);
    }
}
