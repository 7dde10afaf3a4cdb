/*
 * Plans a route through an online routing service on a background thread and reports the outcome
 * through a callback. getRoute checks the start point and stop list. It then starts a new thread
 * that builds a stop set: the start point first, then each stop in list order. The thread creates
 * a route task whose service address depends on MapSp's truck-road setting and tries to solve up
 * to two times. The callback runs on that worker thread, not the caller's thread, and receives
 * either the result or a failure notice.
 */
package com.selnevio.rzportnav.map.model;

import com.esri.core.geometry.Point;
import com.esri.core.tasks.na.NAFeaturesAsFeature;
import com.esri.core.tasks.na.RouteParameters;
import com.esri.core.tasks.na.RouteResult;
import com.esri.core.tasks.na.RouteTask;
import com.esri.core.tasks.na.StopGraphic;
import com.selnevio.rzportnav.url.network.Urls;
import com.selnevio.rzportnav.utils.Logger;

import java.util.List;

public class MapRouteModel {
    private static final Logger L = new Logger(false);

    /**
     * 使用路网查询规划路线
     * @param onRouteSolvedCallback  走完callback
     */
    public static void getRoute(
            final List<Point> stopPointsProjection,
            final Point startPointProjection,
            final OnRouteSolvedCallback onRouteSolvedCallback){
        // With a missing start point or a null or empty stop list, the method only logs and
        // returns, so neither callback method is invoked for that request.
        if ((startPointProjection == null) ||
                (stopPointsProjection == null) ||
                (stopPointsProjection.size() == 0)){
            L.i("stopPointsProjection.size() = " + (stopPointsProjection == null ? "null" : stopPointsProjection.size()));
            L.i("startPointProjection==null " + (startPointProjection == null));
            if (startPointProjection != null) {
                L.i("startPointProjection.getX() = " + startPointProjection.getX());
            }
            return;
        }
        new Thread(){
            @Override
            public void run() {
                L.iStart();
                // The start point is added before the stops, so it is the first stop passed to the
                // solver; the remaining stops keep the list's order.
                NAFeaturesAsFeature naferture = new NAFeaturesAsFeature();
                naferture.addFeature(new StopGraphic(startPointProjection));
                for (Point p : stopPointsProjection) {
                    naferture.addFeature(new StopGraphic(p));
                }

                //create RouteTask
                RouteTask rt = getRouteTask();
                L.i("(rt != null) = " + (rt != null));
                RouteResult routeResult = null;

                boolean isSucceed = false;
                // If the task could not be created, no solve is attempted and the failure callback
                // runs.
                if (rt != null) {

                    //try twice, if solve succeed, stop try
                    for (int i = 0; i < 2; i++) {
                        try {
                            L.i("solving");
                            RouteParameters routeParameters = rt
                                    .retrieveDefaultRouteTaskParameters();
                            routeParameters.setStops(naferture);
                            routeParameters
                                    .setOutSpatialReference(GeographyUtil.SR_PROJECTION);

                            // Gets the results from route task for the given
                            // RouteParameters.
                            routeResult = rt.solve(routeParameters);
                            isSucceed = true;
                            L.i("solved");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isSucceed){
                            break;
                        }
                    }
                }

                // A solve that returned null still counts as failure, because both the flag and a
                // non-null result are required.
                if (isSucceed && (routeResult != null)) {
                    onRouteSolvedCallback.onRouteSolveSucceed(routeResult);
                } else {
                    onRouteSolvedCallback.onRouteSolveFailed();
                }
            }
        }.start();
    }

    /**
     * Returns null instead of throwing when the task cannot be created. The truck-road preference
     * is read on every call, so a change in MapSp applies to the next route request.
     */
    private static RouteTask getRouteTask() {
        RouteTask routeTask = null;
        try {
            routeTask = RouteTask.createOnlineRouteTask(MapSp.isTruckRoadUsed() ? Urls.IMap.ESRI_NAVIGATION_TRUCK
                    : Urls.IMap.ESRI_NAVIGATION, null);
        } catch (Exception e) {
            L.e(e.toString());
            e.printStackTrace();
        }

        return routeTask;
    }

    /**
     * Both methods are invoked on the worker thread started by getRoute, so UI work in them has to
     * be posted to the main thread.
     */
    public interface OnRouteSolvedCallback{
        void onRouteSolveSucceed(RouteResult result);
        void onRouteSolveFailed();
    }
}
