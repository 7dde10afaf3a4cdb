/*
 * Solves a route with an ArcGIS RoutingTask and reports the result on the application's handler.
 * getRoute starts a new thread for each call, adds the given stop points and then the current
 * location as stops, and asks for output in the geographic reference. It then blocks on solve. The
 * result, or null after an exception, is wrapped in a CallbackRunnable and posted to App's
 * handler, which calls one of the two OnRouteSolvedCallback methods.
 */
package com.selnevio.rzportnav.map.model;

import com.esri.core.geometry.Point;
import com.esri.core.io.EsriServiceException;
import com.esri.core.tasks.ags.na.NAFeaturesAsFeature;
import com.esri.core.tasks.ags.na.RoutingParameters;
import com.esri.core.tasks.ags.na.RoutingResult;
import com.esri.core.tasks.ags.na.RoutingTask;
import com.esri.core.tasks.ags.na.StopGraphic;
import com.selnevio.rzportnav.app.App;
import com.selnevio.rzportnav.url.network.Urls;
import com.selnevio.rzportnav.utils.Logger;

import java.util.ArrayList;

@Deprecated
public class MapModel {

    /**
     * Lazy holder: the instance is created on the first getDefault call, and class initialisation
     * makes that thread-safe.
     */
    public static MapModel getDefault() {
        return DefaultGenerator.DEFAULT_INSTANCE;
    }

    public void getRoute(final ArrayList<Point> stopPointsProjection,
            final Point locationPointProjection, final OnRouteSolvedCallback onRouteSolvedCallback) {
        
        // solve is a blocking network call, so it runs on its own thread; nothing cancels or joins
        // it, so overlapping calls run at the same time.
        new Thread(){

            public void run() {
                Logger.printLogOne("MyRoutingTask start stopPointsProjection.size() = " + stopPointsProjection.size());
                RoutingParameters rp = new RoutingParameters();
                // 停止点
                NAFeaturesAsFeature nafertture = new NAFeaturesAsFeature();
                // The stops follow the list order, with the current location added last.
                for (Point pt : stopPointsProjection) {
                    StopGraphic sg = new StopGraphic(pt);
                    nafertture.addFeature(sg);
                }
                Logger.printLogOne("MyRoutingTask 1 stopPointsProjection.size() = " + stopPointsProjection.size());
                // 用户当前位置
                nafertture.addFeature(new StopGraphic(locationPointProjection));
                rp.setStops(nafertture);
                // 结果坐标系
                rp.setOutSpatialReference(GeographyUtil.SR_GEOGRAPHIC);
                RoutingTask rt = new RoutingTask(Urls.IMap.ESRI_NAVIGATION, null);
                Logger.printLogOne("MyRoutingTask 2 stopPointsProjection.size() = " + stopPointsProjection.size());
                // Any exception from solve leaves rr null, which CallbackRunnable reports as a
                // failure.
                RoutingResult rr = null;
                try {
                    rr = rt.solve(rp);
                }
                catch (EsriServiceException e) {
                    rr = null;
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback runs on the thread of App's handler, not on this worker thread.
                App.singleInstance().getHandler().post(new CallbackRunnable(onRouteSolvedCallback, rr));
                Logger.printLogOne("MyRoutingTask end stopPointsProjection.size() = " + stopPointsProjection.size());
            }
            
        }.start();
    }

    private static final class DefaultGenerator {

        private static final MapModel DEFAULT_INSTANCE = new MapModel();
    }

    public interface OnRouteSolvedCallback {

        void onRouteSolveSucceed(RoutingResult routingResult);

        void onRouteSolveFailed();
    }

    @SuppressWarnings("unused")
    private class CallbackRunnable
        implements
            Runnable {

        private OnRouteSolvedCallback onRouteSolvedCallback;
        private RoutingResult         routingResult;

        public CallbackRunnable(OnRouteSolvedCallback onRouteSolvedCallback,
                RoutingResult routingResult) {
            this.onRouteSolvedCallback = onRouteSolvedCallback;
            this.routingResult = routingResult;
        }

        @Override
        public void run() {
            Logger.printLogOne("run()");
            // A null result or a null route collection is a failure; an empty route collection
            // still counts as success.
            if (routingResult == null || routingResult.getRoutes() == null) {
                onRouteSolvedCallback.onRouteSolveFailed();
            }
            else {
                onRouteSolvedCallback.onRouteSolveSucceed(routingResult);
            }
        }
    }
}
