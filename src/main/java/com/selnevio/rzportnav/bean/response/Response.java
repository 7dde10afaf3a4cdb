package com.selnevio.rzportnav.bean.response;

import java.io.Serializable;

/**
 * Base reply with a public code and message; implementing ResponseCode lets subclasses compare
 * code to SUCCEED or FAILED without qualifying the names.
 */
public class Response implements Serializable, ResponseCode {
    private static final long serialVersionUID = 5049047326596124674L;

    public int code;

    public String message;
}
