package com.selnevio.rzportnav.bean.request;

/**
 * Scan-login request with the code's id, the phone number and a phone id as strings; it repeats
 * RequestLoader's two fields without sharing a superclass.
 */
public class RequestScanLogin {
    private String id;
    private String phonenumber;
    private String phoneid;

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

    public String getPhoneid() {
        return phoneid;
    }

    public void setPhoneid(String phoneid) {
        this.phoneid = phoneid;
    }
}
