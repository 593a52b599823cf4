/*
 * Fills one supplier row of a city list. initView caches the row's views. initData parses the
 * model's string form as a JSON object, fills in the name, region and avatar, shows or hides the
 * divider, and sets a tap that opens V22SupplierShopListActivity with supplierCompany and
 * supplierId extras.
 */
package com.gallera.newrevision.card;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

import org.json.JSONObject;

/**
 * Row of a city's supplier list: the supplier's picture, name and region; tapping the row opens the
 * supplier's shop.
 */
public class CitySupplerListCard extends BaseCard {
    private View root;
    private ImageView avatarImg;
    private TextView nameTxt;
    private TextView infoTxt;
    private View line;

    @Override
    public int getLayoutId() {
        return R.layout.item_supplier_row;
    }

    @Override
    protected void initView(View view) {
        root = view;
        avatarImg = (ImageView) view.findViewById(R.id.supplier_avatar);
        nameTxt = (TextView) view.findViewById(R.id.supplier_name);
        infoTxt = (TextView) view.findViewById(R.id.supplier_info);
        line = view.findViewById(R.id.line_view);
    }

    @Override
    public void initData(Object model, int position) throws Exception {
        // A null model leaves the row with whatever it showed before.
        if (model == null) {
            return;
        }
        // model.toString() must be JSON object text; otherwise the JSONException propagates out
        // through the method's throws clause.
        final JSONObject obj = new JSONObject(model.toString());
        nameTxt.setText(obj.optString("name"));
        infoTxt.setText(obj.optString("region_name"));
        // optString gives "" for a missing region, which hides the line.
        infoTxt.setVisibility(GeneralUtil.strNotNull(obj.optString("region_name")) ? View.VISIBLE : View.GONE);
        // The default picture is set before any load so a reused row does not keep another
        // supplier's avatar.
        avatarImg.setImageResource(R.drawable.supplier_default_img);
        if (GeneralUtil.strNotNull(obj.optString("avatar"))) {
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(obj.optString("avatar")), avatarImg, 8);
        }
        // The divider is hidden on the last row, e.g. with 5 rows, position 4 gives 5 < 5, which
        // is false.
        line.setVisibility(position + 1 < adapter.getCount() ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind and captures this row's obj, so a tap always uses
        // the data shown.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, V22SupplierShopListActivity.class);
                intent.putExtra("supplierCompany", obj.optString("name"));
                intent.putExtra("supplierId", obj.optString("id"));
                context.startActivity(intent);
            }
        });
    }
}
