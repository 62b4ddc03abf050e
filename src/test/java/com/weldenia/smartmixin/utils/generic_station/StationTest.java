/*
 * Tests Station, built from one JSON object, and the PublicStationUtils list readers. The tests
 * cover the order of name sources, how available_measures becomes the metric list, rain reads that
 * depend on source and meta, trends, value formatting and units per metric, the update time's
 * time-zone fallback, and reading and filtering the stored stationList.
 */
package com.weldenia.smartmixin.utils.generic_station;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertEquals;

import com.weldenia.smartmixin.utils.Units;
import com.weldenia.smartmixin.utils.UserPreference;
import com.weldenia.smartmixin.utils.generic_station.models.Station;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationTest {

    private static Station station(String json) throws Exception {
        return new Station(new JSONObject(json));
    }

    @Test
    public void nameTakesLinkedUserNameThenLinkNameThenCustomNameThenName() throws Exception {
        // Name precedence is link.user_data.name, then link.name, then custom_name, then name.
        assertEquals("U", station("{\"name\":\"N\",\"custom_name\":\"C\",\"link\":{\"name\":\"L\",\"user_data\":{\"name\":\"U\"}}}").getName());
        assertEquals("L", station("{\"name\":\"N\",\"custom_name\":\"C\",\"link\":{\"name\":\"L\"}}").getName());
        // A null link name passes to custom_name.
        assertEquals("C", station("{\"name\":\"N\",\"custom_name\":\"C\",\"link\":{\"name\":null}}").getName());
        // An empty or null custom_name passes to name.
        assertEquals("N", station("{\"name\":\"N\",\"custom_name\":\"\"}").getName());
        assertEquals("N", station("{\"name\":\"N\",\"custom_name\":null}").getName());
        // The two-argument constructor takes its name directly, with no JSON involved.
        assertEquals("Ecowitt", new Station("Ecowitt", true).getName());
    }

    @Test
    public void metricListKeepsSupportedMetricsAndAddsDayRainAfterHourRain() throws Exception {
        // PM25 is dropped as unsupported. RR_TODAY is inserted right after RR_1H and before U,
        // although it was never listed.
        assertEquals(Arrays.asList("T", "RR_1H", "RR_TODAY", "U"),
                station("{\"available_measures\":[\"T\",\"PM25\",\"RR_1H\",\"U\"]}").getMetricList());
    }

    @Test
    public void rainReadsFallBackBySource() throws Exception {
        // Nothing is stored, so the preference gives default units, which are millimetres for
        // rain.
        UserPreference mm = new UserPreference(app());
        String piezo = ",\"last_measure\":{\"RR_PIEZO_1H\":1.5,\"RR_PIEZO_TODAY\":4}}";
        // Source 6 reads the piezo keys. Day rain 4 is shown with one decimal as "4.0".
        assertEquals("1.5", station("{\"source\":6" + piezo).getDataFromMetric(Station.METRIC_HOUR_RAIN, mm));
        assertEquals("4.0", station("{\"source\":6" + piezo).getDataFromMetric(Station.METRIC_DAY_RAIN, mm));
        // Source 3 ignores the piezo keys. With no RR_1H, hour rain shows "-".
        assertEquals("-", station("{\"source\":3" + piezo).getDataFromMetric(Station.METRIC_HOUR_RAIN, mm));

        String day = ",\"last_measure\":{\"RR_TODAY\":1,\"RR_TODAY_RAIN_CHECK\":2}}";
        // For source 3 with a meta object that does not disable the rain check, day rain reads
        // RR_TODAY_RAIN_CHECK, giving 2.0.
        assertEquals("2.0", station("{\"source\":3,\"meta\":{}" + day).getDataFromMetric(Station.METRIC_DAY_RAIN, mm));
        // Setting weatherflow_raincheck_enabled to false falls back to RR_TODAY, giving 1.0.
        assertEquals("1.0", station("{\"source\":3,\"meta\":{\"weatherflow_raincheck_enabled\":false}" + day)
                .getDataFromMetric(Station.METRIC_DAY_RAIN, mm));
        // Having no meta at all also falls back to RR_TODAY.
        assertEquals("1.0", station("{\"source\":3" + day).getDataFromMetric(Station.METRIC_DAY_RAIN, mm));
    }

    @Test
    public void valuesTrendsAndUnitsPerMetric() throws Exception {
        Station station = station("{\"last_measure\":{\"T\":1,\"T_TREND\":\"up\",\"SLP_TREND\":\"down\",\"U\":64.5,"
                + "\"UV\":3.14,\"SOLAR_RADIATION\":401.6}}");
        UserPreference defaults = new UserPreference(app());
        // Trends come from each metric's _TREND key. With no such key, or no last_measure, the
        // trend is empty text.
        assertEquals("up", station.getDataTrendFromMetric(Station.METRIC_TEMPERATURE));
        assertEquals("down", station.getDataTrendFromMetric(Station.METRIC_PRESSURE));
        assertEquals("", station.getDataTrendFromMetric(Station.METRIC_HUMIDITY));
        assertEquals("", station("{}").getDataTrendFromMetric(Station.METRIC_TEMPERATURE));
        // Humidity 64.5 rounds to 65 with no decimals. UV keeps one decimal (3.1), solar radiation
        // none (402), and a missing SLP shows "-".
        assertEquals("65", station.getDataFromMetric(Station.METRIC_HUMIDITY, defaults));
        assertEquals("3.1", station.getDataFromMetric(Station.METRIC_UV, defaults));
        assertEquals("402", station.getDataFromMetric(Station.METRIC_SOLAR_RADIATION, defaults));
        assertEquals("-", station.getDataFromMetric(Station.METRIC_PRESSURE, defaults));

        // Units follow the default preferences: mm/h for rain rate, mm for day rain, °C for dew
        // point, km/h for gusts, W/m² for radiation, and no unit text for UV.
        assertEquals("mm/h", Units.getUnitFromMetric(Station.METRIC_HOUR_RAIN, defaults));
        assertEquals("mm", Units.getUnitFromMetric(Station.METRIC_DAY_RAIN, defaults));
        assertEquals("°C", Units.getUnitFromMetric(Station.METRIC_DEW_POINT, defaults));
        assertEquals("km/h", Units.getUnitFromMetric(Station.METRIC_GUST_SPEED, defaults));
        assertEquals("W/m²", Units.getUnitFromMetric(Station.METRIC_SOLAR_RADIATION, defaults));
        assertEquals("", Units.getUnitFromMetric(Station.METRIC_UV, defaults));
    }

    @Test
    public void lastUpdateUsesTheDeviceTimeZoneWhenTheStationHasNone() throws Exception {
        // With no timezone field, the expected text is HH:mm in the device's default zone for
        // 1,700,000,000 seconds, multiplied by 1000 into milliseconds.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(1700000000000L)),
                station("{\"last_measure_at\":1700000000}").formatLastUpdate());
    }

    @Test
    public void storedStationListIsReadAndFiltered() throws Exception {
        // Of the four entries, one is a bare string. The expected size of 3 shows that the string
        // entry is skipped.
        store("weather", weather(GENERIC_STATION, "{\"id\":8,\"source\":2,\"link\":{}}", "{\"id\":9,\"source\":4,\"link\":{}}", "\"broken\""));
        assertEquals(3, PublicStationUtils.getPublicStationList(app()).size());
        // Filtering the linked stations by source 2 puts id 8 first.
        assertEquals(8, PublicStationUtils.filterLinkedStationListBySource(PublicStationUtils.getPublicStationList(app()), 2).get(0).getId());
        // Filtering for unlinked stations keeps id 7, the only entry without a link.
        assertEquals(7, PublicStationUtils.filterUnlinkedStationList(PublicStationUtils.getPublicStationList(app())).get(0).getId());

        // A stationList that is an object rather than an array gives an empty list instead of an
        // exception.
        store("weather", "{\"stationList\":{}}");
        assertEquals(0, PublicStationUtils.getPublicStationList(app()).size());
    }
}
