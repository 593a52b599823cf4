/*
 * Shows a fixed "热门航线" heading over a grid of routes parsed from the bound data's text form as a
 * JSON array, plus a "look more" link. Tapping a grid cell opens the tour and cruise list for that
 * route, and the link opens the destination page. Route type, route type name and tag type are
 * read at tap time from static fields on NewProductHomeFragment, so those must be set before the
 * user taps.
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
 * v21热门航线
 */
public class V21CruiseTopCard extends BaseCard {

    /**
     * Rebuilt on each initData from the current array; it feeds the grid cells.
     */
    private TourFilterGridItemAdapter adapter;
    private NoScrollGridView one_grid;
    private CusFntTextView look_more;
    /**
     * Kept as a field so the click listener resolves the tapped position against the array from
     * the latest bind.
     */
    private JSONArray datas;
    private CusFntTextView title;

    @Override
    public int getLayoutId() {
        return R.layout.v21_hone_top_card;
    }

    @Override
    protected void initView(View view) {
        one_grid = (NoScrollGridView) view.findViewById(R.id.one_grid);
        look_more = (CusFntTextView) view.findViewById(R.id.look_more);
        title = (CusFntTextView) view.findViewById(R.id.title);
    }

    @Override
    public void initData(Object dictionary, int position) throws Exception {
        // A string that is not a JSON array throws JSONException out of initData, because the
        // method declares Exception.
        datas = new JSONArray(dictionary.toString());
        title.setText("热门航线");
        // With an empty array no adapter or item listener is set, so this bind gives the grid no
        // new content.
        if (null != datas && datas.length() > 0) {

            adapter = new TourFilterGridItemAdapter(datas ,context);
            one_grid.setAdapter(adapter);

            one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, TourAndCruiseListActivity.class);
                    try {
                        // Each cell's "name" becomes the list title and its "value" becomes
                        // classify_id; a missing key becomes an empty string through optString.
                        intent.putExtra("route_type_name",datas.getJSONObject(position).optString("name"));
                        intent.putExtra("route_type",NewProductHomeFragment.route_type);
                        intent.putExtra("classify_id",datas.getJSONObject(position).optString("value"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                }
            });
        }

        // Attached on every bind, even when the grid is empty, so the link always works.
        look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, V21MoreDestinationActivity.class);
                intent.putExtra("route_type_name", NewProductHomeFragment.route_type_name);
                intent.putExtra("tag_type", NewProductHomeFragment.tag_type);
                intent.putExtra("product_type", NewProductHomeFragment.route_type);
                context.startActivity(intent);
            }
        });
    }

}
