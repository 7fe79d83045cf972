/*
 * Target to which both dispatchers post each response, together with its request, from their own
 * threads.
 */
package net.rentarex;

public interface ResponseDelivery {
    void postResponse(Request<?> request, Response<?> response);
}
