/*
 * Pairs a display name with an esri geometry Point; both stay null until their setters run.
 */
package com.selnevio.rzportnav.bean.map;

import com.esri.core.geometry.Point;

public class PointWithName {
    private String name;
    private Point point;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }
}
