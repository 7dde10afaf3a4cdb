/*
 * Plain holder of an id and a phone number as strings, both null until their setters are called.
 */
package com.selnevio.rzportnav.bean.request;

public class RequestLoader {
    private String id;
    private String phonenumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }
}
