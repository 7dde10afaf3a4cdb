// Stand-in for the ArcGIS Runtime SDK for Android: a renderer that draws everything with one symbol.
package com.esri.core.renderer;

import com.esri.core.symbol.Symbol;

public class SimpleRenderer {
    private final Symbol symbol;

    public SimpleRenderer(Symbol symbol) {
        this.symbol = symbol;
    }
}
