package com.selnevio.rzportnav.bean.response;

/**
 * Getters only: flag reads 0 and content and newstime null unless the fields are filled from
 * outside.
 */
public class Message {
    private String content;
    private int flag;
    private String newstime;

    public String getContent() {
        return content;
    }

    public int getFlag() {
        return flag;
    }

    public String getNewstime() {
        return newstime;
    }
}
