// Stand-in for the ArcGIS Runtime SDK for Android: base of the map layers.
package com.esri.android.map;

import com.esri.core.geometry.SpatialReference;

public abstract class Layer {
    private final String url;

    protected Layer(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The reference a map takes from this layer when it is its base layer. */
    public SpatialReference getDefaultSpatialReference() {
        return SpatialReference.create(4326);
    }

    /** Whether the layer's source can be read; the map reports LAYER_LOADED or LAYER_LOADING_FAILED. */
    protected boolean canLoad() {
        return true;
    }
}
