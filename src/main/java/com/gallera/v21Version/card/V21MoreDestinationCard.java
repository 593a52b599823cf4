/*
 * Shows one destination group: its "name" as the heading and its "child" array as a grid that
 * folds down to a fixed size. When a group has more than more_index children and is not marked
 * expanded, the grid shows the first more_index - 1 children plus a "查看全部+" cell. Otherwise it
 * shows every child, and groups larger than more_index also get a "收起^" cell. Tapping a toggle
 * cell rebuilds datas and the adapter in place and writes the new state onto the outer list's
 * item. Tapping any other cell opens the tour and cruise list for that child.
 */
package com.gallera.v21Version.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseCard;
import com.gallera.newfilter.adapter.TourFilterGridItemAdapter;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.activity.V21MoreDestinationActivity;
import com.gallera.v21Version.adapter.V21MoreDestinationAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * v21目的地的item布局
 */
public class V21MoreDestinationCard extends BaseCard {
    /**
     * Swapped for a new instance each time the grid is folded or unfolded.
     */
    private TourFilterGridItemAdapter Gridadapter;
    private NoScrollGridView one_grid;
    /**
     * Reassigned by the toggle cells, so later taps index into whichever array is currently shown.
     */
    private JSONArray datas;
    private CusFntTextView title;
    /**
     * Size limit for a folded grid: one slot is taken by the toggle cell, leaving 15 real
     * children.
     */
    private int more_index = 16;

    @Override
    public int getLayoutId() {
        return R.layout.v21_more_destination_card;
    }

    @Override
    protected void initView(View view) {
        one_grid = (NoScrollGridView) view.findViewById(R.id.one_grid);
        title = (CusFntTextView) view.findViewById(R.id.title);
    }

    @Override
    public void initData(Object dictionary, final int position) throws Exception {

        JSONObject jsonObject = new JSONObject(dictionary.toString());
        // Final copy of this card's row in the outer list, used by the listener to reach the row's
        // item after the inner position parameter shadows it.
        final int pos = position;
        title.setText(jsonObject.optString("name"));
        // A group without "child" gives null here, and the length check below would throw out of
        // initData.
        final JSONArray allDatas = jsonObject.optJSONArray("child");
        datas = new JSONArray();

        // Worked example: 20 children and no "lookAll" mark gives 15 children plus "查看全部+", 16
        // cells. With the mark it gives 20 children plus "收起^", 21 cells. With 16 or fewer
        // children the else branch shows them all and adds no toggle.
        if(allDatas.length() > more_index && !"lookAll".equals(jsonObject.optString("lookType"))){
            for(int j=0;j<more_index-1;j++){
                datas.put(allDatas.get(j));
            }
            JSONObject o = new JSONObject();
            o.put("name","查看全部+");
            // "level" tags the synthetic cell so the click handler can tell it apart from a real
            // destination.
            o.put("level","lookAll");
            datas.put(o);
        }else{
            for(int j=0;j<allDatas.length();j++){
                datas.put(allDatas.get(j));
            }
            if(allDatas.length() > more_index){
                JSONObject o1 = new JSONObject();
                o1.put("name","收起^");
                o1.put("level","lookShort");
                datas.put(o1);
            }
        }

        if (null != datas && datas.length() > 0) {
            one_grid.setVisibility(View.VISIBLE);

            Gridadapter = new TourFilterGridItemAdapter(datas, context);
            one_grid.setAdapter(Gridadapter);

            one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Toggle cells are recognised only by the "level" tag added above. Real
                        // children are expected not to carry these tag values.
                        if("lookAll".equals(datas.getJSONObject(position).optString("level"))){
                            // Casts the outer list's adapter, so this card only works inside a
                            // V21MoreDestinationAdapter.
                            V21MoreDestinationAdapter adapter1 = (V21MoreDestinationAdapter) adapter;
                            JSONObject j2 = (JSONObject) adapter1.getItem(pos);
                            // Stores the expanded state on the outer row item, which initData
                            // reads back as "lookType" when this row is bound again.
                            j2.put("lookType","lookAll");

                            // Rebuilds the same expanded layout as the else branch in initData,
                            // ending with a "收起^" cell.
                            datas = new JSONArray();
                            for(int j=0;j<allDatas.length();j++){
                                datas.put(allDatas.get(j));
                            }
                            JSONObject o1 = new JSONObject();
                            o1.put("name","收起^");
                            o1.put("level","lookShort");
                            datas.put(o1);
                            Gridadapter = new TourFilterGridItemAdapter(datas, context);
                            one_grid.setAdapter(Gridadapter);
                        }else if("lookShort".equals(datas.getJSONObject(position).optString("level"))){
                            V21MoreDestinationAdapter adapter1 = (V21MoreDestinationAdapter) adapter;
                            JSONObject j2 = (JSONObject) adapter1.getItem(pos);
                            // Any value other than "lookAll" makes initData fold the row on its
                            // next bind.
                            j2.put("lookType","lookShort");

                            datas = new JSONArray();
                            // Mirrors the folded layout in initData: the first 14 indices plus the
                            // toggle. This path is only reachable when the group has more than
                            // more_index children, so allDatas.get stays in range.
                            for(int j=0;j<more_index-1;j++){
                                datas.put(allDatas.get(j));
                            }
                            JSONObject o = new JSONObject();
                            o.put("name","查看全部+");
                            o.put("level","lookAll");
                            datas.put(o);

                            Gridadapter = new TourFilterGridItemAdapter(datas, context);
                            one_grid.setAdapter(Gridadapter);
                        }else{
                            Intent intent = new Intent(context, TourAndCruiseListActivity.class);
                            try {
                                intent.putExtra("route_type_name", datas.getJSONObject(position).optString("name"));
                                // The product type comes from a static field on
                                // V21MoreDestinationActivity, so it must be set before a tap.
                                intent.putExtra("route_type", V21MoreDestinationActivity.product_type);
                                intent.putExtra("classify_id", datas.getJSONObject(position).optString("value"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
