// Stand-in for the ArcGIS Runtime SDK for Android: a point of x and y in its spatial reference's units.
package com.esri.core.geometry;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

public class Point extends Geometry {
    private double x;
    private double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    Geometry transform(UnaryOperator<Point> function) {
        return function.apply(this);
    }

    @Override
    public void forEachVertex(Consumer<Point> visitor) {
        visitor.accept(this);
    }

    @Override
    public String toString() {
        return "Point[" + x + ", " + y + "]";
    }
}
