// Stand-in for the ArcGIS Runtime SDK for Android's older routing API: solves with the same plain
// solver as com.esri.core.tasks.na.RouteTask.
package com.esri.core.tasks.ags.na;

import com.esri.core.tasks.na.RouteTask;

public class RoutingTask extends RouteTask {
    public RoutingTask(String url, Object credentials) {
        super(url);
    }

    public RoutingResult solve(RoutingParameters parameters) throws Exception {
        return new RoutingResult(super.solve(parameters).getRoutes());
    }
}
