// Stand-in for the Huawei task library: the outcome of an asynchronous call, finished or not; listeners added to a finished
// task are called on the main thread.
package com.huawei.hmf.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }

    public static <T> Task<T> forException(Exception error) {
        Task<T> task = new Task<>();
        task.setException(error);
        return task;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void setResult(TResult value) {
        synchronized (this) {
            complete = true;
            result = value;
        }
        dispatch();
    }

    public void setException(Exception error) {
        synchronized (this) {
            complete = true;
            exception = error;
        }
        dispatch();
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            successListeners.add(listener);
        }
        dispatch();
        return this;
    }

    /**
     * The activity is ignored here, so the listener stays registered whatever the activity's
     * lifecycle does. In the real library, a listener added with an activity is removed when that
     * activity stops.
     */
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            failureListeners.add(listener);
        }
        dispatch();
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    private void dispatch() {
        final List<OnSuccessListener<? super TResult>> success;
        final List<OnFailureListener> failure;
        final TResult value;
        final Exception error;
        synchronized (this) {
            if (!complete) return;
            success = new ArrayList<>(successListeners);
            failure = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
            value = result;
            error = exception;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    for (OnSuccessListener<? super TResult> l : success) l.onSuccess(value);
                } else {
                    for (OnFailureListener l : failure) l.onFailure(error);
                }
            }
        });
    }
}
