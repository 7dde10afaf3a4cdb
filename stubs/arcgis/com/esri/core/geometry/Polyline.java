// Stand-in for the ArcGIS Runtime SDK for Android: a polyline.
package com.esri.core.geometry;

public class Polyline extends MultiPath {
    @Override
    MultiPath newEmpty() {
        return new Polyline();
    }
}
