/*
 * Lists module and metric pairs in a spinner, each row reading "module label - metric name", where
 * the module label is the module's name or, if that is null, its formatted type. Rows are matched
 * by getUniqueId. initializeFresh selects the first entry and initializeWithConfig restores a
 * saved choice, and both tag the spinner once they are done.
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
import com.weldenia.smartmixin.utils.netatmo.models.ModuleMetric;

import java.util.ArrayList;

public class ModuleMetricAdapter extends ArrayAdapter<ModuleMetric> {
    private final Activity context;
    ArrayList<ModuleMetric> data = null;

    public ModuleMetricAdapter(Activity context, int resource, ArrayList<ModuleMetric> data) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
    }

    /**
     * Built from data on each call, one unique id per entry in the same order, so an index here is
     * an adapter position.
     */
    private ArrayList<String> getIdList() {
        ArrayList<String> list_id = new ArrayList<String>();
        for (int i = 0; i < this.data.size(); i++) {
            list_id.add(this.data.get(i).getUniqueId());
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

        ModuleMetric moduleMetric = this.data.get(position);
        if (moduleMetric != null) {
            TextView textView = view.findViewById(android.R.id.text1);
            String moduleName = moduleMetric.getModule().getName();

            // For example, a module named "Garden" with a metric named "Temperature" gives "Garden
            // - Temperature".
            textView.setText((moduleName == null ? moduleMetric.getModule().formatType(this.context) : moduleName) + " - " + moduleMetric.getMetricName(this.context));
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.formatView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses the app's widget_spinner layout, while the open list keeps the
        // platform dropdown row.
        return this.formatView(position, convertView, parent, R.layout.widget_spinner);
    }

    /**
     * Used when there is no saved choice: it always selects position 0, the first entry.
     */
    public void initializeFresh(ArrayList<ModuleMetric> data, Spinner spinner) {
        this.clear();
        this.addAll(data);

        // Set default position
        spinner.setSelection(0);

        // Notify any registered observers that the data set has changed.
        this.notifyDataSetChanged();

        // Safe init
        spinner.setTag("spinner_init");
    }

    public void initializeWithConfig(ArrayList<ModuleMetric> data, ModuleMetric currentModuleMetric, Spinner spinner) {
        this.clear();
        this.addAll(data);

        // Set to previous position
        spinner.setSelection(this.getPosition(currentModuleMetric));

        // Notify any registered observers that the data set has changed.
        this.notifyDataSetChanged();

        // Safe init
        spinner.setTag("spinner_init");
    }

    @Override
    public int getPosition(ModuleMetric moduleMetric) {
        // indexOf gives -1 when no entry has this unique id; a null argument throws.
        return this.getIdList().indexOf(moduleMetric.getUniqueId());
    }
}
