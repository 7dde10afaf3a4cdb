// Stand-in for the ArcGIS Runtime SDK for Android: a text label.
package com.esri.core.symbol;

public class TextSymbol extends MarkerSymbol {
    private final int size;
    private final String text;

    public TextSymbol(int size, String text, int color) {
        super(color);
        this.size = size;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
