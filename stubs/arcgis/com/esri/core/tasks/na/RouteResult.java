// Stand-in for the ArcGIS Runtime SDK for Android: the routes of a solve.
package com.esri.core.tasks.na;

import java.util.List;

public class RouteResult {
    private final List<Route> routes;

    RouteResult(List<Route> routes) {
        this.routes = routes;
    }

    public List<Route> getRoutes() {
        return routes;
    }
}
