// Stand-in for the ArcGIS Runtime SDK for Android's older routing API: the routes of a solve.
package com.esri.core.tasks.ags.na;

import com.esri.core.tasks.na.Route;

import java.util.List;

public class RoutingResult {
    private final List<Route> routes;

    RoutingResult(List<Route> routes) {
        this.routes = routes;
    }

    public List<Route> getRoutes() {
        return routes;
    }
}
