/*
 * Request that turns a fetched body into a String for one success listener. The body is always
 * decoded as UTF-8, whatever charset the headers name. Cache.entryOf reads the headers to decide
 * whether the parsed answer carries a cache entry.
 */
package lib.core.request.impl;

import net.rentarex.Cache;
import net.rentarex.NetworkResponse;
import net.rentarex.Request;
import net.rentarex.Response;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {

    public final Response.SuccessListener<String> listener;

    public StringRequest(int method, String url, Response.SuccessListener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8), Cache.entryOf(response));
    }

    public void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
