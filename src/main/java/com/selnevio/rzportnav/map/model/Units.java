/*
 * Converts lengths in centimetres, metres, kilometres or miles to metres and formats them as
 * Chinese distance text. describeInChinese first normalises the input through toMeter, then picks
 * metres or kilometres by size.
 */
package com.selnevio.rzportnav.map.model;

import java.text.DecimalFormat;

public class Units {
    public static interface Multiple {
        int METER_TO_CENTIMETER = 100;
        double MILE_TO_METER = 1609.344;
        int KILOMETER_TO_METER = 1000;
    }

    public enum Type {
        CENTIMETER, METER, KILOMETER, MILE,
    }

    /**
     * Below 1000 metres the value is rounded to a whole number with 米; for example, 845.6 m gives
     * 846米. From 1000 metres up it is shown in kilometres with one decimal and 公里; for example,
     * 1609.344 m (one mile) gives 1.6公里.
     */
    public static String describeInChinese(double length, Type inputType) {
        double lengthMeter = toMeter(length, inputType);

        String result;
        if (lengthMeter < Multiple.KILOMETER_TO_METER) {
            // meter
            result = new DecimalFormat("0").format(lengthMeter) + "米";
        } else {
            double lengthKilometer = meterToKilometer(lengthMeter);
            result = new DecimalFormat("0.0").format(lengthKilometer) + "公里";
        }

        return result;
    }

    /**
     * A null type throws NullPointerException at the switch; the default branch treats the value
     * as metres.
     */
    public static double toMeter(double length, Type inputType) {
        double result;
        switch (inputType) {
        case METER:
            result = length;
            break;
        case MILE:
            result = mileToMeter(length);
            break;
        case KILOMETER:
            result = kilometerToMeter(length);
            break;
        case CENTIMETER:
            result = centimeterToMeter(length);
            break;
        default:
            result = length;
            break;
        }

        return result;
    }

    public static double mileToMeter(double mile) {
        return (mile * Multiple.MILE_TO_METER);
    }

    public static double meterToMile(double meter) {
        return (meter / Multiple.MILE_TO_METER);
    }

    public static double centimeterToMeter(double centimeter) {
        return (centimeter / Multiple.METER_TO_CENTIMETER);
    }

    public static double meterToKilometer(double meter) {
        return (meter / Multiple.KILOMETER_TO_METER);
    }

    public static double kilometerToMeter(double kilometer) {
        return (kilometer * Multiple.KILOMETER_TO_METER);
    }
}
