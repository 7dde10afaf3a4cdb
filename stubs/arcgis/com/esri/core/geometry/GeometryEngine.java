// Stand-in for the ArcGIS Runtime SDK for Android: projection between WGS84 (4326) and spherical
// Web Mercator (102100), point buffers and point-in-polygon tests.
package com.esri.core.geometry;

import java.util.function.UnaryOperator;

public class GeometryEngine {
    public static final double EARTH_RADIUS = 6378137;
    private static final int BUFFER_VERTICES = 72;

    public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
        UnaryOperator<Point> function;
        if (from.getID() == to.getID()) {
            function = point -> new Point(point.getX(), point.getY());
        } else if (to.getID() == SpatialReference.WKID_WGS84) {
            function = point -> new Point(Math.toDegrees(point.getX() / EARTH_RADIUS),
                    Math.toDegrees(2 * Math.atan(Math.exp(point.getY() / EARTH_RADIUS)) - Math.PI / 2));
        } else {
            function = point -> new Point(Math.toRadians(point.getX()) * EARTH_RADIUS,
                    Math.log(Math.tan(Math.PI / 4 + Math.toRadians(point.getY()) / 2)) * EARTH_RADIUS);
        }
        return geometry.transform(function);
    }

    /** A polygon round the point at the distance, in the reference's units. */
    public static Polygon buffer(Geometry geometry, SpatialReference spatialReference, double distance, Unit unit) {
        Point center = (Point) geometry;
        Polygon polygon = new Polygon();
        Point previous = null;
        for (int i = 0; i <= BUFFER_VERTICES; i++) {
            double angle = 2 * Math.PI * i / BUFFER_VERTICES;
            Point point = new Point(center.getX() + distance * Math.cos(angle), center.getY() + distance * Math.sin(angle));
            if (previous != null) {
                Line line = new Line();
                line.setStart(previous);
                line.setEnd(point);
                polygon.addSegment(line, i == 1);
            }
            previous = point;
        }
        return polygon;
    }

    /** Whether a point lies in a polygon, in either order of the two. */
    public static boolean intersects(Geometry one, Geometry two, SpatialReference spatialReference) {
        if (one instanceof Polygon && two instanceof Point) {
            return ((Polygon) one).contains((Point) two);
        }
        if (two instanceof Polygon && one instanceof Point) {
            return ((Polygon) two).contains((Point) one);
        }
        return false;
    }
}
