/*
 * Shows stations by name in a spinner. Unlike the other adapters, initializeWithConfig does not
 * replace the list: it only selects the saved station within the list given at construction and
 * then tags the spinner.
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
import com.weldenia.smartmixin.utils.netatmo.models.Station;

import java.util.ArrayList;

public class StationAdapter extends ArrayAdapter<Station> {
    private final Activity context;
    ArrayList<Station> data = null;

    public StationAdapter(Activity context, int resource, ArrayList<Station> data) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
    }

    private ArrayList<String> getIdList() {
        ArrayList<String> list_id = new ArrayList<String>();
        for (int i = 0; i < this.data.size(); i++) {
            list_id.add(this.data.get(i).getId());
        }
        return list_id;
    }

    /**
     * The layout, inflated or recycled, must hold a TextView with id text1, since the lookup
     * result is cast and used without a check.
     */
    public View formatView(int position, View convertView, ViewGroup parent, int layout_id) {
        View view;

        if (convertView == null) {
            LayoutInflater inflater = this.context.getLayoutInflater();
            view = inflater.inflate(layout_id, parent, false);
        } else {
            view = convertView;
        }

        Station station = this.data.get(position);
        if (station != null) {
            ((TextView) view.findViewById(android.R.id.text1)).setText(station.getName());
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.formatView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses widget_spinner and the dropdown uses the platform row, as in the
        // module-metric adapter.
        return this.formatView(position, convertView, parent, R.layout.widget_spinner);
    }

    public void initializeWithConfig(Station currentStation, Spinner spinner) {
        // Set to previous position
        spinner.setSelection(this.getPosition(currentStation));

        // Safe init
        spinner.setTag("spinner_init");
    }

    /**
     * Matches by station id through a list rebuilt on each call, so a new Station object carrying
     * a saved id still finds its row; no match gives -1.
     */
    @Override
    public int getPosition(Station station) {
        return this.getIdList().indexOf(station.getId());
    }
}
