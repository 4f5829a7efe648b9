package com.pririnix.tourism.ottawa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of Rows, one per list position, each drawing its own view: what the added LazyAdapter*
 * classes share. Subclasses fill rows from their maps' "id" values.
 */
public abstract class RowAdapter extends BaseAdapter {

	final List<Row> rows = new ArrayList<Row>();

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return rows.get(position).getView(convertView, position);
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).getViewType();
	}

	@Override
	public int getViewTypeCount() {
		return RowType.values().length;
	}
}
