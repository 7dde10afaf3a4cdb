package com.selnevio.rzportnav.bean.response;

/**
 * Reply whose entity.data gives an app download address and a version, both kept as plain strings
 * with no parsing here. code and message are declared directly, not inherited from Response.
 */
public class ResponseUpdate {

    /**
     * entity : {"data":{"appdownloadurl":"http://192.168.1.124:8080/RZClientDemo1103.apk",
     *                  "appverson":"5.19.788.0"}}
     * code : 1
     * message : 查询成功
     */
    public Entry entity;

    public int code;

    public String message;

    public static class Entry {
        /**
         * data : {"appdownloadurl":"http://192.168.1.124:8080/RZClientDemo1103.apk","appverson":"5.19.788.0"}
         */

        public Data data;

        public static class Data {
            public String appdownloadurl;
            public String appverson;

        }
    }
}
