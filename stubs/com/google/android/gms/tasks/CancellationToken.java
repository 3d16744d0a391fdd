// Stand-in for Google Play services' CancellationToken: the app subclasses it, and the location
// client asks it whether the request was cancelled.
package com.google.android.gms.tasks;

public abstract class CancellationToken {
    public abstract boolean isCancellationRequested();

    public abstract CancellationToken onCanceledRequested(OnTokenCanceledListener listener);
}
