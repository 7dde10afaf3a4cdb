package com.selnevio.rzportnav.bean.request;

/**
 * Login request with mobile phone, password and phone id as strings; the password is stored
 * exactly as passed in, and every field is null until set.
 */
public class RequestLogin {
    private String mobilePhone;
    private String password;
    private String phoneid;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneid() {
        return phoneid;
    }

    public void setPhoneid(String phoneid) {
        this.phoneid = phoneid;
    }
}
