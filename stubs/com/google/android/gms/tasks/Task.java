// Stand-in for Play services' Task: always already complete (with a result or an exception); listeners run at once, on the given executor when there is one.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.concurrent.Executor;

public class Task<T> {
    final T result;
    final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        // Runs the listener at once on the calling thread; Play services posts it to the main
        // thread.
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnCompleteListener(Executor executor, final OnCompleteListener<T> listener) {
        executor.execute(new Runnable() {
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public Task<T> addOnFailureListener(Executor executor, final OnFailureListener listener) {
        if (exception != null) executor.execute(new Runnable() {
            public void run() {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    /**
     * Ignores the executor and runs the continuation inline, unlike Play services.
     */
    public <R> Task<R> continueWith(Executor executor, Continuation<T, R> continuation) {
        try {
            return Tasks.forResult(continuation.then(this));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
