/*
 * Default values for the local-map and truck-road settings.
 */
package com.selnevio.rzportnav.sharedpreference;

public interface SpValue {
    boolean MAP_LOCAL_USE_IT = false;
    boolean MAP_TRUCK_ROAD_USE_IT = true;
}
