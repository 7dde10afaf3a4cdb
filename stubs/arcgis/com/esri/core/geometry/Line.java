// Stand-in for the ArcGIS Runtime SDK for Android: a straight segment.
package com.esri.core.geometry;

public class Line extends Segment {
}
