// Stand-in for the ArcGIS Runtime SDK for Android: takes fixes from Android's LocationManager (GPS,
// and network when allowed), keeps the last one and hands each to the listener.
package com.esri.android.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.esri.core.symbol.MarkerSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;

public class LocationDisplayManager {
    public enum AutoPanMode {
        OFF, LOCATION, COMPASS, NAVIGATION
    }

    private static final long MIN_TIME_MS = 1000;

    private final MapView mapView;
    private final LocationManager locationManager;
    private LocationListener listener;
    private boolean allowNetworkLocation;
    private boolean started;
    private boolean paused;
    private Location location;
    private MarkerSymbol defaultSymbol = new SimpleMarkerSymbol(Color.BLUE, 12, SimpleMarkerSymbol.STYLE.CIRCLE);
    private MarkerSymbol courseSymbol;
    private AutoPanMode autoPanMode = AutoPanMode.OFF;
    private boolean accuracyCircleOn;
    private boolean showPings;
    private boolean showLocation;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            location = fix;
            mapView.postInvalidate();
            if (listener != null) {
                listener.onLocationChanged(fix);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listener != null) {
                listener.onProviderDisabled(provider);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (listener != null) {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (listener != null) {
                listener.onStatusChanged(provider, status, extras);
            }
        }
    };

    LocationDisplayManager(MapView mapView) {
        this.mapView = mapView;
        this.locationManager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public void setAllowNetworkLocation(boolean allow) {
        this.allowNetworkLocation = allow;
    }

    /**
     * This flag is only stored and never drawn, unlike the ArcGIS SDK, which shows the accuracy
     * circle around the location.
     */
    public void setAccuracyCircleOn(boolean on) {
        this.accuracyCircleOn = on;
    }

    public void setShowPings(boolean show) {
        this.showPings = show;
    }

    public void setShowLocation(boolean show) {
        this.showLocation = show;
    }

    /**
     * The mode is only stored, and the map is never moved with a fix, unlike the ArcGIS SDK, where
     * LOCATION, COMPASS and NAVIGATION pan the map to follow each fix.
     */
    public void setAutoPanMode(AutoPanMode mode) {
        this.autoPanMode = mode;
    }

    public MarkerSymbol getDefaultSymbol() {
        return defaultSymbol;
    }

    public void setDefaultSymbol(MarkerSymbol symbol) {
        this.defaultSymbol = symbol;
        mapView.postInvalidate();
    }

    public void setCourseSymbol(MarkerSymbol symbol) {
        this.courseSymbol = symbol;
    }

    public void start() {
        started = true;
        paused = false;
        requestUpdates();
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            locationManager.removeUpdates(fixListener);
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            requestUpdates();
        }
    }

    public void stop() {
        started = false;
        paused = false;
        locationManager.removeUpdates(fixListener);
    }

    public boolean isStarted() {
        return started;
    }

    public Location getLocation() {
        return location;
    }

    private void requestUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, fixListener, Looper.getMainLooper());
        if (allowNetworkLocation && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, 0, fixListener, Looper.getMainLooper());
        }
    }
}
