/*
 * Draws the generic weather station widget at several widths and checks its content and its error
 * states. placeConfigured stores the public station fixture, a billing state and user units, then
 * places a widget. It saves a config for station 7 with VIS as the main metric and T, U, SLP after
 * it. Each test reads the widget's view back after resizing it.
 */
package com.weldenia.smartmixin.widgets.weather;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.utils.generic_station.PublicStationUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationWidgetTest {

    private int placeConfigured(String billing) throws Exception {
        // The user units set T and DISTANCE to 1, which the assertions show as °F and miles.
        store("weather", weather(GENERIC_STATION), "billing", billing,
                "userPreference", "{\"units\":{\"T\":1,\"DISTANCE\":1}}");
        int id = place(StationWidget.class);
        StationWidgetConfigureActivity.savePref(app(), id, new StationWidgetConfig(
                PublicStationUtils.getStationFromId(app(), 7),
                new ArrayList<>(Arrays.asList("VIS", "T", "U", "SLP")), false));
        return id;
    }

    @Test
    public void showsStationAndMainMetricThenMoreMetricsAsWidthGrows() throws Exception {
        int id = placeConfigured(PREMIUM);

        View widget = resize(id, 110);
        assertEquals("Bron", text(widget, R.id.appwidget_text));
        assertEquals("22:13", text(widget, R.id.appwidget_lastUpdate));
        View main = metrics(widget).getChildAt(0);
        // 12 km of visibility in miles, the user's distance unit.
        assertEquals("7.5", text(main, R.id.value));
        assertEquals("mi", text(main, R.id.unit));
        // At the narrowest width no refresh button is drawn; one is expected once the widget is
        // widened below.
        assertNull(widget.findViewById(R.id.refreshButton));

        // 110, 180, 250, 320 dp and wider: 1, 2, 3, 4 and 5 cells.
        int[] widths = {180, 250, 320, 400};
        int[] shown = {1, 2, 3, 4};
        for (int i = 0; i < widths.length; i++) {
            widget = resize(id, widths[i]);
            // The message carries the width, so a failure shows which size broke.
            assertEquals(widths[i] + " dp", shown[i], metrics(widget).getChildCount());
        }
        assertNotNull(widget.findViewById(R.id.refreshButton));
        // Cells 1 to 3 follow the saved order T, U, SLP: temperature in °F from the user's units,
        // then humidity in %, then pressure.
        View temperature = metrics(widget).getChildAt(1);
        assertEquals("70.5", text(temperature, R.id.value));
        assertEquals("°F", text(temperature, R.id.unit));
        assertEquals("%", text(metrics(widget).getChildAt(2), R.id.unit));
        assertEquals("1013.2", text(metrics(widget).getChildAt(3), R.id.value));
    }

    @Test
    public void withoutSavedStationShowsNoAccessReason() throws Exception {
        // No config is saved for this widget, so it has no station and shows the no-access reason.
        store("weather", weather(GENERIC_STATION), "billing", PREMIUM);
        View widget = resize(place(StationWidget.class), 250);
        assertEquals(app().getString(R.string.weather_widget_noAccessToStation), text(widget, R.id.appwidget_error_reason));
    }

    @Test
    public void unpaidUserSeesNotPremiumReason() throws Exception {
        // A config is saved, but unpaid billing makes the widget show the not-premium reason.
        View widget = resize(placeConfigured(UNPAID), 250);
        assertEquals(app().getString(R.string.weather_widget_notPremium), text(widget, R.id.appwidget_error_reason));
    }
}
