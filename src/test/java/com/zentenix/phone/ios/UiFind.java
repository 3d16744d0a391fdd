package com.zentenix.phone.ios;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenix.phone.ios.custom.ViewItem;
import com.zentenix.phone.ios.custom.ViewSwitch;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Finds the app's views by the text they show, as a user does, and lets the main looper run. */
final class UiFind {
    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static TextView text(View root, int res) {
        TextView t = find(root, root.getContext().getString(res));
        assertNotNull("no view shows " + root.getContext().getString(res), t);
        return t;
    }

    private static TextView find(View v, String s) {
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text, or the row around it that takes the tap. */
    static void tap(View root, int res) {
        View v = text(root, res);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static ViewItem row(View root, int res) {
        View v = text(root, res);
        while (!(v instanceof ViewItem)) v = (View) v.getParent();
        return (ViewItem) v;
    }

    static ViewSwitch switchOf(View root, int res) {
        ViewGroup line = (ViewGroup) text(root, res).getParent();
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i) instanceof ViewSwitch) return (ViewSwitch) line.getChildAt(i);
        }
        throw new AssertionError("no switch");
    }

    static void assertStarted(Activity from, Class<?> screen) {
        assertEquals(new ComponentName(from, screen), shadowOf(from).getNextStartedActivity().getComponent());
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
