/*
 * Performs a request over HttpURLConnection with the request's timeout and retries only on I/O
 * failures. It packs the status, the body and the first value of each header into a
 * NetworkResponse.
 */
package net.rentarex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Network {

    // by the request's method + 1
    public static final String[] METHODS = {"GET", "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE"};

    public NetworkResponse performRequest(Request<?> request) throws NetworkError {
        IOException failure = null;
        // With maxRetries 1 that is two attempts. A NetworkError from an error status is not an
        // IOException, so it escapes on the first try.
        for (int attempt = 0; attempt <= request.retryPolicy.maxRetries; attempt++) {
            try {
                return perform(request);
            } catch (IOException e) {
                failure = e;
            }
        }
        // failure holds the last attempt's exception; if maxRetries is below 0 the loop never runs
        // and the cause is null.
        throw new NetworkError(failure);
    }

    public NetworkResponse perform(Request<?> request) throws IOException, NetworkError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // For example, method 0 reads METHODS[1], which is "GET".
            connection.setRequestMethod(METHODS[request.method + 1]);
            connection.setConnectTimeout(request.retryPolicy.timeoutMs);
            connection.setReadTimeout(request.retryPolicy.timeoutMs);
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new NetworkError("HTTP " + status);
            }
            // Case-insensitive keys let Cache.entryOf find "Cache-Control" however the server
            // spells it. The null key, which holds the status line, is skipped.
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new NetworkResponse(status, connection.getInputStream().readAllBytes(), headers);
        } finally {
            connection.disconnect();
        }
    }
}
