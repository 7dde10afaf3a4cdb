package com.selnevio.rzportnav.bean.response;

import java.io.Serializable;

/**
 * Reply that declares its own code and message rather than inheriting them from Response, plus
 * entity.data holding a name string pout_equname and two doubles pout_equx and pout_equy. Any
 * missing level leaves entity or data null, so readers check each step before reading the
 * coordinates.
 */
public class ResponseLoader implements Serializable {

    private static final long serialVersionUID = 5221159451044560356L;

    /**
     * entity : {"data":{"pout_equname":"boat01","pout_equx":117.1409790465612,"pout_equy":31.88634786640318}}
     * code : 1
     * message : 查询成功
     */
    public Entry entity;

    public int code;

    public String message;

    public static class Entry {
        /**
         * data : {"pout_equname":"boat01","pout_equx":117.1409790465612,"pout_equy":31.88634786640318}
         */
        public Data data;

        public static class Data {
            /**
             * pout_equname : boat01
             * pout_equx : 117.1409790465612
             * pout_equy : 31.88634786640318
             */
            public String pout_equname;
            public double pout_equx;
            public double pout_equy;

        }
    }
}
