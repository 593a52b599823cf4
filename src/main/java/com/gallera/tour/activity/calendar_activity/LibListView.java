/*
 * Builds one editable row per valid price tier of a product and later checks what the user typed
 * against each tier's floor price. setData takes the tier list from a NewProductLibInfo, drops
 * tiers with any non-positive price, inflates a row for each remaining tier, fills its labels and
 * price field, and records a ViewHolder. allPriceMoreThanMinPrice walks those holders and reads
 * back the entered prices. Each holder's position indexes datas, so setData must run before
 * validation.
 */
package com.gallera.tour.activity.calendar_activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.ParseString;

import java.util.ArrayList;
import java.util.List;

public class LibListView extends LinearLayout {

    /**
     * Tier list from the last setData call, which holder positions index into; it is null until
     * setData runs.
     */
    private List<NewProductLibInfo.PriceSystemEntity> datas;

    public LibListView(Context context) {
        super(context);
    }

    public LibListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private List<ViewHolder> holders = new ArrayList<>();

    /**
     * Returns null when every entered sale price is at least its tier's min_sell_price; otherwise
     * it returns the message for the first row, in holder order, that falls short. For example, an
     * entry of 80 against a floor of 100 ends the loop at that row.
     */
    public String allPriceMoreThanMinPrice() {
        String errMsg = null;
        for (ViewHolder vh : holders) {
            // vh.position still matches the index in datas because each holder is built only after
            // the earlier removals, and later removals touch only higher indices.
            NewProductLibInfo.PriceSystemEntity entity = datas.get(vh.position);
            float salePrice = ParseString.parseFloat(vh.etSalePrice.getText().toString().trim());
            float minSellPrice = ParseString.parseFloat(entity.getMin_sell_price());
            if (salePrice < minSellPrice) {
                errMsg = String.format("%s的管家定价不能低于%s", getDisplayName(entity), entity.getMin_sell_price());
                break;
            }
        }
        return errMsg;
    }

    public List<ViewHolder> getHolders() {
        return holders;
    }

    /**
     * from picks the starting price text: 0 shows the sell price unless the product is re-priced,
     * and any other value shows the sale price. Rows and holders are appended to any left from an
     * earlier call.
     */
    public void setData(NewProductLibInfo newProductLibInfo, int from) {
        datas = newProductLibInfo.getPrice_system();
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            boolean isFavorable = "1".equals(newProductLibInfo.getIs_favorable());
            for (int i = 0; i < datas.size(); i++) {
                NewProductLibInfo.PriceSystemEntity tmp = datas.get(i);
                float costPrice = ParseString.parseFloat(tmp.getCost_price());
                float sellPrice = ParseString.parseFloat(tmp.getSell_price());
                float minSellPrice = ParseString.parseFloat(tmp.getMin_sell_price());
                float salePrice = ParseString.parseFloat(tmp.getSale_price());
                // A tier with any price at or below zero gets no row and is removed from the list
                // itself. Decrementing i makes the next pass look at the element that slid into
                // this index: removing index 0 of [A, B] leaves B at 0, and i goes to -1 and then
                // back to 0.
                if (costPrice <= 0 || sellPrice <= 0 || minSellPrice <= 0 || salePrice <= 0) {
                    datas.remove(i);
                    i--;
                    continue;
                }
                View root = LayoutInflater.from(getContext()).inflate(R.layout.product_lib_type_item, this, false);
                NewProductLibInfo.PriceSystemEntity entity = datas.get(i);
                ViewHolder holder = new ViewHolder(root, entity.getName(), i);
                holder.flag = entity.getFlag();
                holders.add(holder);
                String displayName = getDisplayName(entity);
                holder.tvTitle.setText(displayName);
                holder.tvCostPriceName.setText(String.format("%s成本价:", displayName));
                holder.tvCostPrice.setText(entity.getCost_price());
                holder.tvSellPrice.setText(entity.getSell_price());
                holder.etSalePrice.setHint(String.format("%s起", entity.getMin_sell_price()));
                holder.etSalePrice.setText(from == 0 && !newProductLibInfo.isRePriced() ? entity.getSell_price() : entity.getSale_price());
                // Runs after the setText above, so for favorable products it overrides the from
                // and re-priced choice and locks the field.
                if (isFavorable) {
                    holder.etSalePrice.setText(entity.getSale_price());
                    holder.etSalePrice.setEnabled(false);
                }
                addView(root);
            }
        }
    }


    /**
     * 获取名字
     */
    private String getDisplayName(NewProductLibInfo.PriceSystemEntity entity) {
        // Flag "1" adds the prefix 成人 unless the name already contains 成人 or 老人, flag "2" adds 儿童
        // unless the name contains 童, and any other flag keeps the name, so name 票 with flag "1"
        // becomes 成人票.
        String name = entity.getName();
        String flag = entity.getFlag();
        if ("1".equals(flag)) {
            //成人
            if (!name.contains("成人") && !name.contains("老人")) {
                name = "成人" + name;
            }
        } else if ("2".equals(flag)) {
            //儿童
            if (!name.contains("童")) {
                name = "儿童" + name;
            }
        }
        return name;
    }

    /**
     * Keeps the views found in one inflated row together with the tier name, the tier's index in
     * datas, and its flag, which setData assigns after construction.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tvTitle;
        public TextView tvCostPriceName;
        public TextView tvCostPrice;
        public TextView tvSellPrice;
        public EditText etSalePrice;
        public String typeName;
        public int position;
        public String flag;

        public ViewHolder(View rootView, String typeName, int position) {
            this.rootView = rootView;
            tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            tvCostPriceName = (TextView) rootView.findViewById(R.id.tv_cost_price_name);
            tvCostPrice = (TextView) rootView.findViewById(R.id.tv_cost_price);
            tvSellPrice = (TextView) rootView.findViewById(R.id.tv_sell_price);
            etSalePrice = (EditText) rootView.findViewById(R.id.et_sale_price);
            this.typeName = typeName;
            this.position = position;
        }
    }
}
