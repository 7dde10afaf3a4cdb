package com.selnevio.rzportnav.bean.response;

import java.io.Serializable;

/**
 * Serializable envelope whose data field carries one BattlementDetail; data stays null until set.
 */
public class BattlementDetailBundle implements Serializable {

    private static final long serialVersionUID = -448797114338820861L;
    private BattlementDetail data;

    public BattlementDetail getData() {
        return data;
    }

    public void setData(BattlementDetail data) {
        this.data = data;
    }

}
