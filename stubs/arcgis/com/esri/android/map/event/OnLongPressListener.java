// Stand-in for the ArcGIS Runtime SDK for Android: a long press on the map, in screen pixels.
package com.esri.android.map.event;

import java.io.Serializable;

public interface OnLongPressListener extends Serializable {
    boolean onLongPress(float x, float y);
}
