/*
 * Combines the map library's pinch, zoom, status-change, long-press and single-tap listener
 * interfaces into one type, so a single implementation can be registered for all these map events.
 */
package com.selnevio.rzportnav.map.navigation;

import com.esri.android.map.event.OnLongPressListener;
import com.esri.android.map.event.OnPinchListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnZoomListener;

public interface MapListener extends OnPinchListener,
        OnZoomListener, OnStatusChangedListener, OnLongPressListener,
        OnSingleTapListener {
}
