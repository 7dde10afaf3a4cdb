package com.selnevio.rzportnav.bean.response;

/**
 * Flat reply: code and message plus the returned checkcode string.
 */
public class ResponseVerifyCode {

    public int code;

    public String message;

    public String checkcode;
}
