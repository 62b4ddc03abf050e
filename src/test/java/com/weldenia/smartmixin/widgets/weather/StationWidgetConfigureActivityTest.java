/*
 * Exercises the generic weather station widget's configure screen: the station spinner grouped by
 * source, saving a chosen station and its metrics, and the not-premium error. open() starts the
 * activity with a widget id in the AppWidgetManager extra and lets it settle before handing it
 * back. A saved choice is checked three ways: through loadPref, through the widget's drawn title,
 * and through the result code and result intent that the widget host reads.
 */
package com.weldenia.smartmixin.widgets.weather;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.utils.generic_station.models.Station;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationWidgetConfigureActivityTest {
    /**
     * A second station from another source, with a custom name and its own measures, listed beside
     * the shared public station.
     */
    private static final String DAVIS = "{\"id\":3,\"name\":\"Davis\",\"custom_name\":\"Roof\",\"source\":2,\"link\":{},"
            + "\"available_measures\":[\"T\",\"RR_1H\",\"FF\"],\"last_measure\":{\"T\":10}}";

    private StationWidgetConfigureActivity open(int widgetId) {
        StationWidgetConfigureActivity screen = Robolectric.buildActivity(StationWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        idle();
        return screen;
    }

    @Test
    public void listsStationsBySourceAndSavesTheChosenStationAndMetrics() throws Exception {
        store("weather", weather(GENERIC_STATION, DAVIS), "billing", PREMIUM);
        int id = place(StationWidget.class);
        StationWidgetConfigureActivity screen = open(id);

        Spinner stations = screen.findViewById(R.id.station_spinner);
        SpinnerAdapter adapter = stations.getAdapter();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Station) adapter.getItem(i)).getName());
        }
        // Each source gets a header item before its stations, so two stations give four items. The
        // Davis station appears under its custom name, Roof.
        assertEquals(Arrays.asList("Davis Instruments", "Roof", "Public Stations", "Bron"), names);
        assertEquals(app().getString(R.string.addWidget), text(screen.getWindow().getDecorView(), R.id.add_button));

        // Index 3 picks Bron, the public station with id 7, and the screen settles before the
        // metric spinners are used.
        stations.setSelection(3);
        idle();
        Spinner second = screen.findViewById(R.id.secondaryMetric1).findViewById(R.id.spinnerModuleMetric);
        // Only the first secondary metric is changed, to option 1.
        second.setSelection(1);
        screen.findViewById(R.id.add_button).performClick();
        idle();

        StationWidgetConfig saved = StationWidgetConfigureActivity.loadPref(app(), id);
        assertEquals(7, saved.getStation().getId());
        // Slots left alone hold VIS, and the first secondary slot holds T from option 1.
        assertEquals(Arrays.asList("VIS", "T", "VIS", "VIS"), saved.getMetricList());
        assertEquals("Bron", text(view(id), R.id.appwidget_text));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent carries back the widget id the screen was opened with.
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidUserGetsTheErrorScreen() throws Exception {
        // With unpaid billing, the screen shows the not-premium error and leaves the result
        // canceled.
        store("weather", weather(GENERIC_STATION), "billing", UNPAID);
        StationWidgetConfigureActivity screen = open(place(StationWidget.class));
        assertEquals(app().getString(R.string.weather_widget_notPremium),
                text(screen.getWindow().getDecorView(), R.id.weather_widget_config_error));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
