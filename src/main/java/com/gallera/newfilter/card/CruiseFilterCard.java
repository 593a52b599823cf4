/*
 * Binds one category entry from the cruise filter list to the shared filter-card layout: its
 * "name", "color", "child", "value" and "level" fields. The card reads the static is_show_hot flag
 * that CruiseFilterFragment sets while parsing, to decide whether the top separator is shown. A
 * non-empty child array fills the grid, and tapping a grid cell or "look more" opens
 * CruiseListActivity with classify extras. An empty or missing child array swaps the grid for a
 * "no data" message.
 */
package com.gallera.newfilter.card;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.gallera.base.BaseCard;
import com.gallera.cruise.activity.CruiseListActivity;
import com.gallera.newfilter.adapter.TourFilterGridItemAdapter;
import com.gallera.newfilter.fragment.CruiseFilterFragment;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CruiseFilterCard extends BaseCard {
    private NoScrollGridView one_grid;
    private TourFilterGridItemAdapter adapter;
    private CusFntTextView look_more,title,title_line,no_date_txt;
    private View top_line;
    private RelativeLayout no_date_lay;
    /**
     * Reassigned on every initData call. The grid listener reads this field when a cell is
     * clicked, so it indexes the child array most recently bound to this card.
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
        // The data is re-parsed from its string form. If it is not a JSON object, the
        // JSONException leaves initData through its throws clause.
        final JSONObject obj = new JSONObject(data.toString());
        // When a hot array was kept, the fragment places it at list position 0, so the first
        // category card sits at position 1. Example: with is_show_hot false, only the card at
        // position 0 shows the line.
        if(CruiseFilterFragment.is_show_hot){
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
        // A missing "color" gives optString an empty string, which Color.parseColor rejects with
        // an IllegalArgumentException that propagates out of initData.
        title.setTextColor(Color.parseColor(obj.optString("color")));
        title_line.setBackgroundColor(Color.parseColor(obj.optString("color")));
        datas = obj.optJSONArray("child");
        // A null or zero-length "child" array takes the else branch, which shows the empty-state
        // layout.
        if(datas != null && datas.length() > 0){
            no_date_lay.setVisibility(View.GONE);
            one_grid.setVisibility(View.VISIBLE);
            look_more.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, so a recycled card never shows the previous
            // entry's children.
            adapter = new TourFilterGridItemAdapter(datas,context);
            one_grid.setAdapter(adapter);
            one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context,CruiseListActivity.class);
                    try {
                        // If an entry is not a JSON object, getJSONObject throws and the remaining
                        // extras are skipped. The activity is still started with whatever was
                        // already put.
                        intent.putExtra("line_name", datas.getJSONObject(position).optString("name"));
                        // The cell's "value" is passed twice, as "line" here and as "classify_id"
                        // below.
                        intent.putExtra("line", datas.getJSONObject(position).optString("value"));
                        intent.putExtra("product_type",NewProductHomeFragment.route_type);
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
                    // Opens the same list for the whole category, using the card's own "value" and
                    // "level" instead of a child's; no "line_name" extra is added.
                    Intent intent = new Intent(context,CruiseListActivity.class);

                    intent.putExtra("product_type",NewProductHomeFragment.route_type);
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
            // The message is built around the category name, so an entry without "name" yields the
            // text with nothing between the fixed parts.
            no_date_txt.setText("暂无"+obj.optString("name")+"产品，国内游同样精彩吆!");
        }

    }

}
