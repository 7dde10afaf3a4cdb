package com.selnevio.rzportnav.bean.response;

import java.util.List;

/**
 * data is a list, so one response may carry zero, one or many messages. It is null when never set.
 */
public class ResponseMessage {
    /**
     * entity : {"data":[{"content":"dz","dwname":"噉头1","createtime":"2015-10-28 11:04:05","type":0,"position":2}]}
     * code : 1
     * message : 查询成功
     */

    public Entity entity;

    public int code;

    public String message;

    public static class Entity {
        /**
         * content : dz
         * dwname : 噉头1
         * createtime : 2015-10-28 11:04:05
         * type : 0
         * position : 2
         */

        public List<Message> data;

    }
}
