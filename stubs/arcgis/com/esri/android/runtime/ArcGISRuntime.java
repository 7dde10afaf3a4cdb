// Stand-in for the ArcGIS Runtime SDK for Android: the runtime's licensing entry.
package com.esri.android.runtime;

public class ArcGISRuntime {
    private static String clientId;

    public static void setClientId(String id) {
        clientId = id;
    }
}
