/*
 * Marks an MPoint as WGS84 longitude and latitude; it adds no state.
 */
package com.selnevio.rzportnav.bean.map;

public class Wgs84Point extends MPoint {
    private static final long serialVersionUID = 1L;

    public Wgs84Point(double longitude, double latitude) {
        super(longitude, latitude);
    }
}
