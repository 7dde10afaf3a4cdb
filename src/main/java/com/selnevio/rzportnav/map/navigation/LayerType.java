/*
 * Fixed layer index positions for the navigation map, with COUNT giving the number of slots.
 */
package com.selnevio.rzportnav.map.navigation;

/**
 * Layer索引值
 */
public interface LayerType {
    /**
     * 规划路线
     */
    int INDEX_ROUTE = 0;

    int INDEX_TIP = 2;

    int INDEX_STOP = 3;

    int INDEX_LOADER = 5;

    int COUNT = 6;
}
