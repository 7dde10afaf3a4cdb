package com.selnevio.rzportnav.bean.response;

import java.io.Serializable;

/**
 * Serializable envelope whose data field holds one MapServerUrlData, null until set.
 */
public class MapServerUrlEntry implements Serializable {

    private static final long serialVersionUID = 20323561154541758L;
    private MapServerUrlData data;

    public MapServerUrlData getData() {
        return data;
    }

    public void setData(MapServerUrlData data) {
        this.data = data;
    }

}
