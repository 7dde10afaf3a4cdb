// Stand-in for the ArcGIS Runtime SDK for Android's older routing API: a stop.
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Point;

public class StopGraphic extends com.esri.core.tasks.na.StopGraphic {
    public StopGraphic(Point point) {
        super(point);
    }
}
