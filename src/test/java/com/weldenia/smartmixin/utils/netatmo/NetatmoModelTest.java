/*
 * Checks the Netatmo station models built from JSON: which devices the station list keeps, which
 * metrics each module offers, how location and last-update text are formed, how a module metric
 * survives a JSON round trip, and how values and units follow the user's unit settings. Most tests
 * build Station objects straight from the shared NETATMO_STATION fixture or from small inline
 * JSON. Others first store data under an app key and then read it back through NetatmoUtils or
 * User. Robolectric runs the tests, which lets app() be passed wherever a context is needed.
 */
package com.weldenia.smartmixin.utils.netatmo;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weldenia.smartmixin.utils.User;
import com.weldenia.smartmixin.utils.netatmo.models.Module;
import com.weldenia.smartmixin.utils.netatmo.models.ModuleMetric;
import com.weldenia.smartmixin.utils.netatmo.models.Station;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetatmoModelTest {

    @Test
    public void stationListDropsDevicesWithoutAPlace() throws Exception {
        // A second device with only an _id and no place is stored beside the fixture station. The
        // list should keep just the fixture, and looking up that id should give null.
        store("netatmoWeather", netatmo(NETATMO_STATION, "{\"_id\":\"no-place\"}"));
        assertEquals(1, NetatmoUtils.getStationList(app()).size());
        // Lookup by id still finds the fixture station, named from its own data.
        assertEquals("Home", NetatmoUtils.getStationFromId(app(), "70:ee").getName());
        assertNull(NetatmoUtils.getStationFromId(app(), "no-place"));
    }

    @Test
    public void mainModuleShowsIndoorReadingsOnlyForOwnStations() throws Exception {
        Station own = new Station(new JSONObject(NETATMO_STATION));
        // Setting favorite to true on the same JSON makes the station someone else's. Its main
        // module should then list only pressure, with the indoor readings left out.
        Station favourite = new Station(new JSONObject(NETATMO_STATION).put("favorite", true));
        assertEquals(Arrays.asList("temperature", "humidity", "noise", "co2", "pressure"), own.getModules().get(0).getMetricList());
        assertEquals(Arrays.asList("pressure"), favourite.getModules().get(0).getMetricList());
        assertEquals(Arrays.asList("temperature", "humidity"), own.getModules().get(1).getMetricList());
        // Five main-module metrics plus two outdoor-module metrics give the seven module/metric
        // pairs expected for the whole station.
        assertEquals(7, own.getModuleMetricList().size());
        // A favourite is expected to be named by its place, city then country, rather than by the
        // "Home" name an own station shows.
        assertEquals("Lyon, FR", favourite.getName());
    }

    @Test
    public void locationMarksMissingParts() throws Exception {
        // "???" takes the place of an absent city. No country leaves the city on its own with no
        // comma, and an empty place gives a bare "???".
        assertEquals("???, FR", new Station(new JSONObject("{\"place\":{\"country\":\"FR\"}}")).getLocation());
        assertEquals("Lyon", new Station(new JSONObject("{\"place\":{\"city\":\"Lyon\"}}")).getLocation());
        assertEquals("???", new Station(new JSONObject("{\"place\":{}}")).getLocation());
    }

    @Test
    public void lastUpdateUsesTheDeviceTimeZoneWhenThePlaceHasNone() throws Exception {
        // last_status_store is in seconds, so the expected text formats the same instant in
        // milliseconds. It uses the JVM default time zone because the place names none.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(1700000000000L)),
                new Station(new JSONObject("{\"last_status_store\":1700000000,\"place\":{}}")).formatLastUpdate());
    }

    @Test
    public void moduleMetricIsSavedAndRestoredThroughItsStation() throws Exception {
        Station station = new Station(new JSONObject(NETATMO_STATION));
        // The metric is saved from a module, then restored through the station that owns the
        // module id. The unique id joins module id and metric with no separator.
        ModuleMetric saved = new ModuleMetric(station.getModuleFromId("02:00"), Module.METRIC_HUMIDITY);
        ModuleMetric restored = new ModuleMetric(station, saved.toJSON());
        assertEquals("02:00humidity", restored.getUniqueId());

        // A module id the station doesn't have leaves the module null but keeps the metric name.
        ModuleMetric lost = new ModuleMetric(station, new JSONObject("{\"module\":\"gone\",\"metric\":\"humidity\"}"));
        assertNull(lost.getModule());
        assertEquals("humidity", lost.getMetric());
    }

    @Test
    public void moduleValuesUnitsAndTrendsFollowTheUser() throws Exception {
        // The profile sets T and RR to 1, which the assertions below show as Fahrenheit and
        // inches.
        store("user", "{\"profile\":{\"units\":{\"T\":1,\"RR\":1}}}");
        User user = new User(app());
        Module main = new Station(new JSONObject(NETATMO_STATION)).getModules().get(0);
        // The main module's 20.5 °C, which the widget test shows in °C, becomes 20.5 × 9/5 + 32 =
        // 68.9 °F.
        assertEquals("68.9", main.getDataFromMetric(Module.METRIC_TEMPERATURE, user));
        assertEquals("°F", main.getUnitFromMetric(Module.METRIC_TEMPERATURE, user));
        assertEquals("down", main.getDataTrendFromMetric(Module.METRIC_TEMPERATURE));
        // Pressure has no trend here, so an empty string is expected rather than null.
        assertEquals("", main.getDataTrendFromMetric(Module.METRIC_PRESSURE));
        // A dash stands for a rain value the main module doesn't report. The unit still follows
        // the user: in/h for the hourly rate, in for the last amount.
        assertEquals("-", main.getDataFromMetric(Module.METRIC_HOUR_RAIN, user));
        assertEquals("in/h", main.getUnitFromMetric(Module.METRIC_HOUR_RAIN, user));
        assertEquals("in", main.getUnitFromMetric(Module.METRIC_LAST_RAIN, user));
        assertEquals("600", main.getDataFromMetric(Module.METRIC_CO2, user));
    }
}
