// Stand-in for Google Play services' CancellationToken: the app subclasses it; its token never
// cancels, so the location client does not ask it.
package com.google.android.gms.tasks;

public abstract class CancellationToken {
    public abstract boolean isCancellationRequested();

    public abstract CancellationToken onCanceledRequested(OnTokenCanceledListener listener);
}
