package com.selnevio.rzportnav.bean.request;

/**
 * Holds a phone number and the values x and y, all as strings, so a caller must turn any number
 * into text before setting it.
 */
public class RequestSendGps {
    private String phonenumber;
    private String x;
    private String y;

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
