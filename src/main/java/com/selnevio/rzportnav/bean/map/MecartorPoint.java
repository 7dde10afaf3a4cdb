package com.selnevio.rzportnav.bean.map;

/**
 * Spherical Mercator point in metres: x is kept as longitude and y as latitude.
 */
public class MecartorPoint extends MPoint {
    private static final long serialVersionUID = 1L;

    public MecartorPoint(double x, double y) {
        super(x, y);
    }
}
