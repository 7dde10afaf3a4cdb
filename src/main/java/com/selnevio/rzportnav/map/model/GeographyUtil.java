/*
 * Converts positions between the coordinate systems the map uses and measures distances. The
 * projection helpers wrap GeometryEngine.project between the geographic reference WKID 4326, the
 * local reference WKID 102100 and SR_PROJECTION; each logs and returns null on null input.
 * WGS84toMecartor and MecartortoWGS84 compute the spherical Mercator formulas by hand.
 * distanceMeter and meterToEarthAngle convert between meters and degrees with the same radius.
 * getAttrsFromRoutingDirection turns one solved route direction into a RouteDirectionBean with a
 * geographic start point.
 */
package com.selnevio.rzportnav.map.model;

import android.location.Location;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.tasks.na.RouteDirection;
import com.selnevio.rzportnav.bean.map.MecartorPoint;
import com.selnevio.rzportnav.bean.map.RouteDirectionBean;
import com.selnevio.rzportnav.bean.map.Wgs84Point;
import com.selnevio.rzportnav.map.navigation.RouteDescribe;
import com.selnevio.rzportnav.utils.Logger;

import java.text.DecimalFormat;

public class GeographyUtil {

    private static final Logger       L                   = new Logger(false);

    /**
     * WKID 4326 is WGS84 longitude/latitude in degrees. SR_PROJECTION below is created with the
     * same WKID, so projectionToGeography and geographyToProjection project between two references
     * with the same WKID.
     */
    public static final SpatialReference SR_GEOGRAPHIC    = SpatialReference
                                                                  .create(4326);
    /**
     * 本地投影坐标系 (WKID 102100)
     */
    public static final SpatialReference SR_LOCAL         = SpatialReference
                                                                  .create(102100);
    /**
     * 定义投影坐标系
     */
    public static final SpatialReference SR_PROJECTION    = SpatialReference
                                                                  .create(4326);
    public static final double        PI                  = Math.PI;
    /**
     * 地球半径(m)
     */
    public static final double        EARTH_RADIUS        = 6378245.0;
    /**
     * 半圆角
     */
    public static final double        ANGLE_HALF_CIRCLE   = 180;

    /**
     * 墨卡托投影范围(m)
     */
    private static final double       MECAR_SCOPE         = 2.003750834E07;
    
    
    
    /**
     * Builds a point with x = longitude and y = latitude; a null location is logged and yields
     * null.
     */
    public static Point locationToPointGeography(Location loc) {
        Point ret = null;
        if (loc == null) {
            L.eParameter();
        }
        else {
            ret = new Point(loc.getLongitude(), loc.getLatitude());
        }
        return ret;
    }

    /**
     * 
     * 投影坐标系转为地理坐标系
     * 
     * @param <T>
     *            Geometry type
     * @param proj
     */
    @SuppressWarnings("unchecked")
    public static <T extends Geometry> T projectionToGeography(T proj) {
        T ret = null;
        if (proj == null) {
            L.eParameter();
        }
        else {
            // The unchecked cast relies on project returning the same geometry type it was given.
            ret = (T) GeometryEngine.project(proj, SR_PROJECTION, SR_GEOGRAPHIC);
        }
        return ret;
    }

    /**
     * 
     * 地理坐标系转为投影坐标系
     * 
     * @param geoGraphic
     */
    @SuppressWarnings("unchecked")
    public static <T extends Geometry> T geographyToProjection(T geoGraphic) {
        T ret = null;
        if (geoGraphic == null) {
            L.eParameter();
        }
        else {
            ret = (T) GeometryEngine.project(geoGraphic, SR_GEOGRAPHIC, SR_PROJECTION);
        }
        return ret;
    }

    /**
     * 
     * 本地坐标系转为地理坐标系
     * 
     * @param local
     */
    @SuppressWarnings("unchecked")
    public static <T extends Geometry> T localToGeography(T local) {
        T ret = null;
        if (local == null) {
            L.eParameter();
        }
        else {
            ret = (T) GeometryEngine.project(local, SR_LOCAL, SR_GEOGRAPHIC);
        }
        return ret;
    }

    /**
     * 
     * 地理坐标系转为本地坐标系
     * 
     * @param geoGraphic
     */
    @SuppressWarnings("unchecked")
    public static <T extends Geometry> T geographyToLocal(T geoGraphic) {
        T ret = null;
        if (geoGraphic == null) {
            L.eParameter();
        }
        else {
            ret = (T) GeometryEngine.project(geoGraphic, SR_GEOGRAPHIC, SR_LOCAL);
        }
        return ret;
    }

