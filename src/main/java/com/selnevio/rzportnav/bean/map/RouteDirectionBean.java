package com.selnevio.rzportnav.bean.map;

import com.esri.core.geometry.Point;

import java.io.Serializable;

/**
 * Serializable record for one route segment: street name, an int turn type, a double length, a
 * time string and the segment's starting Point. Fields stay null or zero until set, so a zero
 * length or turn type can also mean the value was never filled.
 */
public class RouteDirectionBean implements Serializable {

    private static final long serialVersionUID = 632296902921874079L;
    private String street; // 街道
    private int turnType;  // 转向的类型
    private double length; // 距离
    /**
     * Kept as text, not a number, so arithmetic on it needs parsing first.
     */
    private String time;   // 路段预计行驶时间
    private Point startPointGeography;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getTurnType() {
        return turnType;
    }

    public void setTurnType(int turnType) {
        this.turnType = turnType;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Point getStartPointGeography() {
        return startPointGeography;
    }

    public void setStartPointGeography(Point startPointGeography) {
        this.startPointGeography = startPointGeography;
    }

}
