// Stand-in for the ArcGIS Runtime SDK for Android: a segment from a start point to an end point.
package com.esri.core.geometry;

public abstract class Segment {
    private Point start;
    private Point end;

    public void setStart(Point start) {
        this.start = start;
    }

    public void setEnd(Point end) {
        this.end = end;
    }

    public Point getStartPoint() {
        return start;
    }

    public Point getEndPoint() {
        return end;
    }
}
