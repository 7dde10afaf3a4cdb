// Stand-in for the ArcGIS Runtime SDK for Android: a solved route with its directions.
package com.esri.core.tasks.na;

import com.esri.core.map.Graphic;

import java.util.List;

public class Route {
    private final Graphic routeGraphic;
    private final List<RouteDirection> routingDirections;

    Route(Graphic routeGraphic, List<RouteDirection> routingDirections) {
        this.routeGraphic = routeGraphic;
        this.routingDirections = routingDirections;
    }

    public Graphic getRouteGraphic() {
        return routeGraphic;
    }

    public List<RouteDirection> getRoutingDirections() {
        return routingDirections;
    }
}
