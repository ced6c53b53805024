/*
 * Adapts a list of DrawerItem entries to drawer rows, each showing an icon, a title and an
 * optional counter. The adapter keeps the list it was given rather than a copy, so later changes
 * to that list show up once the adapter is told its data changed.
 */
package com.jalletor.video.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletor.video.downloader.R;
import com.jalletor.video.downloader.model.DrawerItem;

import java.util.ArrayList;

public class AppDrawerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DrawerItem> items;

	public AppDrawerAdapter(Context context, ArrayList<DrawerItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	/**
	 * Returns the number of items in the Array List
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the item corresponding to a specific Array List Item number
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Returns the item Id for the list item
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with its item if the list is
		// reordered.
		return position;
	}


    /**
     * Generates the View object that displays the list item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A row is inflated only when no recycled view is offered; otherwise the old row is
        // rebound below.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.app_drawer_list_item, null);
        }
        ImageView imgIcon = (ImageView) row.findViewById(R.id.icon);
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView counter = (TextView) row.findViewById(R.id.counter);
        imgIcon.setImageResource(items.get(position).getIcon());
        title.setText(items.get(position).getTitle());
        // Visibility is set in both branches because a recycled row may still show the counter of
        // the item it held before.
        if (items.get(position).isCounterVisible()) {
        	counter.setText(items.get(position).getCounter());
        	counter.setVisibility(View.VISIBLE);
        } else {
        	counter.setVisibility(View.GONE);
        }

        return row;
    }
}
