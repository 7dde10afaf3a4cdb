package com.selnevio.rzportnav.bean.map;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable wrapper that passes a list of ProjectionPoint stops; both accessors keep the
 * concrete ArrayList type, and the list is shared by reference.
 */
public class StopPointArgument implements Serializable {

    private static final long serialVersionUID = -6901714732735233064L;

    private ArrayList<ProjectionPoint> pointList;

    public ArrayList<ProjectionPoint> getPointList() {
        return pointList;
    }

    public void setPointList(ArrayList<ProjectionPoint> pointList) {
        this.pointList = pointList;
    }

}
