package com.selnevio.rzportnav.connection.network.callback.http;

/**
 * Wraps one error message string with a getter and a setter; null until set.
 */
public class HttpError {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
