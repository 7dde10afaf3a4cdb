// Stand-in for the ArcGIS Runtime SDK for Android: a spatial reference known by its WKID.
package com.esri.core.geometry;

import java.io.Serializable;

public class SpatialReference implements Serializable {
    public static final int WKID_WGS84 = 4326;

    private final int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getID() {
        return wkid;
    }

    @Override
    public String toString() {
        return "SpatialReference[" + wkid + "]";
    }
}
