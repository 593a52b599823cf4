/*
 * Shows a "全部供应商" section with at most four suppliers from the bound JSON array in a grid. A "look
 * more" link is visible only when the array holds more than four. Tapping a supplier opens that
 * supplier's shop list by name and id. The link opens the full supplier search using the static
 * keyword held by V21SearchAllActivity.
 */
package com.gallera.v21Version.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseCard;
import com.gallera.v21Version.activity.V21SearchAllActivity;
import com.gallera.v21Version.activity.V21SearchSupplierListActivity;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.v21Version.adapter.V21SearchallTopGridItemAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索页面供应商item布局
 */
public class V21SearchAllTopCard extends BaseCard {
    private V21SearchallTopGridItemAdapter adapter;
    private NoScrollGridView one_grid;
    private CusFntTextView look_more;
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

    /**
     * Holds the first four suppliers at most. The item listener reads from it, so positions match
     * the cells shown and not the full array.
     */
    JSONArray dataShow;
    @Override
    public void initData(Object dictionary, final int position) throws Exception {
        datas = new JSONArray(dictionary.toString());
        title.setText("全部供应商");

        // For example, 7 suppliers show the link and fill 4 cells, while 3 suppliers hide it and
        // fill 3 cells.
        if(datas.length() >4){
            look_more.setVisibility(View.VISIBLE);
        }else{
            look_more.setVisibility(View.GONE);
        }

        int count = 0;
        if(datas.length() > 4){
            count = 4;
        }else{
            count = datas.length();
        }
        dataShow = new JSONArray();
        for(int j=0;j<count;j++ ){
            dataShow.put(datas.get(j));
        }

        // An empty array sets no adapter or listener on this bind.
        if (null != dataShow && dataShow.length() > 0) {

            adapter = new V21SearchallTopGridItemAdapter(dataShow,context);
            one_grid.setAdapter(adapter);

            one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, V22SupplierShopListActivity.class);
                    try {
                        // Supplier "name" and "id" go to the shop list. A missing key is sent as
                        // an empty string.
                        intent.putExtra("supplierCompany",dataShow.getJSONObject(position).optString("name"));
                        intent.putExtra("supplierId",dataShow.getJSONObject(position).optString("id"));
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
                Intent intent = new Intent(context, V21SearchSupplierListActivity.class);
                // The keyword is read at tap time, so it reflects the last search stored on
                // V21SearchAllActivity.
                intent.putExtra("keyword", V21SearchAllActivity.keyword);
                context.startActivity(intent);
            }
        });
    }
}
