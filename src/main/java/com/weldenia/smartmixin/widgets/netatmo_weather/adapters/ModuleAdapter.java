/*
 * Shows modules in a spinner, labeling each by its name or, when the name is null, by its
 * formatted type. Positions are found by module id rather than by object identity, so a Module
 * object rebuilt from new data still selects its matching row.
 */
package com.weldenia.smartmixin.widgets.netatmo_weather.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldenia.smartmixin.utils.netatmo.models.Module;

import java.util.ArrayList;

public class ModuleAdapter extends ArrayAdapter<Module> {
    private final Activity context;
    ArrayList<Module> data = null;

    public ModuleAdapter(Activity context, int resource, ArrayList<Module> data) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
    }

    /**
     * Rebuilt from data on each call, one id per entry in the same order, so an index into it is
     * an adapter position.
     */
    private ArrayList<String> getIdList() {
        ArrayList<String> list_id = new ArrayList<String>();
        for (int i = 0; i < this.data.size(); i++) {
            list_id.add(this.data.get(i).getId());
        }
        return list_id;
    }

    public View formatView(int position, View convertView, ViewGroup parent, int layout_id) {
        View view;

        if (convertView == null) {
            LayoutInflater inflater = this.context.getLayoutInflater();
            view = inflater.inflate(layout_id, parent, false);
        } else {
            view = convertView;
        }

        Module module = this.data.get(position);
        if (module != null) {
            TextView textView = view.findViewById(android.R.id.text1);
            if (textView != null) {
                String moduleName = module.getName();
                // A module with a null name shows the text from formatType instead, so no row is
                // left blank for an unnamed module.
                textView.setText(moduleName == null ? module.formatType(this.context) : moduleName);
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
     * Replaces the entries, selects currentModule by id, notifies observers, and only then tags
     * the spinner, so the tag is set after the list and selection are in place.
     */
    public void initializeWithConfig(ArrayList<Module> data, Module currentModule, Spinner spinner) {
        this.clear();
        this.addAll(data);

        // Set to previous position
        spinner.setSelection(this.getPosition(currentModule));

        // Notify any registered observers that the data set has changed.
        this.notifyDataSetChanged();

        // Safe init
        spinner.setTag("spinner_init");
    }

    /**
     * Two distinct Module objects with the same id count as the same row; no match gives -1, and a
     * null module throws.
     */
    @Override
    public int getPosition(Module module) {
        return this.getIdList().indexOf(module.getId());
    }
}
