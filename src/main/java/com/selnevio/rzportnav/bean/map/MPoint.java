/*
 * Serializable pair of doubles, longitude then latitude in the constructor, with no setters;
 * subclasses such as MecartorPoint store their own x and y in these two slots.
 */
package com.selnevio.rzportnav.bean.map;

import java.io.Serializable;

public class MPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private double longitude;
    private double latitude;

    public MPoint() {
    }

    public MPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
