/*
 * Characters used to build URL query strings.
 */
package com.selnevio.rzportnav.url.network;

public interface Marks {
    String QUESTION = "?";
    String EQUAL = "=";
    String AND = "&";
}
