package com.selnevio.rzportnav.bean.user;

/**
 * Account with phone number, password and car number; the car number has a setter but no getter,
 * so it can be written here but not read back through this class.
 */
public class User {
    private String phonenumber;
    private String password;
    private String carnumber;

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

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }
}
