// Stand-in for the ArcGIS Runtime SDK for Android: a fill with an outline.
package com.esri.core.symbol;

public class SimpleFillSymbol extends Symbol {
    private SimpleLineSymbol outline;

    public SimpleFillSymbol(int color) {
        super(color);
    }

    public void setOutline(SimpleLineSymbol outline) {
        this.outline = outline;
    }
}
