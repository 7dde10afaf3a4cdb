package com.selnevio.rzportnav.bean.response;

/**
 * Response that adds a BattlementDetailBundle entity and exposes the inherited code and message
 * through public getters.
 */
public class ResponseBattlementDetail extends Response {
    private static final long serialVersionUID = 1L;

    private BattlementDetailBundle entity;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public BattlementDetailBundle getEntity() {
        return entity;
    }
}
