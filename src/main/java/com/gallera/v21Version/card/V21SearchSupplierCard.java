/*
 * Shows one supplier in a search result: its name and a head picture. The head is the loaded
 * avatar, else the first character of the brand name, else a default picture, tried in that order.
 */
package com.gallera.v21Version.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseCard;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import org.json.JSONObject;

/**
 * Supplier row of the supplier search results: the supplier's picture, or the first character of
 * its brand when it has none, and its name. The list opens the supplier's shop on a tap.
 */
public class V21SearchSupplierCard extends BaseCard {

    private ImageView headImg;
    private TextView headTxt;
    private TextView nameTxt;

    @Override
    public int getLayoutId() {
        return R.layout.item_v21_search_supplier;
    }

    @Override
    protected void initView(View root) {
        headImg = (ImageView) root.findViewById(R.id.sup_head_img);
        headTxt = (TextView) root.findViewById(R.id.sup_head_txt);
        nameTxt = (TextView) root.findViewById(R.id.supplier_name);
    }

    @Override
    public void initData(Object item, int position) throws Exception {
        if (item == null) {
            return;
        }
        JSONObject supplier = new JSONObject(item.toString());
        nameTxt.setText(supplier.optString("name"));
        String avatar = supplier.optString("avatar");
        String brand = supplier.optString("brand_name");
        if (GeneralUtil.strNotNull(avatar)) {
            headImg.setVisibility(View.VISIBLE);
            headTxt.setVisibility(View.GONE);
            // If the avatar fails to load, Glide shows the default supplier picture in its place.
            Glide.with(context).load(GeneralUtil.getImgurl(avatar)).error(R.drawable.supplier_default_img).into(headImg);
        } else if (GeneralUtil.strNotNull(brand)) {
            headImg.setVisibility(View.GONE);
            headTxt.setVisibility(View.VISIBLE);
            // The brand's first character stands in for the picture; a brand "海洋" shows "海".
            headTxt.setText(brand.substring(0, 1));
        } else {
            // With neither avatar nor brand, the default picture is set directly, with no load.
            headImg.setVisibility(View.VISIBLE);
            headTxt.setVisibility(View.GONE);
            headImg.setImageResource(R.drawable.supplier_default_img);
        }
    }
}
