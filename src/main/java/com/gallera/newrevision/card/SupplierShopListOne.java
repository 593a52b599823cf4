/*
 * Parses the supplier detail text into a header with badges and a summary line. It then fills the
 * type tab grid from the route_type array and, when SupplierShopActivity has one, its pinned grid
 * from the same array. Tab state lives in static fields of SupplierShopActivity: selectIndex
 * drives which tab TypeAdapter highlights, and a tap writes selectIndex and route_type before
 * asking the static fragment to search. Each grid gets its own adapter over the same array, so
 * both show the same tabs.
 */
package com.gallera.newrevision.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.newrevision.activity.SupplierShopActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.widget.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Header row of the supplier shop (SupplierShopActivity): the supplier's picture, name, badges and
 * business, then one tab per product type ("route_type"). The row's item is the raw supplier
 * detail text (empty when it could not be loaded). Picking a tab makes it the shop's route type and
 * reloads the product list; the pinned copy of the tab row above the list shows the same tabs.
 */
public class SupplierShopListOne extends BaseCard {

    private ImageView avatarImg;
    private TextView nameTxt;
    private TextView badgeTxt;
    private TextView businessTxt;
    private View typeScroll;
    private NoScrollGridView typeGrid;

    @Override
    public int getLayoutId() {
        return R.layout.card_supplier_shop_head;
    }

    @Override
    protected void initView(View root) {
        avatarImg = (ImageView) root.findViewById(R.id.head_avatar);
        nameTxt = (TextView) root.findViewById(R.id.head_name);
        badgeTxt = (TextView) root.findViewById(R.id.head_badge);
        businessTxt = (TextView) root.findViewById(R.id.head_business);
        typeScroll = root.findViewById(R.id.head_type_scroll);
        typeGrid = (NoScrollGridView) root.findViewById(R.id.head_type_grid);
    }

    @Override
    public void initData(Object item, int position) throws Exception {
        JSONObject head = null;
        // Empty or unparsable text is logged and replaced by an empty object below, so the header
        // still renders with blank fields instead of throwing.
        if (item != null && GeneralUtil.strNotNull(item.toString())) {
            try {
                head = new JSONObject(item.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (head == null) {
            head = new JSONObject();
        }
        nameTxt.setText(head.optString("name"));
        StringBuilder badge = new StringBuilder();
        if ("1".equals(head.optString("is_check"))) {
            badge.append("认证供应商");
        }
        if ("3".equals(head.optString("sign_status"))) {
            // The two badges are joined by two spaces only when both apply, giving "认证供应商  已签约";
            // with neither, the badge view is hidden.
            badge.append(badge.length() > 0 ? "  " : "").append("已签约");
        }
        badgeTxt.setText(badge.toString());
        badgeTxt.setVisibility(badge.length() > 0 ? View.VISIBLE : View.GONE);

        // A missing route_type yields an empty array, so the loops, the grid width and the click
        // lookups all work on zero types.
        final JSONArray types = head.optJSONArray("route_type") == null ? new JSONArray() : head.optJSONArray("route_type");
        StringBuilder business = new StringBuilder();
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.optJSONObject(i);
            if (t != null) {
                business.append(business.length() > 0 ? "、" : "").append(t.optString("name"));
            }
        }
        String region = head.optString("region_name");
        // Region "R" with types X and Y gives "R | 主营：X、Y"; no region gives "主营：X、Y"; no types
        // gives just "R"; neither gives an empty line.
        businessTxt.setText(GeneralUtil.strNotNull(region)
                ? region + (business.length() > 0 ? " | 主营：" + business : "")
                : (business.length() > 0 ? "主营：" + business : ""));
        avatarImg.setImageResource(R.drawable.supplier_default_img);
        if (GeneralUtil.strNotNull(head.optString("avatar"))) {
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(head.optString("avatar")), avatarImg, 8);
        }

        typeScroll.setVisibility(types.length() > 0 ? View.VISIBLE : View.GONE);
        fillTypeGrid(context, typeGrid, types);
        // The pinned tab row is a static view held by the activity and may be null; when it exists
        // it gets the same tabs.
        if (SupplierShopActivity.gridView_hide != null) {
            fillTypeGrid(context, SupplierShopActivity.gridView_hide, types);
        }
    }

    /**
     * One column per type, each a fifth of the screen wide, so the row scrolls sideways.
     */
    private static void fillTypeGrid(final Context context, NoScrollGridView grid, final JSONArray types) {
        // Each column is a fifth of the screen. On a 1080-pixel-wide screen that is 216, and seven
        // types make the grid 1512 pixels wide, wider than the screen, so the row scrolls
        // sideways.
        int columnWidth = context.getResources().getDisplayMetrics().widthPixels / 5;
        grid.setLayoutParams(new LinearLayout.LayoutParams(columnWidth * types.length(),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        grid.setColumnWidth(columnWidth);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // At least one column, so an empty type list still gives the grid a valid column count;
        // its width is then zero and the scroll is hidden anyway.
        grid.setNumColumns(Math.max(1, types.length()));
        grid.setAdapter(new TypeAdapter(context, types));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject type = types.optJSONObject(position);
                // Taps on the tab already selected, or on a position without an object, change
                // nothing and trigger no reload.
                if (type == null || position == SupplierShopActivity.selectIndex) {
                    return;
                }
                // Index and route type are both written before onSearch is called, so they are
                // already updated when the search starts.
                SupplierShopActivity.selectIndex = position;
                SupplierShopActivity.route_type = type.optString("route_type");
                if (SupplierShopActivity.fragment != null) {
                    SupplierShopActivity.fragment.onSearch();
                }
            }
        });
    }

    /**
     * Tabs of the product types; the one at SupplierShopActivity.selectIndex is highlighted.
     */
    private static class TypeAdapter extends BaseAdapter {
        private final Context context;
        private final JSONArray types;

        TypeAdapter(Context context, JSONArray types) {
            this.context = context;
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.length();
        }

        @Override
        public Object getItem(int position) {
            return types.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled tab view is reused; the cast below requires the root of
                // item_supplier_type_tab to be a TextView.
                convertView = View.inflate(context, R.layout.item_supplier_type_tab, null);
            }
            TextView tab = (TextView) convertView;
            JSONObject type = types.optJSONObject(position);
            tab.setText(type == null ? "" : type.optString("name"));
            // The highlight is decided from the static selectIndex on each getView call, not
            // stored per tab.
            boolean selected = position == SupplierShopActivity.selectIndex;
            tab.setSelected(selected);
            tab.setTextColor(context.getResources().getColor(selected ? R.color.blue : R.color.black_word));
            return convertView;
        }
    }
}
