/*
 * Caches the child views of one itinerary row, so TripAdapter finds them once per inflated row and
 * reuses them through the row's tag when the row is recycled.
 */
package com.gallera.tour.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public TextView dinner;
    public TextView lunch;
    public TextView breakfast;
    public View hotelLayout;
    public TextView hotelName;
    public ImageView dotImg;
    public TextView helpLine;
    public TextView lineView;
    public TextView tourDay;
    public TextView tourTitle;
    public TextView des;
    public ImageView album1;
    public ImageView album2;
    public View img_layout;
}
