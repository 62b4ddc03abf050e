/*
 * Fills spinner rows with localized labels for metric keys such as "co2" or "day_rain". getView
 * and getDropDownView both go through formatView and differ only in the row layout.
 * initializeWithConfig swaps in a new key list and reselects the key chosen before.
 */
package com.weldenia.smartmixin.widgets.netatmo_weather.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldenia.smartmixin.R;

import java.util.ArrayList;

public class MetricAdapter extends ArrayAdapter<String> {
    /**
     * Kept as an Activity rather than a plain Context because formatView needs its
     * getLayoutInflater.
     */
    private final Activity context;
    ArrayList<String> data = null;

    public MetricAdapter(Activity context, int resource, ArrayList<String> data) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
    }

    public View formatView(int position, View convertView, ViewGroup parent, int layout_id) {
        View view;

        // A recycled row is reused as it is, since only its text is rewritten below; a new row is
        // inflated only when the list passes none.
        if (convertView == null) {
            LayoutInflater inflater = this.context.getLayoutInflater();
            view = inflater.inflate(layout_id, parent, false);
        } else {
            view = convertView;
        }

        // Reads the key from the data field directly, not through getItem.
        String metric = (String) this.data.get(position);
        if (metric != null) {
            TextView textView = view.findViewById(android.R.id.text1);
            if (textView != null) {
                // Stays empty when the key matches no case, so an unknown key shows a blank row
                // instead of the raw key.
                String metricText = "";

                switch (metric) {
                    case "co2":
                        metricText = this.context.getResources().getString(R.string.co2);
                        break;
                    case "pressure":
                        metricText = this.context.getResources().getString(R.string.pressure);
                        break;
                    case "noise":
                        metricText = this.context.getResources().getString(R.string.noise);
                        break;
                    case "temperature":
                        metricText = this.context.getResources().getString(R.string.temperature);
                        break;
                    case "humidity":
                        metricText = this.context.getResources().getString(R.string.humidity);
                        break;
                    case "hour_rain":
                        metricText = this.context.getResources().getString(R.string.hour_rain);
                        break;
                    case "wind_speed":
                        metricText = this.context.getResources().getString(R.string.wind_speed);
                        break;
                    case "gust_speed":
                        metricText = this.context.getResources().getString(R.string.gust_speed);
                        break;
                    // The key "day_rain" maps to the string resource named today_rain, the only
                    // case whose resource name differs from its key.
                    case "day_rain":
                        metricText = this.context.getResources().getString(R.string.today_rain);
                        break;
                    case "last_rain":
                        metricText = this.context.getResources().getString(R.string.last_rain);
                        break;
                }

                textView.setText(metricText);
            }
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.formatView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.formatView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    /**
     * Clears the adapter and adds the given keys, then selects currentMetric through the inherited
     * getPosition, which compares with equals; a key that is absent yields -1.
     */
    public void initializeWithConfig(ArrayList<String> data, String currentMetric, Spinner spinner) {
        this.clear();
        this.addAll(data);

        // Set to previous position
        spinner.setSelection(this.getPosition(currentMetric));

        // Notify any registered observers that the data set has changed.
        this.notifyDataSetChanged();
    }
}
