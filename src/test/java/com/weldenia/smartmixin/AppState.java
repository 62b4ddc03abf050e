/*
 * Shared Robolectric fixture. store writes one "persist:root" row into React Native async
 * storage's table, and the JSON constants and the weather and netatmo builders shape that row's
 * entries. place, configure, resize and view drive the shadow AppWidgetManager. Widget updates and
 * broadcasts run on the paused main looper, so each helper that posts work runs idle before any
 * view is read back.
 */
package com.weldenia.smartmixin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;

import io.sentry.Sentry;
import io.sentry.SentryEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: writes the state the app's JavaScript keeps in async storage, places and resizes
 * widgets as a home screen does, and reads what they show.
 */
public final class AppState {
    /**
     * billingStatus 1 counts as premium and 0 does not, as StoredStateTest checks case by case.
     */
    public static final String PREMIUM = "{\"billingStatus\":1}";
    public static final String UNPAID = "{\"billingStatus\":0}";
    /**
     * InfoSharingModuleTest reads id 7 and uid "st7" back from the widget config, and renames
     * "Bron" to see a redraw.
     */
    public static final String GENERIC_STATION = "{\"id\":7,\"uid\":\"st7\",\"name\":\"Bron\",\"source\":0,"
            + "\"timezone\":\"UTC\",\"last_measure_at\":1700000000,\"available_measures\":[\"VIS\",\"T\",\"U\",\"SLP\"],"
            + "\"last_measure\":{\"T\":21.4,\"T_TREND\":\"up\",\"U\":64.5,\"SLP\":1013.2,\"VIS\":12}}";
    /**
     * One Netatmo device with one module. Its "_id" is what the Netatmo widget config reports as
     * "station".
     */
    public static final String NETATMO_STATION = "{\"_id\":\"70:ee\",\"home_name\":\"Home\",\"last_status_store\":1700000000,"
            + "\"place\":{\"city\":\"Lyon\",\"country\":\"FR\",\"timezone\":\"UTC\"},"
            + "\"dashboard_data\":{\"Temperature\":20.5,\"temp_trend\":\"down\",\"Humidity\":40,\"Noise\":35,\"CO2\":600,\"Pressure\":1015.1},"
            + "\"modules\":[{\"_id\":\"02:00\",\"type\":\"NAModule1\",\"module_name\":\"Garden\","
            + "\"dashboard_data\":{\"Temperature\":-3.5,\"Humidity\":91}}]}";
    /**
     * The token is an object, which StoredStateTest shows is what User.isLoggedIn needs.
     */
    public static final String LOGGED_IN_USER = "{\"token\":{\"access\":\"t\"},\"profile\":{\"units\":{\"T\":0}}}";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores "persist:root" with each entry as JSON text, given as key, JSON, key, JSON... */
    public static void store(String... keysAndJson) throws JSONException {
        JSONObject root = new JSONObject();
        // Arguments come in pairs. With an odd count the last i + 1 is past the end, and the call
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndJson.length; i += 2) {
            // Each value is put as a string, so the JSON is nested as text. For example,
            // store("billing", PREMIUM) stores {"billing":"{\"billingStatus\":1}"}.
            root.put(keysAndJson[i], keysAndJson[i + 1]);
        }
        // INSERT OR REPLACE on the single key "persist:root" replaces the whole root on every
        // call. A test that re-stores must pass every entry again, as InfoSharingModuleTest does
        // with billing.
        ReactDatabaseSupplier.getInstance(app()).get().execSQL("INSERT OR REPLACE INTO catalystLocalStorage (key, value) VALUES (?, ?)",
                new Object[] {"persist:root", root.toString()});
    }

    public static String weather(String... stations) {
        // Wraps raw station JSON in a stationList array. weather() gives {"stationList":[]}, and
        // "\"broken\"" is passed through as a bare string.
        return "{\"stationList\":[" + String.join(",", stations) + "]}";
    }

    public static String netatmo(String... devices) throws JSONException {
        // The account object is turned into a JSON string here.
        String account = new JSONObject().put("extra_data",
                new JSONObject("{\"devices\":[" + String.join(",", devices) + "]}")).toString();
        // link is also stored as a string, so a reader parses link, then account, before it
        // reaches extra_data.devices.
        return new JSONObject().put("link", new JSONObject().put("account", account).toString()).toString();
    }

    public static int place(Class<? extends AppWidgetProvider> provider) {
        // Returns the new widget id that every other helper takes. R.layout.weather_widget_s is
        // the layout the shadow manager starts the widget with.
        return shadowOf(manager()).createWidget(provider, R.layout.weather_widget_s);
    }

    /** Gives the widget a new width, as the home screen does, and returns what it then shows. */
    public static View resize(int widgetId, int minWidth) {
        Bundle options = new Bundle();
        // Only the minimum width is set.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        // The options are both stored on the manager and carried in the broadcast below, so a
        // provider reading either source sees the new width.
        manager().updateAppWidgetOptions(widgetId, options);
        // setClass with the provider's own class delivers the broadcast directly to the provider
        // that owns this widget id.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setClass(app(), shadowOf(manager()).getAppWidgetProviderFor(widgetId).getClass())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        return view(widgetId);
    }

    public static View view(int widgetId) {
        // Running queued main-looper work first lets pending widget updates land before the view
        // is read.
        idle();
        return shadowOf(manager()).getViewFor(widgetId);
    }

    /** Opens the configure screen for the widget, presses its button and returns the screen. */
    public static <T extends Activity> T configure(Class<T> screen, int widgetId) {
        // setup() takes the activity through create, start, resume and visible, with the widget id
        // extra a launcher's configure intent carries.
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        idle();
        // The idle before the click lets work posted during startup run. The idle after it lets
        // work posted by the click run, before the screen is returned.
        controller.get().findViewById(R.id.add_button).performClick();
        idle();
        return controller.get();
    }

    public static String text(View view, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if there is no view with that id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static ViewGroup metrics(View widget) {
        return widget.findViewById(R.id.metricContainer);
    }

    public static JobInfo job(String taskId) {
        // Jobs are found under taskId.hashCode(). The tests rely on this id to see what the
        // refresh and upgrade paths scheduled, and the result is null when nothing is pending.
        return app().getSystemService(JobScheduler.class).getPendingJob(taskId.hashCode());
    }

    /** Collects what the app reports to Sentry from now on; nothing is sent. */
    public static List<SentryEvent> reports() {
        List<SentryEvent> events = new ArrayList<>();
        // The hook records each event and returns null, and Sentry drops an event for which
        // beforeSend returns null. Setting it replaces any hook already on the current options.
        Sentry.getCurrentScopes().getOptions().setBeforeSend((event, hint) -> {
            events.add(event);
            return null;
        });
        return events;
    }

    public static void idle() {
        // Runs everything queued on the paused main looper, including broadcasts the helpers sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AppWidgetManager manager() {
        // shadowOf on this manager reaches Robolectric's widget state: created widgets, their
        // providers and their views.
        return AppWidgetManager.getInstance(app());
    }
}
