/*
 * Integer codes for the four compass directions, with -1 marking no valid direction.
 */
package com.selnevio.rzportnav.map.model;

public class Direction {

    public static final int INVALID = -1;
    public static final int NORTH   = 6;
    public static final int SOUTH   = 5;
    public static final int EAST    = 7;
    public static final int WEST    = 8;
}
