/*
 * Grid adapter that builds one cell per string, with that string as the label. When gate is empty,
 * each cell also shows the image resource at the same index. When gate is non-empty, the image is
 * hidden and the label grows to 18sp, which gives a text-only grid.
 */
package com.zalbedor.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] values;
    private final Integer[] valuesimages;
    private final String gate;

    /**
     * values and mThumbIdsfinal are paired by position. When gatenumber is empty, mThumbIdsfinal
     * needs at least as many entries as values. gatenumber must not be null, because getView calls
     * equalsIgnoreCase on it.
     */
    public MenuArrayAdapter(Context context, String[] values, Integer[] mThumbIdsfinal, String gatenumber) {
        super(context, R.layout.homegridview_row, values);
        this.context = context;
        this.values = values;
        this.valuesimages = mThumbIdsfinal;
        this.gate = gatenumber;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.homegridview_row, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.textViewgrid);
        ImageView imageview = (ImageView) rowView.findViewById(R.id.imageViewrecharge);
        // A null label is shown as empty text rather than passed to setText.
        if (values[position] != null)
            textView.setText(values[position]);
        else
            textView.setText("");

        if (gate.equalsIgnoreCase(""))
            imageview.setImageResource(valuesimages[position]);
        else {
            imageview.setVisibility(View.GONE);
            textView.setTextSize(18);
        }
        return rowView;
    }
}
