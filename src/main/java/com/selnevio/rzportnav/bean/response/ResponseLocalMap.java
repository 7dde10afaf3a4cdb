package com.selnevio.rzportnav.bean.response;

import java.io.Serializable;

/**
 * Serializable reply whose entity.data describes a map package: newverson, mapurl and updatedate
 * as strings and filesize as an int. code and message are declared here, not inherited from
 * Response.
 */
public class ResponseLocalMap implements Serializable {
    private static final long serialVersionUID = 4602497933743344598L;

    /**
     * entity : {"data":{"mapurl":"/html/3.4.4100.1/",
     *                  "filesize":414867,"newverson":"5.0.988.1","updatedate":"-1"}}
     * code : 1
     * message : 获取成功！
     */
    public Entry entity;
    public int code;
    public String message;

    public static class Entry implements Serializable {
        private static final long serialVersionUID = -8857402409792674660L;
        /**
         * data : {"mapurl":"/html/3.4.4100.1/","filesize":414867,"newverson":"5.0.988.1","updatedate":"-1"}
         */

        public Data data;

        public static class Data implements Serializable {
            private static final long serialVersionUID = -5617981340300142380L;
            public String newverson;

            public String mapurl;
            /**
             * An int, so it holds sizes only up to 2147483647.
             */
            public int filesize;
            public String updatedate;

        }
    }
}
