package com.zentenix.phone.ios;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds the app's views, which are built in code and carry no ids. */
final class TestViews {
    /** Views of a type under root in layout order; for TextViews only those whose text starts with prefix. */
    static <T extends View> List<T> find(View root, Class<T> type, String prefix) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root) && (prefix == null || ((TextView) root).getText().toString().startsWith(prefix))) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type, prefix));
            }
        }
        return out;
    }

    /** The row of a type whose child at labelChild shows label. */
    static <T extends ViewGroup> T row(View root, Class<T> type, int labelChild, CharSequence label) {
        for (T row : find(root, type, null)) {
            if (((TextView) row.getChildAt(labelChild)).getText().toString().equals(label.toString())) return row;
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + label);
    }
}