    /**
     * x scales longitude linearly; y applies ln(tan(45° + lat/2)), converts it to degrees and
     * scales it the same way. Example: longitude 180 and latitude 0 give x = 20037508.34 and y =
     * ln(tan(π/4)) = 0. MECAR_SCOPE is the half-width of the Mercator world in meters. Latitude
     * ±90 sends the tangent to infinity or zero, and a null argument throws NullPointerException.
     */
    public static MecartorPoint WGS84toMecartor(Wgs84Point wgs84Point) {
        double x = wgs84Point.getLongitude() * MECAR_SCOPE
                / ANGLE_HALF_CIRCLE;
        double y = Math.log(Math.tan((90.0 + wgs84Point.getLatitude()) * PI
                / (ANGLE_HALF_CIRCLE * 2)))
                / (PI / ANGLE_HALF_CIRCLE);
        y = y
                * MECAR_SCOPE
                / ANGLE_HALF_CIRCLE;
        return new MecartorPoint(x, y);

    }

    public static Wgs84Point MecartortoWGS84(MecartorPoint mecartorPoint) {

        // Inverse of WGS84toMecartor: y is first turned back into Mercator degrees, then passed
        // through 2·atan(e^(y·π/180)) − π/2. Example: y = 0 gives 2·atan(1) − π/2 = 0, which is
        // latitude 0.
        double lon = (mecartorPoint.getLongitude() / MECAR_SCOPE)
                * ANGLE_HALF_CIRCLE;
        double lat = mecartorPoint.getLatitude() / MECAR_SCOPE
                * ANGLE_HALF_CIRCLE;
        lat = ANGLE_HALF_CIRCLE
                / PI
                * (2 * Math.atan(Math.exp(lat * PI / ANGLE_HALF_CIRCLE))
                - PI / 2);
        return new Wgs84Point(lon, lat);

    }

    /**
     * 
     * 地理坐标系的两点距离
     * 
     * @param ptOneGeo
     * @param ptTwoGeo
     * @return m
     */
    public static double distanceMeter(Point ptOneGeo, Point ptTwoGeo) {
        // Treats the degree differences as radians on a plane and multiplies by EARTH_RADIUS,
        // weighting longitude and latitude equally. Example: a 0.001° latitude difference gives
        // 0.001/180·π ≈ 1.745e-5, times 6378245 ≈ 111.3 m.
        double distP1 = Math.abs(ptOneGeo.getX() - ptTwoGeo.getX()) / ANGLE_HALF_CIRCLE
                * PI;
        double distP2 = Math.abs(ptOneGeo.getY() - ptTwoGeo.getY()) / ANGLE_HALF_CIRCLE
                * PI;
        double ret = Math.sqrt(distP1 * distP1 + distP2 * distP2)
                * EARTH_RADIUS;
        return ret;
    }

    /**
     * 地表距离转化为地心角(度)
     * 
     * @param dist
     *            (meter)
     */
    public static double meterToEarthAngle(double dist) {
        // Reverses distanceMeter's scaling: 111.3 m gives about 0.001°.
        double e = ((dist / EARTH_RADIUS) / PI) * ANGLE_HALF_CIRCLE;
        return e;
    }
    
    public static RouteDirectionBean getAttrsFromRoutingDirection(RouteDirection segmentsDir) {
    	RouteDirectionBean rdb = new RouteDirectionBean();
    	String text = segmentsDir.getText();
    	Logger.printLogOne("RouteDirection.getText() = " +text);
    	rdb.setLength(segmentsDir.getLength());
    	// The length is logged through Units.mileToMeter, so it is treated as miles; the bean
    	// stores it unconverted.
    	Logger.printLogOne("RouteDirectionBean length meter = " +Units.mileToMeter(rdb.getLength()));
    	String street = RouteDescribe.getRouteName(text);
    	// The street name is kept only when RouteDescribe.isRoad accepts it; otherwise it is
    	// empty.
    	street = RouteDescribe.isRoad(street) ? street : "";
    	rdb.setStreet(street);
    	// Minutes are formatted with two decimals, so 3.456 becomes 3.46.
    	rdb.setTime(new DecimalFormat("0.00").format(segmentsDir.getMinutes()));
    	rdb.setTurnType(RouteDescribe.describeToDirectionType(text));
    	// Assumes the direction geometry is a Polyline; its first vertex is taken as the step
    	// start and converted through projectionToGeography.
    	Point startPt = ((Polyline) segmentsDir.getGeometry()).getPoint(0);
    	rdb.setStartPointGeography(GeographyUtil.projectionToGeography(startPt));
    	return rdb;
    }
}
