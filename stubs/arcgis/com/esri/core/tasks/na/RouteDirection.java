// Stand-in for the ArcGIS Runtime SDK for Android: one manoeuvre of a route.
package com.esri.core.tasks.na;

import com.esri.core.geometry.Geometry;

public class RouteDirection {
    private final String text;
    private final double length;
    private final double minutes;
    private final Geometry geometry;

    RouteDirection(String text, double length, double minutes, Geometry geometry) {
        this.text = text;
        this.length = length;
        this.minutes = minutes;
        this.geometry = geometry;
    }

    public String getText() {
        return text;
    }

    /** In miles. */
    public double getLength() {
        return length;
    }

    public double getMinutes() {
        return minutes;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
