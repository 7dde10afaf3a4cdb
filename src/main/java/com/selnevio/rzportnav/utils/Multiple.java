/*
 * Exposes shared long multipliers for time arithmetic and 1024-based unit steps.
 */
package com.selnevio.rzportnav.utils;

public interface Multiple{

    long T_60 = 60;
    long T_24 = 24;
    long I_1024 = 1024;
    long T_1000 = 1000;

    /*******  Time  *******************************************/
    long T_365 = 365;
}
