// Stand-in for the ArcGIS Runtime SDK for Android: a marker drawn with a picture.
package com.esri.core.symbol;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol extends MarkerSymbol {
    private final Drawable drawable;

    public PictureMarkerSymbol(Drawable drawable) {
        super(Color.BLACK);
        this.drawable = drawable;
    }
}
