/*
 * Shows a destination list fragment declared in the layout and titles the screen from the product
 * type and route type name passed in the intent.
 */
package com.gallera.v21Version.activity;

import android.os.Bundle;

import com.gallera.base.BaseActivity;
import com.gallera.v21Version.fragment.V21MoreDestinationFragment;
import com.gallera.weilv.R;

public class V21MoreDestinationActivity extends BaseActivity {

    private V21MoreDestinationFragment fragment;
    //产品标签
    public static String tag_type = "";
    public static String product_type = "";
    public static String route_type_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag_type = getIntent().getStringExtra("tag_type");
        product_type = getIntent().getStringExtra("product_type");
        route_type_name = getIntent().getStringExtra("route_type_name");
        setContentView(R.layout.v21_activity_more_destination);
    }

    @Override
    protected void initView() {
        fragment = (V21MoreDestinationFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment);
    }

    @Override
    protected void initValue() {
        // A product_type of "-5" always gets the route-name title. Otherwise, for example, "周边游"
        // loses "游" and becomes "周边目的地".
        if("-5".equals(product_type)){
            setTitle("航线名称");
        }else {
            if ("出境游".equals(route_type_name)) {
                setTitle("国外目的地");
            } else if ("一日游".equals(route_type_name)||"定制包团".equals(route_type_name)) {
                setTitle(route_type_name+"目的地");
            } else {
                setTitle(route_type_name.replace("游", "")+"目的地");
            }
        }

    }

    @Override
    protected void recycle() {

    }
}
