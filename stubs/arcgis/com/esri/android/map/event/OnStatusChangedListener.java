// Stand-in for the ArcGIS Runtime SDK for Android: the map's and layers' status callback.
package com.esri.android.map.event;

import java.io.Serializable;

public interface OnStatusChangedListener extends Serializable {
    enum STATUS {
        INITIALIZED, INITIALIZATION_FAILED, LAYER_LOADED, LAYER_LOADING_FAILED
    }

    void onStatusChanged(Object source, STATUS status);
}
