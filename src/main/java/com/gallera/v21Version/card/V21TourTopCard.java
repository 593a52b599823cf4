/*
 * Fills the header card of the on-sale list with a grid of category entries parsed from a JSON
 * array, plus a "look more" link. Tapping a grid entry opens TourAndCruiseListActivity with that
 * entry's name and value and the shared route type. "Look more" opens V21MoreDestinationActivity
 * with the route name, tag type and route type, all read from static fields on
 * NewProductHomeFragment.
 */
package com.gallera.v21Version.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseCard;
import com.gallera.newfilter.adapter.TourFilterGridItemAdapter;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.activity.V21MoreDestinationActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 在售列表-top卡片
 */
public class V21TourTopCard extends BaseCard {
    private NoScrollGridView one_grid;
    private TourFilterGridItemAdapter adapter;
    private JSONArray datas;
    private CusFntTextView look_more;

    @Override
    public int getLayoutId() {
        return R.layout.v21_hone_top_card;
    }

    @Override
    protected void initView(View root) {
        one_grid = root.findViewById(R.id.one_grid);
        look_more = root.findViewById(R.id.look_more);
    }

    @Override
    public void initData(Object data, int position) throws Exception {
        // A parse failure propagates out, because initData declares throws Exception. An empty
        // array skips setting the adapter and the grid listener, so the grid keeps whatever was
        // set before.
        datas = new JSONArray(data.toString());
        if (datas != null && datas.length() > 0) {
            adapter = new TourFilterGridItemAdapter(datas, context);
            one_grid.setAdapter(adapter);
            one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, TourAndCruiseListActivity.class);
                    try {
                        // Here position is the tapped grid index, not the card's position. If
                        // reading the entry fails, the activity still starts without these extras.
                        intent.putExtra("route_type_name", datas.getJSONObject(position).optString("name"));
                        intent.putExtra("route_type", NewProductHomeFragment.route_type);
                        intent.putExtra("classify_id", datas.getJSONObject(position).optString("value"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                }
            });
        }

        look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, V21MoreDestinationActivity.class);
                intent.putExtra("route_type_name", NewProductHomeFragment.route_type_name);
                intent.putExtra("tag_type", NewProductHomeFragment.tag_type);
                // The route type is passed under the product_type key for this screen.
                intent.putExtra("product_type", NewProductHomeFragment.route_type);
                context.startActivity(intent);
            }
        });
    }
}
