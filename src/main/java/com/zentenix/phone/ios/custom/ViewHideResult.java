/*
 * A single no-argument callback that signals a view-removal event to its implementer.
 */
package com.zentenix.phone.ios.custom;

public interface ViewHideResult
{
    void onRemoveView();
}
