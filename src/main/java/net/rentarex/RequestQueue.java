/*
 * Accepts requests, numbers them and routes each one either to the cache queue or straight to the
 * network queue. start launches one cache dispatcher thread and four network dispatcher threads
 * that take work from these queues, so it must be called before queued requests are processed.
 * currentRequests tracks every request from add until finish, and responses come back through an
 * ExecutorDelivery on the main thread.
 */
package net.rentarex;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    public final Set<Request<?>> currentRequests;

    public final PriorityBlockingQueue<Request<?>> cacheQueue;

    public final PriorityBlockingQueue<Request<?>> networkQueue;

    public final AtomicInteger sequenceGenerator;

    public final List<RequestFinishedListener> finishedListeners;

    public final Cache cache;

    public final Network network;

    public final ResponseDelivery delivery;

    public final NetworkDispatcher[] dispatchers;

    public CacheDispatcher cacheDispatcher;

    public RequestQueue(Cache cache, Network network) {
        sequenceGenerator = new AtomicInteger();
        currentRequests = new HashSet<>();
        cacheQueue = new PriorityBlockingQueue<>();
        networkQueue = new PriorityBlockingQueue<>();
        finishedListeners = new ArrayList<>();

        this.cache = cache;
        this.network = network;
        this.dispatchers = new NetworkDispatcher[4];
        // Delivery always runs on the main looper, whichever thread built the queue.
        this.delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    public void start() {
        // The cache dispatcher starts before the network dispatchers, and each one gets this queue
        // to take work from.
        cacheDispatcher = new CacheDispatcher(this);
        cacheDispatcher.start();
        for (int i = 0; i < dispatchers.length; i++) {
            dispatchers[i] = new NetworkDispatcher(this);
            dispatchers[i].start();
        }
    }

    public <T> Request<T> add(Request<T> request) {
        // This back reference lets request.finish call finish here.
        request.queue = this;
        synchronized (currentRequests) {
            currentRequests.add(request);
        }

        // Sequence numbers start at 1 and rise with each add, which gives first-in, first-out
        // order in both priority queues.
        request.sequence = sequenceGenerator.incrementAndGet();

        request.addMarker("add-to-queue");

        // Requests with shouldCache set to false skip the cache dispatcher entirely.
        if (!request.shouldCache) {
            networkQueue.add(request);
            return request;
        }

        cacheQueue.add(request);
        return request;
    }

    public <T> void finish(Request<T> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
        // Listeners run on the finishing thread while that thread holds the list's lock.
        synchronized (finishedListeners) {
            for (RequestFinishedListener<T> listener : finishedListeners) {
                listener.onRequestFinished(request);
            }
        }
    }

    public interface RequestFinishedListener<T> {
        void onRequestFinished(Request<T> request);
    }
}
