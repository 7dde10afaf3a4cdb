// Stand-in for the ArcGIS Runtime SDK for Android: the stops and output reference of a route solve.
package com.esri.core.tasks.na;

import com.esri.core.geometry.SpatialReference;

public class RouteParameters {
    NAFeaturesAsFeature stops;
    SpatialReference outSpatialReference = SpatialReference.create(4326);

    protected RouteParameters() {
    }

    public void setStops(NAFeaturesAsFeature stops) {
        this.stops = stops;
    }

    public void setOutSpatialReference(SpatialReference outSpatialReference) {
        this.outSpatialReference = outSpatialReference;
    }
}
