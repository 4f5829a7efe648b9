/*
 * Row kinds whose ordinals getViewType returns as view-type numbers.
 */
package com.pririnix.tourism.ottawa;

public enum RowType {
    HEADER_ROW,
    HOTEL_ROW,
    GALLERY_ROW,
    ROOMROW_ROW,
    FIVTH_ROW,
    SIXTH_ROW,
    SEVENTH_ROW,
    EIGHTH_ROW;
}
