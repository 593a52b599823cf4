/*
 * Shows one image cell per URL in the list it is given, and a null list counts as empty, giving
 * zero cells. getView reuses a recycled ImageView when one is offered. Otherwise it builds a new
 * one that fills the cell width at a fixed height and is center-cropped. Each cell then has Glide
 * load the URL after it passes through GeneralUtil.getImgurl, with the same default drawable shown
 * while loading and on failure.
 */
package com.gallera.cruise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;

/**
 * Picture grid of an itinerary day or shore excursion: one square-ish thumbnail per image URL.
 */
public class NoScrollGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> imageUrls;

    public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        // Replacing null with an empty list lets getCount, getItem and getView skip null checks.
        this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // The instanceof test also rejects a null convertView, so a fresh view is built on the
        // first layout.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            // The height is 80 dp in pixels: a density of 2.0 gives 160 px and 1.5 gives 120 px.
            int h = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Glide.with(context).load(GeneralUtil.getImgurl(imageUrls.get(position)))
                .placeholder(R.drawable.default_image_s).error(R.drawable.default_image_s).into(imageView);
        return imageView;
    }
}
