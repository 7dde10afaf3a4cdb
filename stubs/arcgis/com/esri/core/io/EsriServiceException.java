// Stand-in for the ArcGIS Runtime SDK for Android: an error reported by a service.
package com.esri.core.io;

public class EsriServiceException extends Exception {
    public EsriServiceException(String message) {
        super(message);
    }
}
