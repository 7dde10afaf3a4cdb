package com.selnevio.rzportnav.bean.response;

/**
 * Same shape as ResponseLogin: only getters for the inherited code and message.
 */
public class ResponseRegister extends Response {
    private static final long serialVersionUID = 1L;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
