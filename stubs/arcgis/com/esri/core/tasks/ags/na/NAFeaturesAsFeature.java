// Stand-in for the ArcGIS Runtime SDK for Android's older routing API: the stops, in order.
package com.esri.core.tasks.ags.na;

public class NAFeaturesAsFeature extends com.esri.core.tasks.na.NAFeaturesAsFeature {
}
