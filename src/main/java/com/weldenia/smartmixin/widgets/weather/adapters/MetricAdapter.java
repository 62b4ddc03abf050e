/*
 * Backs a spinner of weather metric codes, showing each code as a localized label. Both the closed
 * spinner row and the dropdown rows go through formatView, each with its own layout. formatView
 * reads the code at the position from the adapter's list, maps it to a string resource and writes
 * it into the layout's text1 view. initializeWithConfig swaps in a new set of codes and selects
 * the configured one.
 */
package com.weldenia.smartmixin.widgets.weather.adapters;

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
     * Activity kept for its layout inflater and for resolving the label string resources.
     */
    private final Activity context;
    ArrayList<String> data;

    public MetricAdapter(Activity contextIn, int textViewResourceId, ArrayList<String> objects) {
        super(contextIn, textViewResourceId, objects);
        this.context = contextIn;
        this.data = objects;
    }

    /**
     * Shared row builder for getView and getDropDownView: res picks the layout, and a recycled
     * convertView is refilled instead of inflated again. A null code, or a layout without text1,
     * leaves the view's text unchanged.
     */
    public View formatView(int position, View convertView, ViewGroup parent, int res) {
        // Inflate the given layout unless a view is being recycled
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Passing parent with attach set to false gives the row the parent's layout params
            // without adding it to the parent; the adapter view adds it itself.
            convertView = inflater.inflate(res, parent, false);
        }
        String name = data.get(position);

        if (name != null) {
            TextView nameView = convertView.findViewById(android.R.id.text1);
            if (nameView != null) {
                // Stays empty for any code the switch does not list, so an unknown code shows a
                // blank row rather than its raw code.
                String text = "";
                switch(name) {
                    case "RR_TODAY":
                        text = context.getResources().getString(R.string.today_rain);
                        break;
                    case "T":
                        text = context.getResources().getString(R.string.temperature);
                        break;
                    case "U":
                        text = context.getResources().getString(R.string.humidity);
                        break;
                    case "DP":
                        text = context.getResources().getString(R.string.dew_point);
                        break;
                    case "FF":
                        text = context.getResources().getString(R.string.wind_speed);
                        break;
                    case "RR":
                        text = context.getResources().getString(R.string.last_rain);
                        break;
                    case "UV":
                        text = context.getResources().getString(R.string.uv);
                        break;
                    case "FXY":
                        text = context.getResources().getString(R.string.gust_speed);
                        break;
                    case "SLP":
                        text = context.getResources().getString(R.string.pressure);
                        break;
                    case "VIS":
                        text = context.getResources().getString(R.string.visibility);
                        break;
                    case "RR_1H":
                        text = context.getResources().getString(R.string.hour_rain);
                        break;
                    case "SOLAR_RADIATION":
                        text = context.getResources().getString(R.string.solar_radiation);
                        break;
                }
                nameView.setText(text);
            }
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position,View convertView,ViewGroup parent) {
        // Dropdown rows use the platform's standard spinner dropdown item layout.
        int layoutResource = android.R.layout.simple_spinner_dropdown_item;
        return formatView(position, convertView, parent, layoutResource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses the app's widget_spinner layout, which must contain a text1 view
        // for a label to appear.
        return formatView(position, convertView, parent, R.layout.widget_spinner);
    }

    /**
     * Replaces all current items with stationData, then selects config by position. getPosition
     * compares with equals, so config must match one entry exactly; if it is absent the position
     * is -1.
     */
    public void initializeWithConfig(ArrayList<String> stationData, String config, Spinner spinner) {
        this.clear();
        this.addAll(stationData);

        // setting default spinner position
        spinner.setSelection(this.getPosition(config));
        // Tells the attached spinner the items changed so it redraws with the new list.
        notifyDataSetChanged();
    }
}
