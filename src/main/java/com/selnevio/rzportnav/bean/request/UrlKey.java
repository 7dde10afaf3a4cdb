package com.selnevio.rzportnav.bean.request;

/**
 * Query parameter keys; each constant's value equals its own name.
 */
public interface UrlKey {
    String phonenumber = "phonenumber";
    String id = "id";
}
