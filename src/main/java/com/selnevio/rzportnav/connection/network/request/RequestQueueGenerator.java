/*
 * Keeps one Volley RequestQueue, built on the first defaultInstance call; App.singleInstance()
 * must already hold a context by then.
 */
package com.selnevio.rzportnav.connection.network.request;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnevio.rzportnav.app.App;

public class RequestQueueGenerator {

    public static RequestQueue defaultInstance() {
        return DefaultGenerator.DEFAULT_INSTANCE;
    }

    private static final class DefaultGenerator {

        private static final RequestQueue DEFAULT_INSTANCE
                = Volley.newRequestQueue(App.singleInstance().getContext());
    }
}
