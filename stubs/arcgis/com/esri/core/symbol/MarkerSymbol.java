// Stand-in for the ArcGIS Runtime SDK for Android: a symbol drawn at a point, with an offset.
package com.esri.core.symbol;

public abstract class MarkerSymbol extends Symbol {
    private float offsetX;
    private float offsetY;

    protected MarkerSymbol(int color) {
        super(color);
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getOffsetX() {
        return offsetX;
    }
}
