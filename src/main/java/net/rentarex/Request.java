/*
 * Base class for a queued request, holding the method, URL, listeners, cancel and delivery flags,
 * and the order number the queue assigns. Flags and listeners are read and written under lock so
 * dispatcher threads and the main thread see the same state. Listeners are copied out under the
 * lock and then called outside it. finish removes the request from its queue and, when marker
 * logging is on, closes its event log on the main thread.
 */
package net.rentarex;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.text.TextUtil;

public abstract class Request<T> implements Comparable<Request<T>> {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    /**
     * Null when marker logging is off; addMarker and finish check the same flag before touching
     * it.
     */
    public final VolleyLog.MarkerLog eventLog = VolleyLog.MarkerLog.ENABLED ? new VolleyLog.MarkerLog() : null;
    public final Object lock = new Object();
    public final int method;
    public final String url;
    public final int hostHash;
    public RequestQueue queue;
    public RetryPolicy retryPolicy;
    public Request.FinishListener finishListener;
    /**
     * Set by RequestQueue.add; compareTo unboxes it, so comparing a request that was never added
     * throws a NullPointerException.
     */
    public Integer sequence;
    public boolean shouldCache = true;
    public boolean canceled = false;
    public boolean delivered = false;
    public boolean flagged = false;
    public Response.ErrorListener errorListener;
    public Cache.Entry cacheEntry = null;

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        errorListener = listener;
        retryPolicy = new RetryPolicy();

        // Stays 0 for an empty URL or one that parses without a host; the value is only printed in
        // toString.
        int hash = 0;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    hash = host.hashCode();
                }
            }
        }
        hostHash = hash;
    }

    /**
     * Other methods get a prefix: method 1 with URL u gives the key "1-u", so the same URL under
     * different methods is cached separately.
     */
    public String getCacheKey() {
        // GET (0) and deprecated GET_OR_POST (-1) requests are keyed by the URL alone
        return method != 0 && method != -1 ? Integer.toString(method) + "-" + url : url;
    }

    @Override
    public int compareTo(Request<T> other) {
        // A lower sequence sorts first, so both priority queues serve requests in the order they
        // were added.
        return this.sequence - other.sequence;
    }

    @Override
    public String toString() {
        String trafficStatsTag = TextUtil.startBuilder("0x").append(Integer.toHexString(hostHash)).toString();
        // The priority is always printed as NORMAL because requests carry no priority field.
        return (isCanceled() ? "[X] " : "[ ] ") + url + " " + trafficStatsTag + " " + Priority.NORMAL + " " + sequence;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public void setFinishListener(FinishListener listener) {
        synchronized (lock) {
            finishListener = listener;
        }
    }


    /**
     * Passes the response to the finish listener, which must be a
     * CacheDispatcher.WaitingRequestManager or the cast throws.
     */
    public void notifyResponse(Response<?> response) {
        FinishListener listener;
        synchronized (lock) {
            listener = finishListener;
        }
        if (listener != null) {
            ((CacheDispatcher.WaitingRequestManager) listener).onResponseReceived(this, response);
        }
    }

    public void deliverError(NetworkError error) {
        Response.ErrorListener listener;
        synchronized (lock) {
            listener = errorListener;
        }
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    public void addMarker(String tag) {
        if (VolleyLog.MarkerLog.ENABLED) {
            eventLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * Called once the request is done so the queue stops tracking it and its finished listeners
     * run.
     */
    public void finish(final String tag) {
        if (queue != null) {
            queue.finish(this);
        }
        if (VolleyLog.MarkerLog.ENABLED) {
            final long threadId = Thread.currentThread().getId();
            // Off the main thread, the log entry and finish step are posted to the main thread,
            // and this call returns without logging on the current thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        eventLog.add(tag, threadId);
                        eventLog.finish(Request.this.toString());
                    }
                });
                return;
            }

            eventLog.add(tag, threadId);
            eventLog.finish(toString());
        }
    }

    public boolean isDelivered() {
        synchronized (lock) {
            return delivered;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    public void markDelivered() {
        synchronized (lock) {
            delivered = true;
        }
    }

    /**
     * Once the flag is set, ExecutorDelivery skips delivery for this request. The waiting-request
     * manager, if set, is then told that this request's response can't be used.
     */
    public void cancel() {
        FinishListener listener;
        synchronized (lock) {
            canceled = true;
            listener = finishListener;
        }
        if (listener != null) {
            ((CacheDispatcher.WaitingRequestManager) listener).onResponseNotUsable(this);
        }
    }

    public interface FinishListener {
    }
}
