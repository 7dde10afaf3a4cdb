/*
 * Serializable description of one battlement: a name, entrance, exit and front points from the
 * Esri geometry library, and a list of heap points. Getters and setters store and return
 * references directly, so changes to a Point or to the heap list after setting are visible through
 * this object. The fixed serialVersionUID keeps saved or passed instances readable across builds
 * as long as the fields stay compatible.
 */
package com.selnevio.rzportnav.bean.map;

import com.esri.core.geometry.Point;

import java.io.Serializable;
import java.util.List;

public class Battlement implements Serializable {

    private static final long serialVersionUID = 8117372185221746300L;
    private String name;
    private Point pointEntrance;    // 入口
    private Point pointExit;        // 出口
    private Point pointFront;       // 噉头
    private List<Point> pointHeapList; // 堆积点

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Point getPointEntrance() {
        return pointEntrance;
    }

    public void setPointEntrance(Point pointEntrance) {
        this.pointEntrance = pointEntrance;
    }

    public Point getPointExit() {
        return pointExit;
    }

    public void setPointExit(Point pointExit) {
        this.pointExit = pointExit;
    }

    public Point getPointFront() {
        return pointFront;
    }

    public void setPointFront(Point pointFront) {
        this.pointFront = pointFront;
    }

    public List<Point> getPointHeapList() {
        return pointHeapList;
    }

    public void setPointHeapList(List<Point> pointHeapList) {
        this.pointHeapList = pointHeapList;
    }

}
