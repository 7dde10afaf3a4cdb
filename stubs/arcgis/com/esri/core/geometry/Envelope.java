// Stand-in for the ArcGIS Runtime SDK for Android: an axis-aligned rectangle.
package com.esri.core.geometry;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

/**
 * Holds a rectangle as two corners, and only those corners reach projection and vertex visits.
 */
public class Envelope extends Geometry {
    private final double xmin;
    private final double ymin;
    private final double xmax;
    private final double ymax;

    public Envelope(double xmin, double ymin, double xmax, double ymax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
    }

    @Override
    Geometry transform(UnaryOperator<Point> function) {
        Point min = function.apply(new Point(xmin, ymin));
        Point max = function.apply(new Point(xmax, ymax));
        return new Envelope(min.getX(), min.getY(), max.getX(), max.getY());
    }

    @Override
    public void forEachVertex(Consumer<Point> visitor) {
        visitor.accept(new Point(xmin, ymin));
        visitor.accept(new Point(xmax, ymax));
    }
}
