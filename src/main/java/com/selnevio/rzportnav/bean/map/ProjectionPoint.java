package com.selnevio.rzportnav.bean.map;

/**
 * Like GeographyPoint, an MPoint subclass that differs only in type and serialVersionUID.
 */
public class ProjectionPoint extends MPoint {

    private static final long serialVersionUID = -3881679768671862065L;

}
