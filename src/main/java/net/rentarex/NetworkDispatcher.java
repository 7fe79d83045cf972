/*
 * Thread that fetches each request taken from the network queue, parses the answer, stores a
 * cacheable result and posts either the result or the error. notifyResponse then reaches the
 * request's finish listener, which releases requests parked on the same key.
 */
package net.rentarex;

public class NetworkDispatcher extends Thread {

    public final RequestQueue queue;

    public NetworkDispatcher(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (true) {
            Request<?> request;
            try {
                request = queue.networkQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            request.addMarker("network-queue-take");
            if (request.isCanceled()) {
                request.finish("network-discard-canceled");
                request.cancel();
                continue;
            }
            Response<?> response;
            try {
                response = request.parseNetworkResponse(queue.network.performRequest(request));
                request.addMarker("network-parse-complete");
                // Nothing is stored for answers whose entry is null (no positive max-age) or for
                // requests with shouldCache false.
                if (request.shouldCache && response.cacheEntry != null) {
                    queue.cache.put(request.getCacheKey(), response.cacheEntry);
                    request.addMarker("network-cache-written");
                }
            } catch (NetworkError e) {
                response = Response.error(e);
            }
            queue.delivery.postResponse(request, response);
            request.notifyResponse(response);
        }
    }
}
