package com.selnevio.rzportnav.bean.user;

/**
 * Phone and password strings held exactly as given, with no trimming or validation; both are null
 * until set.
 */
public class EditLogin {
    private String phone;
    private String password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
