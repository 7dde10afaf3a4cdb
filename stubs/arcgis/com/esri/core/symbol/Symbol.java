// Stand-in for the ArcGIS Runtime SDK for Android: base of the symbols; keeps colour and alpha.
package com.esri.core.symbol;

import android.graphics.Color;

public abstract class Symbol {
    private int color;

    protected Symbol(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setAlpha(int alpha) {
        color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
