/*
 * Binds a supplier JSON object into the shared supplier row layout, the same layout the footprint
 * row uses but without its select mark or end note; the row reads only name, region_name and
 * avatar.
 */
package com.gallera.newrevision.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

import org.json.JSONObject;

/**
 * Row of the supplier channel: a newly joined supplier with its picture, name and region. The
 * hosting list opens the supplier's shop when the row is tapped.
 */
public class HomeSupplierListCard extends BaseCard {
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
        avatarImg = (ImageView) view.findViewById(R.id.supplier_avatar);
        nameTxt = (TextView) view.findViewById(R.id.supplier_name);
        infoTxt = (TextView) view.findViewById(R.id.supplier_info);
        line = view.findViewById(R.id.line_view);
    }

    @Override
    public void initData(Object model, int position) throws Exception {
        // A null model returns early and leaves the views as they were.
        if (model == null) {
            return;
        }
        JSONObject obj = new JSONObject(model.toString());
        nameTxt.setText(obj.optString("name"));
        infoTxt.setText(obj.optString("region_name"));
        infoTxt.setVisibility(GeneralUtil.strNotNull(obj.optString("region_name")) ? View.VISIBLE : View.GONE);
        // Reset to the default picture before the optional avatar load, so an empty avatar does
        // not show the previous supplier's image.
        avatarImg.setImageResource(R.drawable.supplier_default_img);
        if (GeneralUtil.strNotNull(obj.optString("avatar"))) {
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(obj.optString("avatar")), avatarImg, 8);
        }
        // The divider is hidden only on the adapter's last position, for example position 9 of 10
        // items.
        line.setVisibility(position + 1 < adapter.getCount() ? View.VISIBLE : View.GONE);
    }
}
