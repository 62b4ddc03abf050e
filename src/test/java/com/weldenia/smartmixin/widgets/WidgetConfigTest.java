/*
 * Checks how the station widget config and the Netatmo widget config read their saved JSON and
 * what they keep from bad or partial input. Each config is built from the app and a JSON string,
 * and its station id is looked up among the stations stored beforehand under an app key. The cases
 * pin down which fields fall back to defaults when the JSON is absent, unparsable, of the wrong
 * shape, or short of some keys.
 */
package com.weldenia.smartmixin.widgets;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidgetConfig;
import com.weldenia.smartmixin.widgets.weather.StationWidgetConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigTest {

    @Test
    public void stationConfigKeepsWhatWasReadBeforeABadPart() throws Exception {
        store("weather", weather(GENERIC_STATION));
        // Null, unparsable text and an empty object all leave every field at its default: no
        // station, no metrics, not transparent.
        for (String bad : new String[] {null, "not json", "{}"}) {
            StationWidgetConfig config = new StationWidgetConfig(app(), bad);
            assertNull(config.getStation());
            assertTrue(config.getMetricList().isEmpty());
            assertFalse(config.isTransparent());
        }

        // A known station with no metrics array keeps the station but not the transparent flag
        // given beside it.
        StationWidgetConfig noMetrics = new StationWidgetConfig(app(), "{\"station\":7,\"transparent\":true}");
        assertEquals(7, noMetrics.getStation().getId());
        assertFalse(noMetrics.isTransparent());

        // An unknown station id gives no station, yet the transparent flag is still taken from the
        // JSON.
        StationWidgetConfig gone = new StationWidgetConfig(app(), "{\"station\":99,\"transparent\":true}");
        assertNull(gone.getStation());
        assertTrue(gone.isTransparent());

        // With metrics but no transparent key, the metrics are kept in order and transparency
        // stays false.
        StationWidgetConfig noFlag = new StationWidgetConfig(app(), "{\"station\":7,\"metrics\":[\"T\",\"U\"]}");
        assertEquals(Arrays.asList("T", "U"), noFlag.getMetricList());
        assertFalse(noFlag.isTransparent());
    }

    @Test
    public void netatmoConfigKeepsItsDefaultsOnBadOrPartialJson() throws Exception {
        store("netatmoWeather", netatmo(NETATMO_STATION));
        // A JSON array and an object with no station both give the defaults, which include showing
        // module names.
        for (String bad : new String[] {null, "[1]", "{\"transparent\":true}"}) {
            NetatmoWeatherWidgetConfig config = new NetatmoWeatherWidgetConfig(app(), bad);
            assertNull(config.getStation());
            assertFalse(config.isTransparent());
            assertTrue(config.isModuleNameDisplayed());
        }

        // As with the station config, a known station with no moduleMetrics keeps the station but
        // drops both flags.
        NetatmoWeatherWidgetConfig noMetrics = new NetatmoWeatherWidgetConfig(app(),
                "{\"station\":\"70:ee\",\"transparent\":true,\"displayModuleName\":false}");
        assertEquals("70:ee", noMetrics.getStation().getId());
        assertFalse(noMetrics.isTransparent());
        assertTrue(noMetrics.isModuleNameDisplayed());

        // An unknown station yields no station and an empty module-metric list. Both flags are
        // still taken from the JSON.
        NetatmoWeatherWidgetConfig gone = new NetatmoWeatherWidgetConfig(app(),
                "{\"station\":\"gone\",\"transparent\":true,\"displayModuleName\":false}");
        assertNull(gone.getStation());
        assertTrue(gone.getModuleMetricList().isEmpty());
        assertTrue(gone.isTransparent());
        assertFalse(gone.isModuleNameDisplayed());
    }
}
