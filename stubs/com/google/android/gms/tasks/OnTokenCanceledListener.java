// Stand-in for Google Play services' OnTokenCanceledListener.
package com.google.android.gms.tasks;

/**
 * Lacks the library's onCanceled method.
 */
public interface OnTokenCanceledListener {
}
