/*
 * Converts weather readings from base units (°C, km/h, millibars, millimetres, kilometres) into
 * the user's chosen unit and formats values and unit labels for display. Unit choices are plain
 * int constants, numbered separately for each quantity. Each format*Value method turns null into
 * "-", converts the value, then prints it with Locale.ROOT. Each format*Unit method gives the
 * matching label, and getUnitFromMetric picks the label for a station metric.
 */
package com.weldenia.smartmixin.utils;

import com.weldenia.smartmixin.utils.generic_station.models.Station;

import java.util.Locale;

public class Units {
    /**
     * The codes overlap across groups: 0 is CELSIUS, KPH, MM, MBAR and KM. A code therefore has
     * meaning only with the format method for its own quantity.
     */
    public static final int CELSIUS = 0;
    public static final int FAHRENHEIT = 1;
    public static final int KELVIN = 2;
    public static final int KPH = 0;
    public static final int MPH = 1;
    public static final int MS = 2;
    public static final int BEAUFORT = 3;
    public static final int KNOT = 4;
    public static final int MM = 0;
    public static final int INCH = 1;
    public static final int MBAR = 0;
    public static final int IN_HG = 1;
    public static final int MM_HG = 2;
    public static final int KM = 0;
    public static final int MILE = 1;

    /**
     * 1013.25 mb × 0.02953 ≈ 29.92 inHg. As with every convert method here, the argument must be
     * non-null, since it is unboxed.
     */
    public static Double convertPressureToInHg(Double pressureInMB) {
        return pressureInMB * 0.02953;
    }

    public static Double convertPressureToMmHg(Double pressureInMB) {
        // Divides by 1.3332239 mb per mmHg, so 1013.25 mb gives about 760.0 mmHg.
        return pressureInMB / 1.3332239;
    }

    /**
     * Each band's lower bound is inclusive. 0.5 km/h gives 0, exactly 1 gives 1, 25 gives 4, and
     * anything from 118 up gives 12. Negative speeds fall in band 0.
     */
    public static int convertSpeedToBeaufort(Double speedInKph) {
        int beaufortIndex = 0;

        if (speedInKph < 1) {
            beaufortIndex = 0;
        } else if (speedInKph < 6) {
            beaufortIndex = 1;
        } else if (speedInKph < 12) {
            beaufortIndex = 2;
        } else if (speedInKph < 20) {
            beaufortIndex = 3;
        } else if (speedInKph < 29) {
            beaufortIndex = 4;
        } else if (speedInKph < 38) {
            beaufortIndex = 5;
        } else if (speedInKph < 50) {
            beaufortIndex = 6;
        } else if (speedInKph < 62) {
            beaufortIndex = 7;
        } else if (speedInKph < 75) {
            beaufortIndex = 8;
        } else if (speedInKph < 89) {
            beaufortIndex = 9;
        } else if (speedInKph < 103) {
            beaufortIndex = 10;
        } else if (speedInKph < 118) {
            beaufortIndex = 11;
        } else {
            beaufortIndex = 12;
        }
        return  beaufortIndex;
    }

    public static Double convertSpeedToKnots(Double speedInKph) {
        // 100 km/h × 0.54 = 54 knots.
        return speedInKph * 0.54;
    }

    public static Double convertSpeedToMph(Double speedInKph) {
        // Uses the same factor as convertToMiles, so 100 km/h gives 62.1371 mph.
        return speedInKph * 0.621371;
    }

    public static Double convertSpeedToMps(Double speedInKph) {
        // 36 km/h / 3.6 = 10 m/s.
        return speedInKph / 3.6;
    }

    public static Double convertToFahrenheit(Double temperatureInCelsius) {
        // Evaluated as (t × 9) / 5 in double arithmetic, so 9/5 is never truncated to 1 by integer
        // division. 20 °C gives 68.0 °F.
        return (temperatureInCelsius * 9/5) + 32;
    }

