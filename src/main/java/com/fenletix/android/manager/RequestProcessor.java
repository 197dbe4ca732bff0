/*
 * Runs SpiceRequest objects either through a supplied SpiceClient or on ExecutorManager's normal
 * pool, and delivers results to callbacks on the main thread. Without a client, execute goes to
 * executeAsync, which queues executeRequest, which queues a PriorityRunnable that calls
 * loadFromNetwork. A missing network and request exceptions go to retryOrFail, which consults the
 * request's retry policy. It then either re-enters executeAsync after the policy's delay or
 * reports the failure through notifyFailure.
 */
package com.fenletix.android.manager;

import android.content.Context;
import android.os.Handler;

import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.threading.PriorityRunnable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RequestProcessor {
    private Context context;
    private ExecutorManager executor;
    /**
     * Bound to the main looper, so every onSuccess and onFailure runs on the main thread,
     * whichever pool thread finished the work.
     */
    private final Handler mainHandler;
    private final NetworkStateChecker networkStatus;

    @Inject
    public RequestProcessor(Context context, ExecutorManager executor) {
        this.context = context;
        this.executor = executor;
        this.mainHandler = new Handler(context.getMainLooper());
        this.networkStatus = new DefaultNetworkStateChecker();
    }

    /**
     * Goes onto the pool only to queue the real work; executeRequest submits a second task, so
     * each attempt passes through the queue twice.
     */
    public <T> void executeAsync(final SpiceRequest<T> request, final RequestCallback<T> callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                executeRequest(request, callback);
            }
        });
    }

    /**
     * A null spiceClient selects this class's own executor path.
     */
    public <T> void execute(SpiceClient spiceClient, SpiceRequest<T> request, RequestCallback<T> callback) {
        if (spiceClient != null) {
            spiceClient.execute(request, callback);
        } else {
            executeAsync(request, callback);
        }
    }

    private <T> void retryOrFail(final SpiceRequest<T> request, final RequestCallback<T> callback, SpiceException exception) {
        // Without a retry policy, any failure is reported at once.
        if (request.getRetryPolicy() != null) {
            // The policy is told about the failure first, and its count read afterwards decides.
            // Example: if the count reads 0 after this call, the request fails with this
            // exception.
            request.getRetryPolicy().retry(exception);
            if (request.getRetryPolicy().getRetryCount() > 0) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        retryRequest(request, callback);
                    }
                });
            } else {
                notifyFailure(exception, callback);
            }
        } else {
            notifyFailure(exception, callback);
        }
    }

    private boolean isNetworkAvailable(Context context) {
        return networkStatus.isNetworkAvailable(context);
    }

    private void executeRequest(final SpiceRequest request, final RequestCallback callback) {
        executor.execute(new PriorityRunnable() {

            @Override
            public void run() {
                // Anything loadFromNetwork lets escape, such as an Error, which its catch of
                // Exception does not take, is wrapped and reported without a retry.
                try {
                    loadFromNetwork(request, callback);
                } catch (Throwable ex) {
                    logError(ex, "An unexpected error occurred when processsing request %s", request.toString());
                    NetworkException wrapperException =
                            new NetworkException("Exception occurred during invocation of web service.", ex);
                    notifyFailure(wrapperException, callback);
                }

            }

            @Override
            public int getPriority() {
                return request.getPriority();
            }
        });
    }

    /**
     * Sleeps on a pool thread for the retry delay, holding that thread. An interrupt drops the
     * retry, and the failure is then reported to the callback.
     */
    private void retryRequest(SpiceRequest request, RequestCallback callback) {
        try {
            logError(null, "Retry processing " + request.toString());
            Thread.sleep(request.getRetryPolicy().getDelayBeforeRetry());
            // Re-enters the full path, so the network check and the same retry policy apply again
            // on each attempt.
            executeAsync(request, callback);
        } catch (InterruptedException e) {
            logError(e, "Retry attempt failed for request " + request);
            // Restores the interrupt flag that catching InterruptedException cleared, so the pool
            // thread still sees it.
            Thread.currentThread().interrupt();
            notifyFailure(new NetworkException("Retry interrupted.", e), callback);
        }
    }

    /**
     * Does nothing for a null callback. Otherwise it posts to the main handler, so the callback
     * runs on a later main-loop turn and never on the pool thread.
     */
    private <T> void notifyFailure(final SpiceException exception, final RequestCallback<T> callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    callback.onFailure(exception);
                }
            });
        }
    }

    /**
     * Same delivery rules as notifyFailure.
     */
    private <T> void notifySuccess(final T result, final RequestCallback<T> callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    private static void logError(Throwable ex, String text, String... arguments) {
        // Logging is disabled.
    }


    private <T> void loadFromNetwork(SpiceRequest<T> request, RequestCallback<T> callback) {
        // Checked before every attempt, including retries, so a device that stays offline fails
        // once the policy's count is used up.
        if (!isNetworkAvailable(context)) {
            NoNetworkException noNetworkException = new NoNetworkException();
            logError(noNetworkException, "Network is down.");
            retryOrFail(request, callback, noNetworkException);
        } else {
            try {
                T data = request.loadDataFromNetwork();
                notifySuccess(data, callback);
            } catch (Exception e) {
                logError(e, "An exception occurred during request network execution :" + e.getMessage());
                NetworkException wrapperException =
                        new NetworkException("Exception occurred during invocation of web service.", e);
                // Checked and runtime exceptions alike are wrapped in NetworkException, so the
                // retry policy and the callback always see one type.
                retryOrFail(request, callback, wrapperException);
            }
        }
    }

}
