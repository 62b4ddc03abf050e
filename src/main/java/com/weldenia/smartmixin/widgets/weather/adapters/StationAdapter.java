/*
 * Backs a spinner of stations in which some entries are section headers. getView and
 * getDropDownView both build rows through formatView; only the dropdown gives header entries a
 * separate section-header layout. Header entries are reported as disabled so they cannot be
 * picked. Positions are found by station id, not by object equality.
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
import com.weldenia.smartmixin.utils.generic_station.models.Station;

import java.util.ArrayList;

public class StationAdapter extends ArrayAdapter<Station> {

    private final Activity context;
    ArrayList<Station> data;

    public StationAdapter(Activity contextIn, int textViewResourceId, ArrayList<Station> objects) {
        super(contextIn, textViewResourceId, objects);
        this.context = contextIn;
        this.data = objects;
    }

    /**
     * Builds a fresh list of station ids in adapter order on every call, for getPosition to
     * search.
     */
    private ArrayList<Integer> getIdList() {
        ArrayList<Integer> data_id = new ArrayList<>();
        for (int i = 0; i < data.size(); i++ ) {
            data_id.add(data.get(i).getId());
        }
        return data_id;
    }

    public View formatView(int position, View convertView, ViewGroup parent, int res) {
        // A new row is inflated on every call and convertView is ignored, so a header-layout view
        // is never refilled as a normal row or the other way round.
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(res, parent, false);
        Station station = data.get(position);

        if (station != null) {
            TextView hostNameView = rowView.findViewById(android.R.id.text1);
            // Each layout passed in must contain a text1 view, since the lookup result is used
            // without a null check.
            hostNameView.setText(station.getName());
        }
        return rowView;
    }

    @Override
    public View getDropDownView(int position , View convertView, ViewGroup parent){
        Station station = data.get(position);
        int layoutResource = android.R.layout.simple_spinner_dropdown_item;

        // Section headers use their own layout
        if (station != null && station.isHeader()) {
            layoutResource = R.layout.dropdown_section_header;
        }

        return formatView(position, convertView, parent, layoutResource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return formatView(position, convertView, parent, R.layout.widget_spinner);
    }

    public void initializeWithConfig(Station config, Spinner spinner) {

        // setting default spinner position
        spinner.setSelection(this.getPosition(config));
        // Tags the spinner once its default selection has been applied.
        spinner.setTag("spinner_init");
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, which disables the headers.
        return false;
    }

    public boolean isEnabled(int position) {
        Station station = data.get(position);
        // Every entry must be non-null, since isHeader is called on it directly.
        return !station.isHeader();
    }

    @Override
    public int getPosition(Station station) {
        // Matches by id: for station ids 3, 7 and 9, a station with id 7 gives position 1, and an
        // unknown id gives -1. The station passed in must be non-null.
        return getIdList().indexOf(station.getId());
    }
}