    public static Double convertToInches(Double lengthInMm) {
        // There are 25.4 mm per inch, so 2.54 mm gives 0.1 in.
        return lengthInMm / 25.4;
    }

    public static Double convertToKelvin(Double temperatureInCelsius) {
        // 20 °C gives 293.15 K.
        return temperatureInCelsius + 273.15;
    }

    /**
     * 10 km gives about 6.2 mi.
     */
    public static Double convertToMiles(Double lengthInKm) {
        return lengthInKm * 0.621371;
    }

    public static String formatDistanceValue(Double distanceInKm, int unit) {
        String value = "";
        // null prints "-", and a code other than KM or MILE leaves the empty string. Every
        // format*Value method follows this pattern.
        if (distanceInKm == null) {
            value = "-";
        } else {
            switch (unit) {
                case KM:
                    // Locale.ROOT keeps a dot as the decimal separator whatever the device locale.
                    // 5 km prints "5.0", or "3.1" in miles.
                    value = String.format(Locale.ROOT, "%.1f", distanceInKm);
                    break;
                case MILE:
                    value = String.format(Locale.ROOT, "%.1f", convertToMiles(distanceInKm));
                    break;
            }
        }
        return value;
    }

    public static String formatPressureValue(Double pressureInMB, int unit) {
        String value = "";
        if (pressureInMB == null) {
            value = "-";
        } else {
            switch (unit) {
                case MBAR:
                    value = String.format(Locale.ROOT, "%.1f", pressureInMB);
                    break;
                case IN_HG:
                    // Every pressure unit gets one decimal, so 1013.25 mb prints "1013.3", "29.9"
                    // inHg or "760.0" mmHg.
                    value = String.format(Locale.ROOT, "%.1f", convertPressureToInHg(pressureInMB));
                    break;
                case MM_HG:
                    value = String.format(Locale.ROOT, "%.1f", convertPressureToMmHg(pressureInMB));
                    break;
            }
        }
        return value;
    }

    public static String formatRainValue(Double rainValue, int unit) {
        String value = "";
        if (rainValue == null) {
            value = "-";
        } else {
            switch (unit) {
                case MM:
                    value = String.format(Locale.ROOT, "%.1f", rainValue);
                    break;
                case INCH:
                    // Inches get three decimals and millimetres one, so 2.54 mm prints "2.5" or
                    // "0.100".
                    value = String.format(Locale.ROOT, "%.3f", convertToInches(rainValue));
                    break;
            }
        }
        return value;
    }

    public static String formatTemperatureValue(Double temperatureInCelsius, int unit) {
        String value = "";
        if (temperatureInCelsius == null) {
            value = "-";
        } else {
            switch (unit) {
                case CELSIUS:
                    value = String.format(Locale.ROOT, "%.1f",temperatureInCelsius);
                    break;
                case FAHRENHEIT:
                    // 20 °C prints "20.0" in Celsius and "68.0" in Fahrenheit.
                    value = String.format(Locale.ROOT, "%.1f",convertToFahrenheit(temperatureInCelsius));
                    break;
                case KELVIN:
                    value = String.format(Locale.ROOT, "%.1f",convertToKelvin(temperatureInCelsius));
                    break;
            }
        }
        return value;
    }

    public static String formatWindValue(Double windSpeedInKph, int unit) {
        String value = "";
        if (windSpeedInKph == null) {
            value = "-";
        } else {
            switch (unit) {
                case KPH:
                    // Wind speeds are rounded to whole numbers: 10 km/h prints "10", "6" mph, "3"
                    // m/s and "5" kn.
                    value = String.format(Locale.ROOT, "%.0f",windSpeedInKph);
                    break;
                case MPH:
                    value = String.format(Locale.ROOT, "%.0f",convertSpeedToMph(windSpeedInKph));
                    break;
                case MS:
                    value = String.format(Locale.ROOT, "%.0f",convertSpeedToMps(windSpeedInKph));
                    break;
                case BEAUFORT:
                    // Beaufort is already an int, so it uses %d; 25 km/h prints "4".
                    value = String.format(Locale.ROOT, "%d",convertSpeedToBeaufort(windSpeedInKph));
                    break;
                case KNOT:
                    value = String.format(Locale.ROOT, "%.0f",convertSpeedToKnots(windSpeedInKph));
                    break;
            }
        }

        return value;
    }

