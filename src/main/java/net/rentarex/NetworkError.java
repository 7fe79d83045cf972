/*
 * A failed fetch: an error status carried as the message, or the last I/O exception as the cause.
 */
package net.rentarex;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
