// Stand-in for the ArcGIS Runtime SDK for Android: the online map service layer (degrees, WKID 4326).
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISDynamicMapServiceLayer extends Layer {
    public ArcGISDynamicMapServiceLayer(String url) {
        super(url);
    }
}
