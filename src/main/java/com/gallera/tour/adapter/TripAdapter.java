/*
 * Renders a JSONArray of day-by-day itinerary entries as timeline rows, each with meal and hotel
 * lines and, in detail mode, up to two thumbnails that open a full-screen image pager when tapped.
 * Callers swap in data and the detail flag through setData, and getView reads both for every row.
 * getView reuses a ViewHolder kept in each row's tag. Each thumbnail carries its row position as a
 * tag keyed by its own view id, which onClick reads back to find that day's images.
 */
package com.gallera.tour.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.widget.imagepager.ImagePagerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater = null;
    /**
     * Starts as an empty array so getCount returns 0 before setData is called; setData replaces
     * this reference with the caller's array.
     */
    private JSONArray trips;
    private Context context;
    /**
     * Applies to every row: true shows the description and images, false gives a compact row with
     * a one-line ellipsized title and no description or images.
     */
    private boolean isTripDetails;

    public TripAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        trips = new JSONArray();
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows against the new array and flag.
     */
    public void setData(JSONArray trips, boolean isTripDetails) {
        this.trips = trips;
        this.isTripDetails = isTripDetails;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return trips.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the position is outside the array, because the JSONException is caught
        // here.
        Object obj = null;
        try {
            obj = trips.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder;
            View view;
            // Views are looked up and click listeners attached only when a new row is inflated;
            // recycled rows get their holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.tour_trip_adapter, null);
                viewHolder.dotImg = (ImageView) view.findViewById(R.id.tour_dot_img);
                viewHolder.helpLine = (TextView) view.findViewById(R.id.help_line);
                viewHolder.lineView = (TextView) view.findViewById(R.id.line_view);
                viewHolder.tourDay = (TextView) view.findViewById(R.id.tour_day);
                viewHolder.tourTitle = (TextView) view.findViewById(R.id.tour_title);
                viewHolder.hotelLayout = view.findViewById(R.id.hotel_layout);
                viewHolder.hotelName = (TextView) view.findViewById(R.id.hotel_name);
                viewHolder.breakfast = (TextView) view.findViewById(R.id.breakfast_txt);
                viewHolder.lunch = (TextView) view.findViewById(R.id.lunch_txt);
                viewHolder.dinner = (TextView) view.findViewById(R.id.dinner_txt);
                viewHolder.des = (TextView) view.findViewById(R.id.trip_des);
                viewHolder.img_layout = view.findViewById(R.id.img_layout);
                viewHolder.album1 = (ImageView) view.findViewById(R.id.tour_img_1);
                viewHolder.album2 = (ImageView) view.findViewById(R.id.tour_img_2);
                viewHolder.album1.setOnClickListener(this);
                viewHolder.album2.setOnClickListener(this);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            JSONObject item = trips.getJSONObject(position);
            // Re-tagged on every bind because a recycled row still carries its previous position;
            // each tag is keyed by its view's own id so onClick can fetch it with v.getId().
            viewHolder.album1.setTag(R.id.tour_img_1, position);
            viewHolder.album2.setTag(R.id.tour_img_2, position);
            if(isTripDetails){
                JSONArray schedule_images = item.optJSONArray("schedule_images");
                viewHolder.des.setVisibility(View.VISIBLE);
                if (schedule_images != null&&schedule_images.length()>0) {
                    viewHolder.img_layout.setVisibility(View.VISIBLE);
                    String url = schedule_images.getJSONObject(0).optString("picture");
                    ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(url), viewHolder.album1, 4);
                    // Reset on each bind so a recycled row that showed two images hides the second
                    // one when this day has only one; INVISIBLE keeps its space in the layout.
                    viewHolder.album2.setVisibility(View.INVISIBLE);
                    if(schedule_images.length()>1){
                        viewHolder.album2.setVisibility(View.VISIBLE);
                        String url2 = schedule_images.getJSONObject(1).optString("picture");
                        ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(url2), viewHolder.album2, 4);
                    }
                }else{
                    viewHolder.img_layout.setVisibility(View.GONE);
                }

            }else{
                // Compact mode: description limited to two lines and then hidden together with the
                // image area.
                viewHolder.des.setMaxLines(2);
                viewHolder.tourTitle.setMaxLines(1);
                viewHolder.tourTitle.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.img_layout.setVisibility(View.GONE);
                viewHolder.des.setVisibility(View.GONE);
            }

            // Wraps the raw "day" value in the day label, e.g. day "3" becomes 第3天.
            viewHolder.tourDay.setText("第" + item.optString("day") + "天");
            viewHolder.tourTitle.setText(item.optString("title"));
            String room = item.optString("room");
            // The hotel line is shown only when GeneralUtil.strNotNull accepts the room value,
            // otherwise the whole hotel layout is removed.
            if (GeneralUtil.strNotNull(room)) {
                viewHolder.hotelLayout.setVisibility(View.VISIBLE);
                viewHolder.hotelName.setText("酒店：" + room);
            } else {
                viewHolder.hotelLayout.setVisibility(View.GONE);
            }

            String breakfast = item.optString("breakfast");
            // Only the exact string "1" counts as provided; any other value, including a missing
            // key (optString gives ""), shows the self-arranged text. Lunch and dinner follow the
            // same rule.
            if ("1".equals(breakfast)) {
                viewHolder.breakfast.setText("早餐：提供");
            } else {
                viewHolder.breakfast.setText("早餐：自理");
            }

            String lunch = item.optString("lunch");
            if ("1".equals(lunch)) {
                viewHolder.lunch.setText("午餐：提供");
            } else {
                viewHolder.lunch.setText("午餐：自理");
            }

            String dinner = item.optString("dinner");
            if ("1".equals(dinner)) {
                viewHolder.dinner.setText("晚餐：提供");
            } else {
                viewHolder.dinner.setText("晚餐：自理");
            }

            // The activities field is rendered as HTML.
            viewHolder.des.setText(Html.fromHtml(item.optString("activities")));


            // Timeline decoration: the last item hides its connector, the first uses the start marker
            ViewGroup.LayoutParams params = viewHolder.helpLine.getLayoutParams();
            // Only the last row hides its connector line; other rows must set it visible again
            // since a recycled view may have been the last row before.
            if (position == trips.length() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }

            // Rows after the first get the regular dot and an 8dp blue connector; position 0 gets
            // the start marker and a 2dp white one.
            if (position != 0) {

                viewHolder.dotImg.setImageResource(R.drawable.tour_trip_dot);
                params.height = DeviceUtils.dip2px(context, 8);
                viewHolder.helpLine.setBackgroundColor(context.getResources().getColor(R.color.blue));
            } else {
                params.height = DeviceUtils.dip2px(context, 2);
                viewHolder.dotImg.setImageResource(R.drawable.tour_trip_start);
                viewHolder.helpLine.setBackgroundColor(context.getResources().getColor(R.color.white));

            }
            // The height is changed on the params object, so it has to be set back for the view to
            // take the new height.
            viewHolder.helpLine.setLayoutParams(params);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parent;
    }

    @Override
    public void onClick(View v) {
        // The tag was set in getView under the same id, so it holds this row's position.
        int index = (int) v.getTag(v.getId());
        switch (v.getId()) {
            case R.id.tour_img_1:
                // The first argument is which image the pager opens on: tour_img_1 starts at 0,
                // tour_img_2 at 1.
                startImagePagerActivity(0, index);
                break;
            case R.id.tour_img_2:
                startImagePagerActivity(1, index);
                break;
        }
    }

    /**
     * Collects every schedule image of the day, not just the two thumbnails, so the pager can
     * swipe through them all. The activity is started only when the day has a schedule_images
     * array.
     */
    private void startImagePagerActivity(int position, int index) {
        try {
            JSONArray schedule_images = trips.getJSONObject(index).optJSONArray("schedule_images");
            Intent intent = new Intent(context, ImagePagerActivity.class);
            if(schedule_images!=null){
                ArrayList<String> urls = new ArrayList<String>();
                for (int i = 0; i < schedule_images.length(); i++) {
                    String photo = schedule_images.getJSONObject(i).optString("picture");
                    urls.add(GeneralUtil.getImgurl(photo));
                }
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