    public static String formatDistanceUnit(int unit) {
        String strUnit = "";
        // An unknown unit code gives an empty label, as in every format*Unit method.
        switch (unit){
            case KM:
                strUnit = "km";
                break;
            case MILE:
                strUnit = "mi";
                break;
        }
        return strUnit;
    }

    public static String formatPressureUnit(int unit) {
        String strUnit = "";
        switch (unit){
            case MBAR:
                strUnit = "mb";
                break;
            case IN_HG:
                strUnit = "inHg";
                break;
            case MM_HG:
                strUnit = "mmHg";
                break;
        }
        return strUnit;
    }

    public static String formatRainUnit(int unit) {
        String strUnit = "";
        switch (unit){
            case MM:
                strUnit = "mm";
                break;
            case INCH:
                strUnit = "in";
                break;
        }
        return strUnit;
    }

    public static String formatTemperatureUnit(int unit) {
        String strUnit = "";
        switch (unit){
            case CELSIUS:
                // The degree labels carry the ° sign; Kelvin is written "K" without one.
                strUnit = "°C";
                break;
            case FAHRENHEIT:
                strUnit = "°F";
                break;
            case KELVIN:
                strUnit = "K";
                break;
        }
        return strUnit;
    }

    public static String formatWindUnit(int unit) {
        String strUnit = "";
        switch (unit){
            case KPH:
                strUnit = "km/h";
                break;
            case MPH:
                strUnit = "mph";
                break;
            case MS:
                strUnit = "m/s";
                break;
            case BEAUFORT:
                // No unit for Beaufort scale
                break;
            case KNOT:
                strUnit = "kn";
                break;
        }
        return strUnit;
    }

    /**
     * The label shown beside a weather-station metric value, in the user's units. UV has no unit,
     * and so has any metric not listed.
     */
    public static String getUnitFromMetric(String metric, UserPreference userPreference) {
        // metric must be non-null, because a switch on a String throws NullPointerException for
        // null.
        switch (metric) {
            case Station.METRIC_TEMPERATURE:
            case Station.METRIC_DEW_POINT:
                // Dew point shares the temperature unit, and gust speed shares the wind unit
                // below.
                return formatTemperatureUnit(userPreference.getTemperatureUnit());
            case Station.METRIC_HUMIDITY:
                // Humidity and solar radiation have fixed labels that ignore the user's choices.
                return "%";
            case Station.METRIC_PRESSURE:
                return formatPressureUnit(userPreference.getPressureUnit());
            case Station.METRIC_WIND_SPEED:
            case Station.METRIC_GUST_SPEED:
                return formatWindUnit(userPreference.getWindUnit());
            case Station.METRIC_HOUR_RAIN:
                // Hourly rain is a rate, like Module's hour_rain.
                return formatRainUnit(userPreference.getRainUnit()) + "/h";
            // Last and daily rain get the plain rain label, without the "/h" that hourly rain
            // adds.
            case Station.METRIC_LAST_RAIN:
            case Station.METRIC_DAY_RAIN:
                return formatRainUnit(userPreference.getRainUnit());
            case Station.METRIC_VISIBILITY:
                // Visibility is the only metric shown in distance units, km or mi.
                return formatDistanceUnit(userPreference.getDistanceUnit());
            case Station.METRIC_SOLAR_RADIATION:
                return "W/m²";
            default:
                return "";
        }
    }
}
