/*
 * Renders one tour category entry in the shared filter-card layout from its "name", "color",
 * "child", "value" and "level" fields. The static TourFilterFragment.is_show_hot flag, set while
 * that fragment parses a first page, decides which list position gets the top separator. With
 * children present, the grid and "look more" both launch TourListActivity with route and classify
 * extras. Without them, an empty-state message is shown instead.
 */
package com.gallera.newfilter.card;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.gallera.base.BaseCard;
import com.gallera.newfilter.adapter.TourFilterGridItemAdapter;
import com.gallera.newfilter.fragment.TourFilterFragment;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourFilterCard extends BaseCard {
    private NoScrollGridView one_grid;
    private TourFilterGridItemAdapter adapter;
    private CusFntTextView look_more,title,title_line,no_date_txt;
    private View top_line;
    private RelativeLayout no_date_lay;
    /**
     * Holds the child array from the latest initData; the click listener reads it at click time
     * rather than capturing it.
     */
    private JSONArray datas;
    @Override
    public int getLayoutId() {
        return R.layout.new_filter_card;
    }

    @Override
    protected void initView(View view) {
        one_grid = (NoScrollGridView) view.findViewById(R.id.one_grid);
        look_more = (CusFntTextView) view.findViewById(R.id.look_more);
        title = (CusFntTextView) view.findViewById(R.id.title);
        title_line = (CusFntTextView) view.findViewById(R.id.title_line);
        no_date_lay = (RelativeLayout) view.findViewById(R.id.no_date_lays);
        no_date_txt = (CusFntTextView) view.findViewById(R.id.no_date_txt);
        top_line = (View) view.findViewById(R.id.top_line);
    }

    @Override
    public void initData(Object data, int position) throws Exception {
        // The data goes through toString and is re-parsed. Input that is not a JSON object throws
        // JSONException out of this method.
        final JSONObject obj = new JSONObject(data.toString());
        // Position 0 holds the hot array whenever one was kept, so the first real category is at
        // position 1. Otherwise it is at position 0, and only that card shows the line.
        if(TourFilterFragment.is_show_hot){
            if(position == 1){
                top_line.setVisibility(View.VISIBLE);
            }else{
                top_line.setVisibility(View.GONE);
            }

        }else{
            if(position == 0){
                top_line.setVisibility(View.VISIBLE);
            }else{
                top_line.setVisibility(View.GONE);
            }
        }
        title.setText(obj.optString("name"));
        // optString returns an empty string for a missing "color", and parseColor throws
        // IllegalArgumentException on it. The exception is not caught here.
        title.setTextColor(Color.parseColor(obj.optString("color")));
        title_line.setBackgroundColor(Color.parseColor(obj.optString("color")));
        datas = obj.optJSONArray("child");
        // Both null and an empty array count as "no children" and fall to the else branch.
        if(datas != null && datas.length() > 0){
            no_date_lay.setVisibility(View.GONE);
            one_grid.setVisibility(View.VISIBLE);
            look_more.setVisibility(View.VISIBLE);
            // A fresh adapter per bind keeps a reused card from showing stale children.
            adapter = new TourFilterGridItemAdapter(datas,context);
            one_grid.setAdapter(adapter);
            one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context,TourListActivity.class);
                    try {
                        // A non-object child entry makes getJSONObject throw. The catch only logs
                        // it, and startActivity still runs with the extras set before the failure.
                        intent.putExtra("route_type_name", datas.getJSONObject(position).optString("name"));
                        intent.putExtra("route_type",NewProductHomeFragment.route_type);
                        intent.putExtra("tag_type",NewProductHomeFragment.tag_type);
                        intent.putExtra("classify_id", datas.getJSONObject(position).optString("value"));
                        intent.putExtra("classify_level", datas.getJSONObject(position).optString("level"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                }
            });
            look_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,TourListActivity.class);
                    // The category's own name, value and level are sent, so the list covers the
                    // whole category rather than one child.
                    intent.putExtra("route_type_name", obj.optString("name"));
                    intent.putExtra("route_type",NewProductHomeFragment.route_type);
                    intent.putExtra("tag_type",NewProductHomeFragment.tag_type);
                    intent.putExtra("classify_id", obj.optString("value"));
                    intent.putExtra("classify_level", obj.optString("level"));
                    context.startActivity(intent);
                }
            });
        }else{
            no_date_lay.setVisibility(View.VISIBLE);
            look_more.setVisibility(View.GONE);
            one_grid.setVisibility(View.GONE);
            // Same empty-state text as the cruise card, with the category name inserted between
            // the fixed parts.
            no_date_txt.setText("暂无"+obj.optString("name")+"产品，国内游同样精彩吆!");
        }

    }


}
