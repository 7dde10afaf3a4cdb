// Stand-in for the ArcGIS Runtime SDK for Android: an offline tile package (.tpk) layer in spherical
// Web Mercator (WKID 102100). Its tiles are not drawn.
package com.esri.android.map.ags;

import com.esri.android.map.Layer;
import com.esri.core.geometry.SpatialReference;

import java.io.File;

public class ArcGISLocalTiledLayer extends Layer {
    public ArcGISLocalTiledLayer(String path) {
        super(path);
    }

    @Override
    public SpatialReference getDefaultSpatialReference() {
        return SpatialReference.create(102100);
    }

    @Override
    protected boolean canLoad() {
        return getUrl() != null && new File(getUrl()).isFile();
    }
}
