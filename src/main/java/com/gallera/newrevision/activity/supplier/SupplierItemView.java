/*
 * Builds a supplier row in code as a padded horizontal LinearLayout with its children inflated
 * into it. setData then fills the row from a SupplierListInfo. Each text line is hidden when it
 * would be empty, and every view is reset on each call, so the same row can be bound to a
 * different supplier.
 */
package com.gallera.newrevision.activity.supplier;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

/**
 * Row of the all-suppliers list: the supplier's picture, name, badges (certified, signed,
 * followed), region and brands. The list handles the click.
 */
public class SupplierItemView extends LinearLayout {

    private ImageView avatarImg;
    private TextView nameTxt;
    private TextView badgeTxt;
    private TextView infoTxt;

    public SupplierItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.white);
        // A 12dp padding is converted to pixels for this device and applied on all four sides.
        int padding = GeneralUtil.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        // Inflating with this view as the root attaches the children directly to it, which is why
        // the findViewById calls below find them.
        inflate(context, R.layout.view_supplier_item, this);
        avatarImg = (ImageView) findViewById(R.id.supplier_item_avatar);
        nameTxt = (TextView) findViewById(R.id.supplier_item_name);
        badgeTxt = (TextView) findViewById(R.id.supplier_item_badge);
        infoTxt = (TextView) findViewById(R.id.supplier_item_info);
    }

    public void setData(SupplierListInfo info) {
        nameTxt.setText(info.getName());
        // A separator is added only after an earlier badge, e.g. is_check "1", sign_status "2",
        // follow_status "1" gives "认证 | 已关注".
        StringBuilder badge = new StringBuilder();
        if ("1".equals(info.getIs_check())) {
            badge.append("认证");
        }
        if ("3".equals(info.getSign_status())) {
            badge.append(badge.length() > 0 ? " | " : "").append("已签约");
        }
        if ("1".equals(info.getFollow_status())) {
            badge.append(badge.length() > 0 ? " | " : "").append("已关注");
        }
        badgeTxt.setText(badge.toString());
        badgeTxt.setVisibility(badge.length() > 0 ? VISIBLE : GONE);
        // Region first, then each non-null brand with a non-empty name, separated by two spaces,
        // e.g. region R with brands A and B gives "R  A  B".
        StringBuilder info2 = new StringBuilder();
        if (GeneralUtil.strNotNull(info.getRegion_name())) {
            info2.append(info.getRegion_name());
        }
        if (info.getBranch_name() != null) {
            for (SupplierListInfo.BranchName brand : info.getBranch_name()) {
                if (brand != null && GeneralUtil.strNotNull(brand.getBrand_name())) {
                    info2.append(info2.length() > 0 ? "  " : "").append(brand.getBrand_name());
                }
            }
        }
        infoTxt.setText(info2.toString());
        infoTxt.setVisibility(info2.length() > 0 ? VISIBLE : GONE);
        // The default picture is set before any load, so a reused row never keeps the previous
        // supplier's avatar when this one has none.
        avatarImg.setImageResource(R.drawable.supplier_default_img);
        if (GeneralUtil.strNotNull(info.getAvatar())) {
            ImageLoader.loadRoundImage(getContext(), GeneralUtil.getImgurl(info.getAvatar()), avatarImg, 8);
        }
    }
}
