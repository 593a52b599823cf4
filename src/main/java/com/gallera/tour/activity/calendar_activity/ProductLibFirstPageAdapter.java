/*
 * Adapter for a list where each price type shows its cost and sell prices and an editable sale
 * price. The constructor drops entries with any non-positive price, then keeps salePrices in step
 * with datas, index for index. getView binds rows; a TextWatcher on each inflated EditText writes
 * edits into salePrices at the holder's current position, so typed values survive recycling.
 * allPriceMoreThanMinPrice checks those kept strings, not the views, against each minimum.
 */
package com.gallera.tour.activity.calendar_activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.ParseString;

import java.util.ArrayList;
import java.util.List;

public class ProductLibFirstPageAdapter extends BaseAdapter {
    private List<NewProductLibInfo.PriceSystemEntity> datas;
    private List<ViewHolder> holders;
    private List<String> salePrices;

    public ProductLibFirstPageAdapter(NewProductLibInfo info){
        datas = info.getPrice_system();
        if(datas == null){
            datas = new ArrayList<>();
        }else {
            for (int i = 0; i < datas.size(); i++) {
                NewProductLibInfo.PriceSystemEntity entity = datas.get(i);
                // All four prices must parse above zero for an entry to stay in the list.
                float cost_price = ParseString.parseFloat(entity.getCost_price());
                float sell_price = ParseString.parseFloat(entity.getSell_price());
                float min_sell_price = ParseString.parseFloat(entity.getMin_sell_price());
                float sale_price = ParseString.parseFloat(entity.getSale_price());

                if (cost_price <= 0 ||
                        sell_price <= 0||
                        min_sell_price <= 0||
                        sale_price <= 0){
                    // Stepping i back makes the loop look at index i again, since removal shifts
                    // the next entry into it; e.g. removing index 2 moves index 3 to 2, and i--
                    // then i++ revisits 2.
                    datas.remove(i);
                    i--;
                }
            }
        }
        // holders and the kept sale prices are created for both a null and a non-null list.
        holders = new ArrayList<>();
        // Built after filtering, so salePrices.get(i) always belongs to datas.get(i).
        salePrices = new ArrayList<>();
        for (NewProductLibInfo.PriceSystemEntity entity : datas) {
            salePrices.add(entity.getSale_price());
        }
    }
    /**
     * Holds one holder per inflated view, not per row; each holder's fields describe the row it
     * was last bound to.
     */
    public List<ViewHolder> getHolders(){
        return holders;
    }

    /**
     * 检查是否管家定价都不低于最低售价
     * @return 第一个低于最低售价的提示，全部符合时为 null
     */
    public String allPriceMoreThanMinPrice(){
        String hint = null;
        // Every row is checked against the sale price kept for it, whether or not it was shown.
        for(int i = 0; i < datas.size(); i++){
            NewProductLibInfo.PriceSystemEntity data = datas.get(i);
            String sale = salePrices.get(i);
            float pr_sale_price = ParseString.parseFloat(sale == null ? "" : sale.trim());
            float pr_min_sell_price = ParseString.parseFloat(data.getMin_sell_price());
            // Strict comparison: a sale price equal to the minimum passes. With minimum "100",
            // "99.5" gives a hint and "100" does not; the loop stops at the first failing row.
            if(pr_sale_price<pr_min_sell_price){
                hint = String.format("%s的管家定价不能低于%s",data.getName(),data.getMin_sell_price());
                break;
            }
        }
        return hint;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewProductLibInfo.PriceSystemEntity data = datas.get(position);
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_lib_type_item,parent,false);
            // The holder's position and name are updated each time it is bound to a row.
            holder = new ViewHolder(convertView,position,data.getName());
            final ViewHolder watched = holder;
            holder.etSalePrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Position is read from the holder when the text changes, so after a view is
                    // rebound the edit lands in its new row's slot.
                    salePrices.set(watched.position, s.toString());
                }
            });
            // Added only when a view is inflated, so recycled views are never added twice.
            holders.add(holder);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position must be updated before setText below, because setText fires the watcher, which
        // writes into salePrices at this position.
        holder.position = position;
        holder.typeName = data.getName();
        holder.tvTitle.setText(data.getName());                 //类型文本
        holder.tvCostPriceName.setText(String.format("%s成本价:",data.getName()));//成本价前缀
        holder.tvCostPrice.setText(data.getCost_price());       //成本价
        holder.tvSellPrice.setText(data.getSell_price());       //集配价
        holder.etSalePrice.setHint(String.format("最低%s起",data.getMin_sell_price()));    //最低售价
        // The sale price kept for this row is written on every bind, so rebinding keeps what the
        // user typed.
        holder.etSalePrice.setText(salePrices.get(position));   //管家定价
        return convertView;
    }
    public static class ViewHolder{
        public View rootView;
        public TextView tvTitle;
        public TextView tvCostPrice;
        public TextView tvCostPriceName;
        public TextView tvSellPrice;
        public EditText etSalePrice;
        public String typeName;
        public int position;
        public ViewHolder(View rootView,int position,String typeName){
            this.rootView = rootView;
            tvTitle = (TextView)rootView.findViewById(R.id.tv_title);
            tvCostPriceName = (TextView)rootView.findViewById(R.id.tv_cost_price_name);
            tvCostPrice = (TextView)rootView.findViewById(R.id.tv_cost_price);
            tvSellPrice = (TextView)rootView.findViewById(R.id.tv_sell_price);
            etSalePrice = (EditText)rootView.findViewById(R.id.et_sale_price);
            this.position = position;
            this.typeName = typeName;
        }
    }
}
