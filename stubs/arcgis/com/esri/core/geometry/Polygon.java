// Stand-in for the ArcGIS Runtime SDK for Android: a polygon of closed rings.
package com.esri.core.geometry;

import java.util.List;

public class Polygon extends MultiPath {
    @Override
    MultiPath newEmpty() {
        return new Polygon();
    }

    /** Even-odd rule over all rings. */
    boolean contains(Point point) {
        boolean inside = false;
        for (List<Point> ring : paths) {
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                Point a = ring.get(i);
                Point b = ring.get(j);
                if ((a.getY() > point.getY()) != (b.getY() > point.getY())
                        && point.getX() < (b.getX() - a.getX()) * (point.getY() - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}
