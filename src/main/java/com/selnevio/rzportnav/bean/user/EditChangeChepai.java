package com.selnevio.rzportnav.bean.user;

/**
 * Three strings, phone, mima and chepai, stored as given by their setters and null until set;
 * nothing here checks them.
 */
public class EditChangeChepai {
    private String phone;
    private String mima;
    private String chepai;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMima() {
        return mima;
    }

    public void setMima(String mima) {
        this.mima = mima;
    }

    public String getChepai() {
        return chepai;
    }

    public void setChepai(String chepai) {
        this.chepai = chepai;
    }
}
