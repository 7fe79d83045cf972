/*
 * Delivers finished responses on the thread of the given Handler, which for RequestQueue is the
 * main thread. postResponse marks the request delivered and posts a DeliveryRunnable. That
 * runnable hands the result or error to the request's listeners, then ends the request unless the
 * response is intermediate.
 */
package net.rentarex;

import android.os.Handler;

import java.util.concurrent.Executor;

import lib.core.request.impl.StringRequest;

public class ExecutorDelivery implements ResponseDelivery {

    public final Executor executor;

    public ExecutorDelivery(final Handler handler) {
        // Every task is queued on the handler's looper instead of running on the caller's thread.
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        request.markDelivered();
        request.addMarker("post-response");
        executor.execute(new DeliveryRunnable(request, response, null));
    }


    public static class DeliveryRunnable implements Runnable {
        public final Request request;
        public final Response response;
        public final Runnable callback;

        public DeliveryRunnable(Request request, Response response, Runnable callback) {
            this.request = request;
            this.response = response;
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // A cancel that lands after posting but before running still stops delivery; the
            // request is finished without any listener being called.
            if (request.isCanceled()) {
                request.finish("canceled-at-delivery");
                return;
            }

            // a response without an error is a success
            if (response.error == null) {
                ((StringRequest) request).deliverResponse((String) response.result);
            } else {
                request.deliverError(response.error);
            }

            // An intermediate response leaves the request open for a later final one; only a final
            // response calls finish and removes it from the queue.
            if (response.intermediate) {
                request.addMarker("intermediate-response");
            } else {
                request.finish("done");
            }

            if (callback != null) {
                callback.run();
            }
        }
    }
}
