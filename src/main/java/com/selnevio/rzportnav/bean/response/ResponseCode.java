package com.selnevio.rzportnav.bean.response;

/**
 * Reply status values: code 1 means success and 0 means failure.
 */
public interface ResponseCode {
    int FAILED = 0;
    int SUCCEED = 1;
}
