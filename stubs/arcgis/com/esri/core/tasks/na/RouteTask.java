// Stand-in for the ArcGIS Runtime SDK for Android's route task. The network analyst server is not
// rebuilt: a plain solver joins the stops in order with straight legs, one direction per leg.
package com.esri.core.tasks.na;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Line;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.io.EsriServiceException;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;

public class RouteTask {
    private static final double METERS_PER_MILE = 1609.344;
    private static final double METERS_PER_MINUTE = 500; // 30 km/h
    private static final String[] COMPASS = {"north", "east", "south", "west"};

    protected RouteTask(String url) {
    }

    /**
     * The credentials argument is ignored in this stub, while the SDK uses it to sign in to a
     * secured route service; here only a null or empty url is refused.
     */
    public static RouteTask createOnlineRouteTask(String url, Object credentials) throws Exception {
        if (url == null || url.isEmpty()) {
            throw new EsriServiceException("no route service url");
        }
        return new RouteTask(url);
    }

    /**
     * Returns new parameters with no stops without contacting any service, unlike the SDK, which
     * reads the defaults from the route service.
     */
    public RouteParameters retrieveDefaultRouteTaskParameters() throws Exception {
        return new RouteParameters();
    }

    public RouteResult solve(RouteParameters parameters) throws Exception {
        List<Point> stops = new ArrayList<>();
        if (parameters.stops != null) {
            for (Graphic feature : parameters.stops.features) {
                stops.add((Point) feature.getGeometry());
            }
        }
        if (stops.size() < 2) {
            throw new EsriServiceException("a route needs two stops");
        }
        boolean degrees = parameters.outSpatialReference.getID() == 4326;
        Polyline routeLine = new Polyline();
        List<RouteDirection> directions = new ArrayList<>();
        double lastBearing = 0;
        for (int i = 1; i < stops.size(); i++) {
            Point from = stops.get(i - 1);
            Point to = stops.get(i);
            double scaleX = degrees ? Math.toRadians(GeometryEngine.EARTH_RADIUS) * Math.cos(Math.toRadians((from.getY() + to.getY()) / 2)) : 1;
            double scaleY = degrees ? Math.toRadians(GeometryEngine.EARTH_RADIUS) : 1;
            double dx = (to.getX() - from.getX()) * scaleX;
            double dy = (to.getY() - from.getY()) * scaleY;
            double meters = Math.hypot(dx, dy);
            double bearing = Math.toDegrees(Math.atan2(dx, dy));
            String text = i == 1 ? "Go " + COMPASS[(int) Math.floorMod(Math.round(bearing / 90), 4)]
                    : turnText(bearing - lastBearing);
            lastBearing = bearing;
            routeLine.addSegment(line(from, to), i == 1);
            directions.add(new RouteDirection(text, meters / METERS_PER_MILE, meters / METERS_PER_MINUTE, leg(from, to)));
        }
        Point last = stops.get(stops.size() - 1);
        directions.add(new RouteDirection("Finish", 0, 0, leg(last, last)));
        List<Route> routes = new ArrayList<>();
        routes.add(new Route(new Graphic(routeLine, null), directions));
        return new RouteResult(routes);
    }

    private static String turnText(double change) {
        change = ((change % 360) + 540) % 360 - 180;
        if (Math.abs(change) <= 30) {
            return "Continue";
        } else if (Math.abs(change) >= 150) {
            return "Make a U-turn";
        }
        return change > 0 ? "Turn right" : "Turn left";
    }

    private static Line line(Point from, Point to) {
        Line line = new Line();
        line.setStart(from);
        line.setEnd(to);
        return line;
    }

    private static Polyline leg(Point from, Point to) {
        Polyline leg = new Polyline();
        leg.addSegment(line(from, to), true);
        return leg;
    }
}
