package com.selnevio.rzportnav.bean.request;

/**
 * Logout request carrying only the phone number, null until set.
 */
public class RequestLogout {
    private String phonenumber;

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }
}
