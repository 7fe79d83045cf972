/*
 * Parsed outcome of a request: either a result with an optional cache entry, or an error with
 * neither. Parked requests reuse an answer only when cacheEntry is present and not expired, so an
 * error response never serves them.
 */
package net.rentarex;

public class Response<T> {

    public final T result;
    public final NetworkError error;
    public final Cache.Entry cacheEntry;
    public boolean intermediate = false;

    public Response(T result, Cache.Entry cacheEntry, NetworkError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry entry) {
        return new Response<>(result, entry, null);
    }

    public static <T> Response<T> error(NetworkError error) {
        return new Response<>(null, null, error);
    }

    public interface SuccessListener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(NetworkError error);
    }
}
