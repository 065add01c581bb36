// Stand-in for Google Play services Tasks (not served by any registry here): a plain replacement.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Completes its task once, with a result, an exception or a cancel; the task's listeners then run on the main looper. */
public class TaskCompletionSource<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    private final Task<TResult> task = new Task<TResult>() {
        @Override
        public boolean isComplete() {
            synchronized (lock) {
                return complete;
            }
        }

        @Override
        public boolean isSuccessful() {
            synchronized (lock) {
                return complete && !canceled && exception == null;
            }
        }

        @Override
        public boolean isCanceled() {
            synchronized (lock) {
                return canceled;
            }
        }

        @Override
        public TResult getResult() {
            synchronized (lock) {
                if (!complete) {
                    throw new IllegalStateException("Task is not yet complete");
                }
                // A failed task throws a plain RuntimeException here, where Play services throws
                // RuntimeExecutionException; a canceled task returns null here instead of throwing
                // CancellationException.
                if (exception != null) {
                    throw new RuntimeException(exception);
                }
                return result;
            }
        }

        @Override
        public Exception getException() {
            synchronized (lock) {
                return exception;
            }
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return whenComplete(() -> listener.onComplete(this));
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return whenComplete(() -> {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            });
        }

        @Override
        public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
            return whenComplete(() -> {
                if (canceled) {
                    listener.onCanceled();
                }
            });
        }

        private Task<TResult> whenComplete(Runnable run) {
            synchronized (lock) {
                if (!complete) {
                    pending.add(run);
                    return this;
                }
            }
            MAIN.post(run);
            return this;
        }
    };

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult value) {
        finish(value, null, false);
    }

    public void setException(Exception e) {
        finish(null, e, false);
    }

    public void setCanceled() {
        finish(null, null, true);
    }

    private void finish(TResult value, Exception e, boolean cancel) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            canceled = cancel;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) {
            MAIN.post(r);
        }
    }
}
