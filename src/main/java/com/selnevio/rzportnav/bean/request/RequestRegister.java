package com.selnevio.rzportnav.bean.request;

/**
 * Registration request holding phone number, password, car number and phone id, each stored as
 * passed to its setter. Unlike EditRegister, it has no field for a verify code or a re-entered
 * password.
 */
public class RequestRegister {
    private String phonenumber;
    private String password;
    private String carnumber;
    private String phoneid;

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getPhoneid() {
        return phoneid;
    }

    public void setPhoneid(String phoneid) {
        this.phoneid = phoneid;
    }
}
