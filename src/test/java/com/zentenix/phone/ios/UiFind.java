/*
 * Test helpers that locate views by walking the decor view tree rather than by id, act on them,
 * and advance the main looper. find and withText do the depth-first search that text, tap, row and
 * switchOf build on; those then climb parents or scan siblings from the label they found.
 * assertStarted and idle read Robolectric's started-activity queue and move its main looper, so
 * tests call them in the order events happen.
 */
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
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finds the app's views, which are built in code and carry no ids, by type or by the text they
 * show, as a user does; taps them and lets the main looper run.
 */
public final class UiFind {
    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Views of a type under root in layout order; for TextViews only those whose text starts with prefix. */
    public static <T extends View> List<T> find(View root, Class<T> type, String prefix) {
        return find(root, type, prefix, false);
    }

    /** As find above; when shownOnly, views that are not VISIBLE, and all under them, are left out. */
    private static <T extends View> List<T> find(View root, Class<T> type, String prefix, boolean shownOnly) {
        List<T> out = new ArrayList<>();
        // A hidden view cuts off its whole subtree, since the children of a GONE or INVISIBLE
        // parent cannot be seen either.
        if (shownOnly && root.getVisibility() != View.VISIBLE) return out;
        // The prefix test casts to TextView, so a non-null prefix only works when type is TextView
        // or a subclass.
        if (type.isInstance(root) && (prefix == null || ((TextView) root).getText().toString().startsWith(prefix))) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            // Each parent is added before its children, and children in index order; this is the
            // layout order callers rely on, for example texts returning labels top to bottom.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type, prefix, shownOnly));
            }
        }
        return out;
    }

    /** Texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : find(root, TextView.class, null, true)) out.add(t.getText().toString());
        return out;
    }

    /** The visible TextView under root showing text, or null. */
    public static TextView withText(View root, String text) {
        return withText(root, text, true);
    }

    private static TextView withText(View root, String text, boolean shownOnly) {
        for (TextView t : find(root, TextView.class, text, shownOnly)) {
            // find matched only by prefix, so "On" would also match "Only"; contentEquals keeps
            // the exact match, taking the first in layout order.
            if (text.contentEquals(t.getText())) return t;
        }
        return null;
    }

    /** The TextView under root showing the string res, hidden or not. */
    public static TextView text(View root, int res) {
        String s = root.getContext().getString(res);
        // Hidden views count here, so a test can reach a label that is collapsed or faded out; a
        // missing label fails with its text in the message.
        TextView t = withText(root, s, false);
        assertNotNull("no view shows " + s, t);
        return t;
    }

    /** Taps the text, or the row around it that takes the tap. */
    public static void tap(View root, int res) {
        View v = text(root, res);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    public static ViewItem row(View root, int res) {
        View v = text(root, res);
        while (!(v instanceof ViewItem)) v = (View) v.getParent();
        return (ViewItem) v;
    }

    /** The row of a type whose child at labelChild shows label. */
    public static <T extends ViewGroup> T row(View root, Class<T> type, int labelChild, CharSequence label) {
        for (T row : find(root, type, null)) {
            // Labels are compared as strings, so a styled CharSequence label matches by its plain
            // text; the first matching row in layout order wins.
            if (((TextView) row.getChildAt(labelChild)).getText().toString().equals(label.toString())) return row;
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + label);
    }

    public static ViewSwitch switchOf(View root, int res) {
        // The switch is looked for only among the label's siblings, not deeper.
        ViewGroup line = (ViewGroup) text(root, res).getParent();
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i) instanceof ViewSwitch) return (ViewSwitch) line.getChildAt(i);
        }
        throw new AssertionError("no switch");
    }

    public static void assertStarted(Activity from, Class<?> screen) {
        // Pops the next started intent; if nothing was started, this is null and the test fails
        // with a NullPointerException.
        assertEquals(new ComponentName(from, screen), shadowOf(from).getNextStartedActivity().getComponent());
    }

    /** Runs what is due on the main looper, then lets ms pass on its clock. */
    public static void idle(long ms) {
        // idle first runs tasks already due, so work posted at the current time runs even for
        // idle(0); idleFor then moves the clock forward, running each task as it falls due.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
