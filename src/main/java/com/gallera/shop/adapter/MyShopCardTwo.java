/*
 * Fills the route category strip. A JSON array of categories fills a single-row grid inside a
 * horizontal scroll view, each column a fifth of the screen wide. The same string is parsed twice:
 * into beans for the grid adapter and into a JSONArray read on click, so both share positions. A
 * click opens ShopCruiseActivity for id "99", and otherwise ShopTourListActivity with that
 * category's name and id.
 */
package com.gallera.shop.adapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseCard;
import com.gallera.shop.activity.ShopCruiseActivity;
import com.gallera.shop.activity.ShopTourListActivity;
import com.gallera.shop.bean.HouseKeeperShopBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.widget.NoScrollGridView;

import java.util.List;

import org.json.JSONArray;

public class MyShopCardTwo extends BaseCard {
    private NoScrollGridView gridView;
    private HorizontalScrollView horizontalScrollView;
    private MyGridViewAdapter gridViewAdapter;
    /**
     * NUM is the number of columns that fill one screen width.
     */
    private int NUM=5;
    private int LIEWIDTH;
    private int LIE=6;
    @Override
    public int getLayoutId() {
        return R.layout.myshop_card_two;
    }

    @Override
    protected void initView(View root) {
        this.gridView= (NoScrollGridView) root.findViewById(R.id.gridView);
        this.horizontalScrollView= (HorizontalScrollView) root.findViewById(R.id.scrollView);
        this.horizontalScrollView.setHorizontalScrollBarEnabled(false);
        // On a 1080-pixel-wide screen with NUM 5, each column is 216 pixels.
        LIEWIDTH = WeiLvApplication.getScreenWidth() / NUM;
        this.gridViewAdapter = new MyGridViewAdapter();
    }

    @Override
    public void initData(Object object, final int i) throws Exception {
        final JSONArray arr= new JSONArray(object.toString());
        List<HouseKeeperShopBean> TourTypeLists = JSON.parseArray(object.toString(), HouseKeeperShopBean.class);
        gridViewAdapter.replaceAll(TourTypeLists);
        gridView.setAdapter(gridViewAdapter);
        // The grid is as wide as all columns together, so 8 categories give 8 × 216 = 1728 pixels,
        // wider than the screen, and the HorizontalScrollView scrolls it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LIEWIDTH * TourTypeLists.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(WeiLvApplication.getScreenWidth() / NUM);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // A transparent selector removes the pressed highlight.
        gridView.setSelector(new ColorDrawable(0));
        final int count = TourTypeLists.size();
        // One column per category keeps every item on a single row.
        gridView.setNumColumns(count);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the id from the raw JSON at the clicked position, which matches the bean
                // order since both come from the same string.
                String typeId = arr.optJSONObject(position).optString("id");
                if ("99".equals(typeId)){
                    context.startActivity(new Intent(context, ShopCruiseActivity.class));
                }else {
                    Intent intent=new Intent(MyShopCardTwo.this.context, ShopTourListActivity.class);
                    intent.putExtra("route_type_name",arr.optJSONObject(position).optString("name"));
                    intent.putExtra("route_type",typeId);
                    context.startActivity(intent);
                }
            }
        });
    }
}
