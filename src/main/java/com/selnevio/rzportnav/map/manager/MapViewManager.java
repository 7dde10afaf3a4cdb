/*
 * Configures a MapView and owns the objects built around it: a LayerManager for its layers and the
 * LocationDisplayManager that shows the device position. The constructor only stores the context
 * and view. init must run before the getters return a LayerManager or location manager, and it
 * wires one MapListener to the view's status, zoom, tap, long-press and pinch events.
 * recreateAndInitMapView replaces the view inside its parent and repeats init with the listeners
 * saved from the first call.
 */
package com.selnevio.rzportnav.map.manager;

import android.content.Context;
import android.location.LocationListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.esri.android.map.LocationDisplayManager;
import com.esri.android.map.MapView;
import com.esri.android.runtime.ArcGISRuntime;
import com.esri.core.geometry.Point;
import com.esri.core.symbol.MarkerSymbol;
import com.selnevio.rzportnav.map.model.EsriSymbol;
import com.selnevio.rzportnav.map.model.GeographyUtil;
import com.selnevio.rzportnav.map.navigation.MapListener;
import com.selnevio.rzportnav.utils.Logger;

public class MapViewManager {
    private static final boolean DEBUG = true;
    private static final Logger L = new Logger(false);

    private MapView mMapView;
    private LayerManager mLayerManager;
    private LocationDisplayManager mLocationDisplayManager;
    private LocationListener mLocationListener;
    private MapListener mMapListener;
    private LayerManager.OnScaleChangedListener mOnScaleChangedListener;
    /**
     * Symbol captured from the location display before the course symbol is replaced; it is null
     * until init runs, or if reading it threw.
     */
    private MarkerSymbol mDefaultSymbol;

    private Context mContext;
    public MapViewManager(Context context, MapView mapView) {
        L.iStart();
        mContext = context;
        mMapView = mapView;
        L.iEnd();
    }

    /**
     * Each call builds a new LayerManager and refreshes its layers, so graphics from an earlier
     * manager are not carried over.
     */
    public void init(MapListener mapListener, LocationListener locationListener, LayerManager.OnScaleChangedListener onScaleChangedListener) {
        mMapListener = mapListener;
        mLocationListener = locationListener;
        mOnScaleChangedListener = onScaleChangedListener;
        ArcGISRuntime.setClientId("YOUR_ARCGIS_CLIENT_ID");
        mMapView.setAllowRotationByPinch(true);
        mMapView.setEsriLogoVisible(false);
        mMapView.enableWrapAround(true);
        mMapView.setMaxScale(200); // 设置最大比例尺
        mLayerManager = new LayerManager(mMapView, onScaleChangedListener);
        mLayerManager.refreshLayer();
        mMapView.setOnStatusChangedListener(mMapListener);
        mMapView.setOnZoomListener(mMapListener);
        mMapView.setOnSingleTapListener(mMapListener);
        mMapView.setOnLongPressListener(mMapListener);
        mMapView.setOnPinchListener(mMapListener);
        mLocationDisplayManager = createLocationDisplayManager(mMapView, mLocationListener);
    }

    /**
     * Starts the location display before swapping symbols. An exception while reading or setting
     * symbols is only printed, so auto-pan is still switched off afterwards.
     */
    private LocationDisplayManager createLocationDisplayManager(MapView mapView, LocationListener locationListener) {
        LocationDisplayManager locationDisplayManager = mapView.getLocationDisplayManager();
        locationDisplayManager.setLocationListener(locationListener);
        locationDisplayManager.setAllowNetworkLocation(true);
        locationDisplayManager.setAccuracyCircleOn(true);
        locationDisplayManager.setShowPings(false);
        locationDisplayManager.setShowLocation(true);
        locationDisplayManager.start();
        try {
            mDefaultSymbol = locationDisplayManager.getDefaultSymbol();
            L.i("mDefaultSymbol = " + mDefaultSymbol);
            locationDisplayManager.setCourseSymbol(EsriSymbol.UP_MARKER);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        locationDisplayManager.setAutoPanMode(LocationDisplayManager.AutoPanMode.OFF);
        return locationDisplayManager;
    }
    public MarkerSymbol getDefaultSymbol() {
        return mDefaultSymbol;
    }

    /**
     * The old view's layout params are reused so the new MapView takes the same place in the
     * parent; init runs again with the saved listeners because the new view has none wired.
     */
    public void recreateAndInitMapView(LinearLayout layoutMapViewParent) {
        L.iStart();
        ViewGroup.LayoutParams layoutParams = mMapView.getLayoutParams();
        layoutMapViewParent.removeView(mMapView);
        mMapView = new MapView(mContext);
        layoutMapViewParent.addView(mMapView, layoutParams);
        init(mMapListener, mLocationListener, mOnScaleChangedListener);
        L.iEnd();
    }

    public MapView getMapView() {
        return mMapView;
    }

    public LocationDisplayManager getLocationDisplayManager() {
        return mLocationDisplayManager;
    }

    public LayerManager getLayerManager() {
        return mLayerManager;
    }

    /**
     * Returns null when no location manager exists yet or it has no location fix.
     */
    public Point getLocationPoint() {
        Point pointGeography = (mLocationDisplayManager != null && mLocationDisplayManager.getLocation() != null)
                ? GeographyUtil.locationToPointGeography(mLocationDisplayManager.getLocation()) : null;
        return pointGeography;
    }
}
