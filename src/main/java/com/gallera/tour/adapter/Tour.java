/*
 * Holds one public TextView field, tourDay, and nothing else.
 */
package com.gallera.tour.adapter;

import android.widget.TextView;

class Tour {

    public TextView tourDay;
}
