// Stand-in for the Huawei HMF tasks class Task (not served here): the pending result of an
// asynchronous call. It holds the result or the exception and the listeners; each listener is
// posted on the main looper in the order it was added, once the task completes (at once if it
// already has). setResult/setException are the stand-in's own way of completing it.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> listeners = new ArrayList<>();

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return whenComplete(() -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    public void setResult(TResult result) {
        complete(result, null);
    }

    public void setException(Exception exception) {
        complete(null, exception);
    }

    private synchronized Task<TResult> whenComplete(Runnable call) {
        if (complete) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            listeners.add(call);
        }
        return this;
    }

    private synchronized void complete(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable call : listeners) main.post(call);
        listeners.clear();
    }
}
