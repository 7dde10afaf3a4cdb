/*
 * A scanned code's text and when it was scanned; CaptureActivity fills the time from
 * System.currentTimeMillis().
 */
package com.selnevio.rzportnav.bean.map;

public class Barcode {
    private String id;
    private long timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
