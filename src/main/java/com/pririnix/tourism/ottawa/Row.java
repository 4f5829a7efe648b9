package com.pririnix.tourism.ottawa;

import android.view.View;

/**
 * A list entry that builds its own view, letting one adapter mix row layouts.
 */
public interface Row {

    /**
     * Returns the view for this row, recycling if possible.
     */
    View getView(View convertView, int position);

    /**
     * Returns the view type for this row.
     */
    int getViewType();
}
