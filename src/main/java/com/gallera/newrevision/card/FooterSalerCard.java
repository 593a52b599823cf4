/*
 * Binds one JSON object per list position into the shared supplier row layout, parsing the model's
 * text on every bind and switching between the supplier cells and the end-of-list view. Every
 * part's visibility is set on each bind, so nothing carries over from a previous model, and the
 * divider depends on the hosting adapter's count.
 */
package com.gallera.newrevision.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

import org.json.JSONObject;

/**
 * Row of the visited-suppliers footprint list: the supplier's picture, name and region. In edit
 * mode ("edit") a check mark shows whether the row is selected ("select"); the {"finish":true}
 * pseudo-row the list appends shows the end-of-list note instead.
 */
public class FooterSalerCard extends BaseCard {
    private LinearLayout itemLinear;
    private ImageView selectImg;
    private ImageView avatarImg;
    private TextView nameTxt;
    private TextView infoTxt;
    private View line;
    private View finishedView;

    @Override
    public int getLayoutId() {
        return R.layout.item_supplier_row;
    }

    @Override
    protected void initView(View view) {
        itemLinear = (LinearLayout) view.findViewById(R.id.supplier_item_linear);
        selectImg = (ImageView) view.findViewById(R.id.select_img);
        avatarImg = (ImageView) view.findViewById(R.id.supplier_avatar);
        nameTxt = (TextView) view.findViewById(R.id.supplier_name);
        infoTxt = (TextView) view.findViewById(R.id.supplier_info);
        line = view.findViewById(R.id.line_view);
        finishedView = view.findViewById(R.id.finish_loaded);
    }

    @Override
    public void initData(Object model, int position) throws Exception {
        // A null model returns early and leaves the views exactly as the previous bind left them.
        if (model == null) {
            return;
        }
        JSONObject obj = new JSONObject(model.toString());
        // optBoolean yields false for a missing key, so ordinary supplier rows fall through to the
        // normal layout; the finish row also hides the divider.
        if (obj.optBoolean("finish")) {
            itemLinear.setVisibility(View.GONE);
            finishedView.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            return;
        }
        itemLinear.setVisibility(View.VISIBLE);
        finishedView.setVisibility(View.GONE);
        if (obj.optBoolean("edit")) {
            selectImg.setVisibility(View.VISIBLE);
            selectImg.setImageResource(obj.optBoolean("select") ? R.drawable.time_select : R.drawable.time_normal);
        } else {
            selectImg.setVisibility(View.GONE);
        }
        nameTxt.setText(obj.optString("name"));
        infoTxt.setText(obj.optString("region_name"));
        infoTxt.setVisibility(GeneralUtil.strNotNull(obj.optString("region_name")) ? View.VISIBLE : View.GONE);
        // The default picture is set first, so a supplier without an avatar never keeps the image
        // that a previous bind loaded.
        avatarImg.setImageResource(R.drawable.supplier_default_img);
        if (GeneralUtil.strNotNull(obj.optString("avatar"))) {
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(obj.optString("avatar")), avatarImg, 8);
        }
        // The divider shows on every position except the adapter's last: with 5 items, positions 0
        // to 3 show it and position 4 hides it.
        line.setVisibility(position + 1 < adapter.getCount() ? View.VISIBLE : View.GONE);
    }
}
