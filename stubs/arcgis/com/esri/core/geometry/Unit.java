// Stand-in for the ArcGIS Runtime SDK for Android: a linear unit; null means the reference's own unit.
package com.esri.core.geometry;

public abstract class Unit {
}
