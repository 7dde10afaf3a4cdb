/*
 * Reply carrying five named entries under entity.data, inheriting code and message from Response.
 * Each index N from 1 to 5 has a string mchN and two doubles weN and nsN. These are held as
 * separate flat fields rather than an array, so callers read all fifteen by name.
 */
package com.selnevio.rzportnav.bean.response;

import java.io.Serializable;

public class ResponseFivePoint extends Response {
    private static final long serialVersionUID = -7830299659279594124L;


    /**
     * entity : {"data":{"mch1":"干线塞","mch2":"外泬塞","mch3":"内里塞","mch4":"冲口塞","mch5":"应届塞","we1":113.144565,"ns1":31.1652679,"we2":109.212654,"ns2":30.4558389,"we3":106.880321,"ns3":29.7312095,"we4":105.700313,"ns4":29.0147787,"we5":104.850321,"ns5":28.9860755}}
     */

    public Entity entity;


    /**
     * Entity and Data implement Serializable because Response does: serializing a
     * ResponseFivePoint writes its entity, which would fail with NotSerializableException if a
     * nested class did not.
     */
    public static class Entity implements Serializable {
        private static final long serialVersionUID = 128053713480009727L;
        /**
         * data : {"mch1":"干线塞","mch2":"外泬塞","mch3":"内里塞","mch4":"冲口塞","mch5":"应届塞","we1":113.144565,"ns1":31.1652679,"we2":109.212654,"ns2":30.4558389,"we3":106.880321,"ns3":29.7312095,"we4":105.700313,"ns4":29.0147787,"we5":104.850321,"ns5":28.9860755}
         */

        public Data data;


        /**
         * A reply missing some keys leaves those strings null and those doubles at 0.0.
         */
        public static class Data implements Serializable {
            private static final long serialVersionUID = -6528594376787184810L;
            /**
             * mch1 : 干线塞
             * mch2 : 外泬塞
             * mch3 : 内里塞
             * mch4 : 冲口塞
             * mch5 : 应届塞
             * we1 : 113.144565
             * ns1 : 31.1652679
             * we2 : 109.212654
             * ns2 : 30.4558389
             * we3 : 106.880321
             * ns3 : 29.7312095
             * we4 : 105.700313
             * ns4 : 29.0147787
             * we5 : 104.850321
             * ns5 : 28.9860755
             */

            public String mch1;
            public String mch2;
            public String mch3;
            public String mch4;
            public String mch5;
            public double we1;
            public double ns1;
            public double we2;
            public double ns2;
            public double we3;
            public double ns3;
            public double we4;
            public double ns4;
            public double we5;
            public double ns5;
        }
    }
}
