// Stand-in for the ArcGIS Runtime SDK for Android: a plain shape marker.
package com.esri.core.symbol;

public class SimpleMarkerSymbol extends MarkerSymbol {
    public enum STYLE {
        CIRCLE
    }

    private final int size;
    private final STYLE style;

    public SimpleMarkerSymbol(int color, int size, STYLE style) {
        super(color);
        this.size = size;
        this.style = style;
    }
}
