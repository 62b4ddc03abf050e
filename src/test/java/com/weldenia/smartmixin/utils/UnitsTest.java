/*
 * Plain JUnit checks of Units' static converters and formatters, with no Android runtime. They
 * cover the Beaufort band edges, the "-" and empty-text cases, and the converted and rounded text
 * for each unit constant used.
 */
package com.weldenia.smartmixin.utils;

import static com.weldenia.smartmixin.utils.Units.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitsTest {

    @Test
    public void beaufortBandsAreHalfOpen() {
        // Negative speeds fall in band 0. Each band includes its lower edge: 5.9 is still 1, 6.0
        // is 2, and 118.0 starts 12.
        assertEquals(0, convertSpeedToBeaufort(-4.0));
        assertEquals(1, convertSpeedToBeaufort(1.0));
        assertEquals(1, convertSpeedToBeaufort(5.9));
        assertEquals(2, convertSpeedToBeaufort(6.0));
        assertEquals(11, convertSpeedToBeaufort(117.9));
        assertEquals(12, convertSpeedToBeaufort(118.0));
        // NaN is expected in band 12, the top band.
        assertEquals(12, convertSpeedToBeaufort(Double.NaN));
        // 19.9 km/h is Beaufort 3, shown as the bare band number. Beaufort has no unit text.
        assertEquals("3", formatWindValue(19.9, BEAUFORT));
        assertEquals("", formatWindUnit(BEAUFORT));
    }

    @Test
    public void nullGivesDashAndUnknownUnitGivesEmptyText() {
        // A null value gives "-" for each kind of measure.
        assertEquals("-", formatTemperatureValue(null, CELSIUS));
        assertEquals("-", formatPressureValue(null, MBAR));
        assertEquals("-", formatRainValue(null, MM));
        assertEquals("-", formatWindValue(null, KPH));
        assertEquals("-", formatDistanceValue(null, KM));
        // 7 matches no unit constant, so every value and unit formatter is expected to return
        // empty text.
        assertEquals("", formatTemperatureValue(20.0, 7));
        assertEquals("", formatPressureValue(1000.0, 7));
        assertEquals("", formatRainValue(1.0, 7));
        assertEquals("", formatWindValue(10.0, 7));
        assertEquals("", formatDistanceValue(10.0, 7));
        assertEquals("", formatTemperatureUnit(7) + formatPressureUnit(7) + formatRainUnit(7) + formatWindUnit(7) + formatDistanceUnit(7));
    }

    @Test
    public void valuesAreConvertedAndRoundedForEachUnit() {
        // 20 °C is 68.0 °F, and 293.15 K rounded to one decimal is 293.2.
        assertEquals("68.0 °F", formatTemperatureValue(20.0, FAHRENHEIT) + " " + formatTemperatureUnit(FAHRENHEIT));
        assertEquals("293.2 K", formatTemperatureValue(20.0, KELVIN) + " " + formatTemperatureUnit(KELVIN));
        // 1013.25 hPa is 29.92 inHg and 760.0 mmHg, both shown with one decimal.
        assertEquals("29.9 inHg", formatPressureValue(1013.25, IN_HG) + " " + formatPressureUnit(IN_HG));
        assertEquals("760.0 mmHg", formatPressureValue(1013.25, MM_HG) + " " + formatPressureUnit(MM_HG));
        // Rain keeps one decimal in millimetres and three in inches.
        assertEquals("2.0 mm", formatRainValue(2.0, MM) + " " + formatRainUnit(MM));
        // 2 mm is 0.0787 in, rounded to three decimals as 0.079.
        assertEquals("0.079 in", formatRainValue(2.0, INCH) + " " + formatRainUnit(INCH));
        // Wind input is in km/h and is shown as a whole number. 12.6 rounds to 13, and 36 km/h is
        // 10 m/s.
        assertEquals("13 km/h", formatWindValue(12.6, KPH) + " " + formatWindUnit(KPH));
        assertEquals("10 m/s", formatWindValue(36.0, MS) + " " + formatWindUnit(MS));
        // 10 km/h is 6.2 mph, shown as 6.
        assertEquals("6 mph", formatWindValue(10.0, MPH) + " " + formatWindUnit(MPH));
        // 10 km/h is 5.4 kn, shown as 5.
        assertEquals("5 kn", formatWindValue(10.0, KNOT) + " " + formatWindUnit(KNOT));
        assertEquals("10.0 km", formatDistanceValue(10.0, KM) + " " + formatDistanceUnit(KM));
        // 10 km is 6.21 mi, shown as 6.2.
        assertEquals("6.2 mi", formatDistanceValue(10.0, MILE) + " " + formatDistanceUnit(MILE));
    }
}
