/*
 * Supplies the navigation drawer's rows from two parallel arrays, so position i shows title[i]
 * beside the icon resource icon[i]. The list takes its size from the titles, calls getView for
 * each row it shows, and uses the position both as the item id and, through getItem, to hand back
 * the title string.
 */
package com.zalbedor.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Navigation drawer rows: each title with the icon at the same index.
 */
public class MenuListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] title;
    private final int[] icon;

    public MenuListAdapter(Context context, String[] title, int[] icon) {
        this.context = context;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public int getCount() {
        // The icon array must be at least this long, or getView throws for the positions past its
        // end.
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return title[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the list view adds the row itself.
        View rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.title);
        ImageView imageview = (ImageView) rowView.findViewById(R.id.icon);
        textView.setText(title[position]);
        imageview.setImageResource(icon[position]);
        return rowView;
    }
}
