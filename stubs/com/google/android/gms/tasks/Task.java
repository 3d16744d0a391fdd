// Stand-in for Google Play services' Task: an already finished result, handed to each success
// listener on the main thread. The location client it serves never fails, so failure listeners
// are never called.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * The library's Task is abstract and made through a TaskCompletionSource, while this one is built
 * directly with its result.
 */
public class Task<TResult> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TResult result;

    /**
     * A success with result, which may itself be null.
     */
    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        handler.post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
