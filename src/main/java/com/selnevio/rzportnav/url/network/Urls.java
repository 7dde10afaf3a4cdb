/*
 * Endpoint constants for the app's servers. The SOAP namespace, service address and action come
 * first, then the user-service HTTP endpoints in IUser and the map endpoints in IMap. IMap's
 * static block picks the ArcGIS base-map and route-service URLs from the fixed mapLoc value when
 * IMap is first used. Only the RiZhaoGang case sets a truck route URL, and every other case leaves
 * ESRI_NAVIGATION_TRUCK null. To point the app at a different map data set, change mapLoc.
 */
package com.selnevio.rzportnav.url.network;

public class Urls {
    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String SERVER = "http://203.0.113.20:8060/Service.svc?wsdl";  // 服务器地址
    /**
     * SOAP_ACTION has the same value as NAMESPACE.
     */
    public static final String SOAP_ACTION = "http://tempuri.org/";

    // =================================================================================================================
    // User
    // =================================================================================================================
    public interface IUser {
        /**
         * REGISTER, LOGIN, LOGOUT and SCAN_LOGIN call the same script and differ only in the value
         * of the code query parameter.
         */
        String RGISTER = "http://203.0.113.10:6653/regLoginService.php?code=reg";
        String LOGIN = "http://203.0.113.10:6653/regLoginService.php?code=directlogin";
        String GET_VERIFY_CODE = "http://203.0.113.10:6653/getCheckCode.php";
        String LOGOUT = "http://203.0.113.10:6653/regLoginService.php?code=logout";
        /**
         * MESSAGE_SET_READED calls this same script with the mode=readed parameter added.
         */
        String MESSAGE = "http://203.0.113.10:6653/noticeService.php"; // 消息通知
        String MESSAGE_SET_READED = "http://203.0.113.10:6653/noticeService.php?mode=readed"; // 消息设置已读
        String SCAN_LOGIN = "http://203.0.113.10:6653/regLoginService.php?code=scanlogin"; // qr-code scan login
        String UPDATE_APP = "http://203.0.113.10:6653/sysConfig.php?code=checkupdate"; // check for update
    }

    // =================================================================================================================
    // ArcGIS
    // =================================================================================================================

    private static final String URL_BASE_USER = "http://203.0.113.10:6653/";
    private static final String URL_BASE_MAP = "http://203.0.113.10:6080/";

    private static final String URL_BASE_UBI = "http://203.0.113.20:6080/";

    public static class IMap {
        /**
         * Each IMap URL is URL_BASE_USER joined with a script path and a code parameter, built
         * when the class is initialized.
         */
        public static final String ARCGIS_SERVER = URL_BASE_USER + "sysconfig.php?code=arcgisserver";
        public static final String LOCAL_MAP = URL_BASE_USER + "sysConfig.php?code=checkOfflinemMap";
        public static final String SEND_GPS = URL_BASE_USER + "gpsService.php?code=getGps";
        public static final String LOADER_POSITION = URL_BASE_USER + "gpsService.php?code=getLoaderGps";
        public static final String BATTLEMENT_DETAIL = URL_BASE_USER + "gpsService.php?code=getDcGps";

        /**
         * The enum is private and used only to pick a case in the static block below.
         */
        private enum MapLocation {
            BeiJing,
            RiZhaoGang,
            LongChengHuaYuan,
            BeijingOlympicPark
        }

        /**
         * A fixed selector. Changing it picks which set of base-map and navigation URLs the static
         * block assigns.
         */
        private static final MapLocation mapLoc = MapLocation.RiZhaoGang;

        /**
         * These fields are public and not final. The static block assigns them on first use of
         * IMap, so any code may overwrite them later.
         */
        public static String ESRI_BASE_DYNAMIC_URL; // 基础地图
        public static String ESRI_NAVIGATION; // 导航地图
        /**
         * Static initializers run in the order they appear, so this null is assigned first and the
         * RiZhaoGang case then replaces it. In every other case the field stays null.
         */
        public static String ESRI_NAVIGATION_TRUCK = null; // 货车导航地图

        static {
            switch (mapLoc) {
                case BeiJing:
                    ESRI_BASE_DYNAMIC_URL = URL_BASE_UBI + "arcgis/rest/services/beijing_0919_FYF/MapServer";
                    // This URL is written in full, with the same prefix as URL_BASE_UBI. The
                    // percent-encoded NAServer segment must be kept exactly as written.
                    ESRI_NAVIGATION = "http://203.0.113.20:6080/arcgis/rest/services/beijing_rizhao_NET_0919_FYF/NAServer/%E8%B7%AF%E5%BE%84";
                    break;
                case RiZhaoGang:
                    ESRI_BASE_DYNAMIC_URL = URL_BASE_MAP + "arcgis/rest/services/rizhao_1223/MapServer";
                    ESRI_NAVIGATION = URL_BASE_MAP + "arcgis/rest/services/Quanlj_0104/NAServer/%E8%B7%AF%E5%BE%84";
                    ESRI_NAVIGATION_TRUCK = URL_BASE_MAP + "arcgis/rest/services/hcdao_0104/NAServer/%E8%B7%AF%E5%BE%84";
                    break;
                case LongChengHuaYuan:
                    ESRI_BASE_DYNAMIC_URL = URL_BASE_UBI + "arcgis/rest/services/lc1_1019/MapServer";
                    ESRI_NAVIGATION = URL_BASE_UBI + "arcgis/rest/services/%E9%BE%99%E5%9F%8E%E8%8A%B1%E5%9B%ADNA/NAServer";
                    break;
                case BeijingOlympicPark:
                    ESRI_BASE_DYNAMIC_URL = URL_BASE_UBI + "arcgis/rest/services/att_1218/MapServer";
                    ESRI_NAVIGATION = URL_BASE_UBI + "arcgis/rest/services/attlj_1218/NAServer/%E8%B7%AF%E5%BE%84";
                    break;
                // This case is reached only if a MapLocation constant is added without a case of
                // its own. The truck URL then stays null.
                default:
                    ESRI_BASE_DYNAMIC_URL = URL_BASE_MAP + "arcgis/rest/services/rizhao_1023/MapServer";
                    ESRI_NAVIGATION = URL_BASE_MAP + "arcgis/rest/services/beijing_rizhao_NET_1023/NAServer/%E8%B7%AF%E5%BE%84";
                    break;
            }
        }
    }

}
