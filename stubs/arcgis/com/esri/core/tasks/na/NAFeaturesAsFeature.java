// Stand-in for the ArcGIS Runtime SDK for Android: the stops handed to a route solve, in order.
package com.esri.core.tasks.na;

import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;

public class NAFeaturesAsFeature {
    final List<Graphic> features = new ArrayList<>();

    public void addFeature(Graphic feature) {
        features.add(feature);
    }
}
