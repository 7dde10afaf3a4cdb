// Stand-in for the ArcGIS Runtime SDK for Android: a solid line.
package com.esri.core.symbol;

public class SimpleLineSymbol extends Symbol {
    private final float width;

    public SimpleLineSymbol(int color, float width) {
        super(color);
        this.width = width;
    }
}
