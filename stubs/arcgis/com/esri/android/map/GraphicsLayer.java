// Stand-in for the ArcGIS Runtime SDK for Android: a layer of graphics, each under an id.
package com.esri.android.map;

import com.esri.core.map.Graphic;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphicsLayer extends Layer {
    private final Map<Integer, Graphic> graphics = new LinkedHashMap<>();
    private int nextId;
    MapView mapView;

    public GraphicsLayer() {
        super(null);
    }

    public int addGraphic(Graphic graphic) {
        graphics.put(nextId, graphic);
        changed();
        return nextId++;
    }

    public void removeAll() {
        graphics.clear();
        changed();
    }

    public int[] getGraphicIDs() {
        return graphics.keySet().stream().mapToInt(Integer::intValue).toArray();
    }

    public Graphic getGraphic(int id) {
        return graphics.get(id);
    }

    private void changed() {
        if (mapView != null) {
            mapView.postInvalidate();
        }
    }
}
