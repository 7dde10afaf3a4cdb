/*
 * Serializable set of battlement point coordinates, stored as seven fixed x/y double pairs rather
 * than an array. The pairs are numbered 1 to 6 and then 10, so code reading them by number cannot
 * loop over a continuous range and must name each accessor. Every getter and setter is a plain
 * field access with no checks. A pair never set reads as 0.0, which cannot be told apart from a
 * real zero coordinate, and BattlementDetail's dwEdgeNum is held separately and is not checked
 * against these fields.
 */
package com.selnevio.rzportnav.bean.response;

import java.io.Serializable;

public class BattlementPointList implements Serializable {

    private static final long serialVersionUID = 8828057953103233932L;

    // 噉头的点
    private double pout_dwx1;
    private double pout_dwy1;

    private double pout_dwx2;
    private double pout_dwy2;

    private double pout_dwx3;
    private double pout_dwy3;

    private double pout_dwx4;
    private double pout_dwy4;

    private double pout_dwx5;
    private double pout_dwy5;

    private double pout_dwx6;
    private double pout_dwy6;

    /**
     * The numbering jumps here from 6 to 10; no pairs 7 to 9 are declared.
     */
    private double pout_dwx10;
    private double pout_dwy10;

    /**
     * Accessors follow the same pattern for every pair: getPout_dwxN and getPout_dwyN return the
     * stored doubles unchanged, and the setters overwrite them.
     */
    public double getPout_dwx1() {
        return pout_dwx1;
    }

    public void setPout_dwx1(double pout_dwx1) {
        this.pout_dwx1 = pout_dwx1;
    }

    public double getPout_dwy1() {
        return pout_dwy1;
    }

    public void setPout_dwy1(double pout_dwy1) {
        this.pout_dwy1 = pout_dwy1;
    }

    public double getPout_dwx2() {
        return pout_dwx2;
    }

    public void setPout_dwx2(double pout_dwx2) {
        this.pout_dwx2 = pout_dwx2;
    }

    public double getPout_dwy2() {
        return pout_dwy2;
    }

    public void setPout_dwy2(double pout_dwy2) {
        this.pout_dwy2 = pout_dwy2;
    }

    public double getPout_dwx3() {
        return pout_dwx3;
    }

    public void setPout_dwx3(double pout_dwx3) {
        this.pout_dwx3 = pout_dwx3;
    }

    public double getPout_dwy3() {
        return pout_dwy3;
    }

    public void setPout_dwy3(double pout_dwy3) {
        this.pout_dwy3 = pout_dwy3;
    }

    public double getPout_dwx4() {
        return pout_dwx4;
    }

    public void setPout_dwx4(double pout_dwx4) {
        this.pout_dwx4 = pout_dwx4;
    }

    public double getPout_dwy4() {
        return pout_dwy4;
    }

    public void setPout_dwy4(double pout_dwy4) {
        this.pout_dwy4 = pout_dwy4;
    }

    public double getPout_dwx5() {
        return pout_dwx5;
    }

    public void setPout_dwx5(double pout_dwx5) {
        this.pout_dwx5 = pout_dwx5;
    }

    public double getPout_dwy5() {
        return pout_dwy5;
    }

    public void setPout_dwy5(double pout_dwy5) {
        this.pout_dwy5 = pout_dwy5;
    }

    public double getPout_dwx6() {
        return pout_dwx6;
    }

    public void setPout_dwx6(double pout_dwx6) {
        this.pout_dwx6 = pout_dwx6;
    }

    public double getPout_dwy6() {
        return pout_dwy6;
    }

    public void setPout_dwy6(double pout_dwy6) {
        this.pout_dwy6 = pout_dwy6;
    }

    public double getPout_dwx10() {
        return pout_dwx10;
    }

    public void setPout_dwx10(double pout_dwx10) {
        this.pout_dwx10 = pout_dwx10;
    }

    public double getPout_dwy10() {
        return pout_dwy10;
    }

    public void setPout_dwy10(double pout_dwy10) {
        this.pout_dwy10 = pout_dwy10;
    }

}
