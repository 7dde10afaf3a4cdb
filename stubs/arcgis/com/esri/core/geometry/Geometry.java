// Stand-in for the ArcGIS Runtime SDK for Android (com.esri.core.geometry): base of every geometry.
package com.esri.core.geometry;

import java.io.Serializable;
import java.util.function.UnaryOperator;

public abstract class Geometry implements Serializable {

    /** A copy of this geometry with every vertex mapped through the function. */
    abstract Geometry transform(UnaryOperator<Point> function);

    /** Calls the visitor with every vertex, in order. */
    public abstract void forEachVertex(java.util.function.Consumer<Point> visitor);
}
