/*
 * Sends a request for a URL through the shared Volley queue and reports the result to an
 * HttpCallback. On success, onSucceed gets the response body as a string; on error, the Volley
 * message is logged and wrapped in an HttpError for onFailed.
 */
package com.selnevio.rzportnav.connection.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.connection.network.request.RequestQueueGenerator;
import com.selnevio.rzportnav.utils.Logger;

@Deprecated
public class HttpService {

    public void sendRequest(String urlRequest, HttpCallback httpCallback) {
        // The StringRequest constructor that takes only a URL makes a GET request.
        StringRequest stringRequest = new StringRequest(urlRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        httpCallback.onSucceed(jsonString);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.printLogOne("Http Server Error json =" + error.getMessage());
                        HttpError networError = new HttpError();
                        networError.setMessage(error.getMessage());
                        httpCallback.onFailed(networError);
                    }
                });
        // Nothing is sent until the request is queued; Volley runs it away from the calling thread
        // and calls the listeners later.
        RequestQueueGenerator.defaultInstance().add(stringRequest);
    }

    public static HttpService getDefault() {
        return DefaultGenerator.DEFAULT_INSTANCE;
    }

    /**
     * Holder class: the instance is created on the first getDefault call, and JVM class
     * initialization makes it exactly once.
     */
    private static class DefaultGenerator {
        private static final HttpService DEFAULT_INSTANCE = new HttpService();
    }
}
