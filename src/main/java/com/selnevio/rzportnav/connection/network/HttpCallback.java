/*
 * Receives one request's result: response body text, or an HttpError.
 */
package com.selnevio.rzportnav.connection.network;

import com.selnevio.rzportnav.connection.network.callback.http.HttpError;

@Deprecated
public interface HttpCallback {

    void onSucceed(String jsonString);

    void onFailed(HttpError error);
}
