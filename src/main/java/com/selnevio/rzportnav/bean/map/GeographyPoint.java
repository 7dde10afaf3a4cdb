package com.selnevio.rzportnav.bean.map;

/**
 * Adds only its own serialVersionUID to MPoint, serving as a distinct type.
 */
public class GeographyPoint extends MPoint {

    private static final long serialVersionUID = -7005491459899006874L;

}
