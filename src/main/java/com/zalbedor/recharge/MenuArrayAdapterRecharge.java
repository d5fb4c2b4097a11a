/*
 * Grid adapter whose cells show only an image. Cell n shows the image resource at index n of the
 * image array, and values only sets the item count through ArrayAdapter.
 */
package com.zalbedor.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class MenuArrayAdapterRecharge extends ArrayAdapter<String>{
    private final Context context;
    private final String[] values;
    private final Integer[] valuesimages;

    /**
     * The item count comes from values while getView indexes the image array by position. So
     * mThumbIdsfinal needs at least as many entries as values, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    public MenuArrayAdapterRecharge(Context context, String[] values, Integer[] mThumbIdsfinal){
        super(context, R.layout.gridview_row, values);
        this.context = context;
        this.values = values;
        this.valuesimages=mThumbIdsfinal;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.gridview_row, parent, false);
        ImageView imageview=(ImageView) rowView.findViewById(R.id.imageViewrecharge);

        imageview.setImageResource(valuesimages[position]);
        return rowView;
}
}
