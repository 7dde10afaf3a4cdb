package com.selnevio.rzportnav.bean.user;

/**
 * Stores five strings: phone number, verify code, password, the password entered a second time,
 * and car number. Nothing here compares passwordReentered with password or checks the verify code;
 * both passwords are held side by side for a caller to compare. All fields are null until their
 * setters run.
 */
public class EditRegister {
    private String phonenumber;
    private String verifyCode;
    private String password;
    private String passwordReentered;
    private String carnumber;

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordReentered() {
        return passwordReentered;
    }

    public void setPasswordReentered(String passwordReentered) {
        this.passwordReentered = passwordReentered;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }
}
