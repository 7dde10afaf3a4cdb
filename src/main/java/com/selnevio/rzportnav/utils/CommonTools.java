/*
 * Joins Urls.SOAP_ACTION, the interface name, "/" and the method name; for example, interface "A"
 * and method "b" give SOAP_ACTION followed by "A/b".
 */
package com.selnevio.rzportnav.utils;

import com.selnevio.rzportnav.url.network.Urls;

public class CommonTools {

    public static String getSOAP_ACTION(String interfaceName, String methodName) {
        return Urls.SOAP_ACTION + interfaceName + "/" + methodName;
    }
}
