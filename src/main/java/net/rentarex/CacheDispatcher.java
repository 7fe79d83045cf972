/*
 * Thread that takes every request first. It answers from the cache when a fresh entry exists;
 * otherwise it forwards the request to the network queue, or parks it behind an identical request
 * already being fetched. WaitingRequestManager keeps the parked requests per cache key and is the
 * finish listener of the request in flight. When a reusable answer arrives, the parked requests
 * all get it; when it can't be reused, the next parked request is fetched instead.
 */
package net.rentarex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheDispatcher extends Thread {

    public final RequestQueue queue;
    public final WaitingRequestManager waitingRequestManager;

    public CacheDispatcher(RequestQueue queue) {
        this.queue = queue;
        waitingRequestManager = new WaitingRequestManager(queue);
    }

    @Override
    public void run() {
        while (true) {
            Request<?> request;
            try {
                request = queue.cacheQueue.take();
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the thread.
                return;
            }
            request.addMarker("cache-queue-take");
            if (request.isCanceled()) {
                request.finish("cache-discard-canceled");
                continue;
            }
            Cache.Entry entry = queue.cache.get(request.getCacheKey());
            if (entry != null && !entry.isExpired()) {
                request.addMarker("cache-hit");
                // For StringRequest, the body is reparsed with an empty header map, so the
                // resulting Response has no cache entry of its own.
                queue.delivery.postResponse(request, request.parseNetworkResponse(new NetworkResponse(200, entry.data, new HashMap<>())));
            } else if (!waitingRequestManager.parkIfInFlight(request)) {
                queue.networkQueue.add(request);
            }
        }
    }

    public static class WaitingRequestManager implements Request.FinishListener {
        public final Map<String, List<Request<?>>> waitingRequests = new HashMap<>();
        public final RequestQueue queue;

        public WaitingRequestManager(RequestQueue queue) {
            this.queue = queue;
        }

        /**
         * The first request for a key registers an empty list and goes to the network, and later
         * ones join that list. For example, with A, B and C for one URL, A is fetched while the
         * key holds [B, C].
         */
        public synchronized boolean parkIfInFlight(Request<?> request) {
            List<Request<?>> waiting = waitingRequests.get(request.getCacheKey());
            if (waiting == null) {
                waitingRequests.put(request.getCacheKey(), new ArrayList<>());
                request.setFinishListener(this);
                return false;
            }
            request.addMarker("waiting-for-response");
            waiting.add(request);
            return true;
        }

        public void onResponseReceived(Request<?> request, Response<?> response) {
            // An error response, or one without a positive max-age, can't serve the parked
            // requests, so only the next one is fetched.
            if (response.cacheEntry == null || response.cacheEntry.isExpired()) {
                onResponseNotUsable(request);
                return;
            }
            List<Request<?>> waiting;
            synchronized (this) {
                waiting = waitingRequests.remove(request.getCacheKey());
            }
            if (waiting != null) {
                for (Request<?> next : waiting) {
                    queue.delivery.postResponse(next, response);
                }
            }
        }

        public synchronized void onResponseNotUsable(Request<?> request) {
            List<Request<?>> waiting = waitingRequests.remove(request.getCacheKey());
            if (waiting != null && !waiting.isEmpty()) {
                // The remaining requests stay parked under the key, even as an empty list, so
                // later arrivals wait for this new fetch. When no request was waiting, the key is
                // dropped and the next request goes straight to the network.
                Request<?> next = waiting.remove(0);
                waitingRequests.put(request.getCacheKey(), waiting);
                next.setFinishListener(this);
                queue.networkQueue.add(next);
            }
        }
    }
}
