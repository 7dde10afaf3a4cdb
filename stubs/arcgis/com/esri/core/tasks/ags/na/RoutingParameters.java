// Stand-in for the ArcGIS Runtime SDK for Android's older routing API: the parameters of a solve.
package com.esri.core.tasks.ags.na;

import com.esri.core.tasks.na.RouteParameters;

public class RoutingParameters extends RouteParameters {
    public RoutingParameters() {
    }
}
