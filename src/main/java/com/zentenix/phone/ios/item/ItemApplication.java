/*
 * Immutable record of one launchable app entry: its icon, label, package, activity class and
 * owning user, all fixed at construction. getComponentName joins package and class into one
 * identifying string.
 */
package com.zentenix.phone.ios.item;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

public class ItemApplication {
    private final String label, pkg, className;
    private final Drawable drawable;
    private final UserHandle userHandle;

    public ItemApplication(Drawable drawable, String label, String pkg, String className, UserHandle userHandle) {
        this.label = label;
        this.pkg = pkg;
        this.drawable = drawable;
        this.className=className;
        this.userHandle = userHandle;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getPkg() {
        return pkg;
    }

    public String getLabel() {
        return label;
    }

    public String getClassName() {
        return className;
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }

    /**
     * Builds a ComponentName from pkg and className and returns its toString form, such as
     * ComponentInfo{pkg/className}, so a new object and string are made on every call.
     */
    public String getComponentName(){
        return new ComponentName(pkg,className).toString();
    }
}
