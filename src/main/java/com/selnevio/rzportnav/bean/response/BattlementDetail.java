package com.selnevio.rzportnav.bean.response;

import java.io.Serializable;

/**
 * Serializable detail record for one battlement: entrance and exit coordinate pairs, a name, a
 * vertex count and a nested BattlementPointList of corner coordinates. Every field has a plain
 * getter and setter with no checks, so unset doubles read as 0.0, dwEdgeNum as 0 and dwgps as
 * null. dwEdgeNum and the point list are stored separately, and nothing here ties the count to how
 * many pairs in dwgps hold values.
 */
public class BattlementDetail implements Serializable {

    private static final long serialVersionUID = -4379290816689928747L;
    private double pout_dchx1;  // 噉头入口经度01
    private double pout_dchy1;  // 噉头入口纬度01
    private double pout_dchx2;  // 噉头出口经度01
    private double pout_dchy2;  // 噉头出口纬度01
    private String pout_dcname; // 噉头名称
    private int dwEdgeNum;      // 噉头顶点数
    /**
     * Null until set; callers must check it before reading points from it.
     */
    private BattlementPointList dwgps; // 噉头经纬度数列

    public double getPout_dchx1() {
        return pout_dchx1;
    }

    public void setPout_dchx1(double pout_dchx1) {
        this.pout_dchx1 = pout_dchx1;
    }

    public double getPout_dchy1() {
        return pout_dchy1;
    }

    public void setPout_dchy1(double pout_dchy1) {
        this.pout_dchy1 = pout_dchy1;
    }

    public double getPout_dchx2() {
        return pout_dchx2;
    }

    public void setPout_dchx2(double pout_dchx2) {
        this.pout_dchx2 = pout_dchx2;
    }

    public double getPout_dchy2() {
        return pout_dchy2;
    }

    public void setPout_dchy2(double pout_dchy2) {
        this.pout_dchy2 = pout_dchy2;
    }

    public String getPout_dcname() {
        return pout_dcname;
    }

    public void setPout_dcname(String pout_dcname) {
        this.pout_dcname = pout_dcname;
    }

    public int getDwEdgeNum() {
        return dwEdgeNum;
    }

    public void setDwEdgeNum(int dwEdgeNum) {
        this.dwEdgeNum = dwEdgeNum;
    }

    public BattlementPointList getDwgps() {
        return dwgps;
    }

    public void setDwgps(BattlementPointList dwgps) {
        this.dwgps = dwgps;
    }

}
