package com.selnevio.rzportnav.bean.request;

import java.io.Serializable;

/**
 * Serializable request holding one private dwname field, with no accessors declared.
 */
public class RequestBattlement implements Serializable {
    private static final long serialVersionUID = -7078982637972575338L;

    private String dwname;

}
