package com.selnevio.rzportnav.bean.response;

/**
 * Holds two server URL strings, mapserver and naserver, and is wrapped by MapServerUrlEntry as its
 * data field; both strings start null.
 */
public class MapServerUrlData {
    private String mapserver;
    private String naserver;

    public String getMapserver() {
        return mapserver;
    }

    public void setMapserver(String mapserver) {
        this.mapserver = mapserver;
    }

    public String getNaserver() {
        return naserver;
    }

    public void setNaserver(String naserver) {
        this.naserver = naserver;
    }

}
