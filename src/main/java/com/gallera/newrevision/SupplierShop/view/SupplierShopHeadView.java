/*
 * Builds a supplier header from ISupplierShopHeadInfo, with a row of text tabs that has one tab
 * per product type. setData fills the fixed views inflated from the layout and then hands the
 * types to fillProductTypes. The static initProductTypeViews uses the same method for any other
 * bar, so both bars get tabs that look alike. Selection lives only in each tab's selected flag and
 * text colour. A tap and setSelect both go through selectByName, which matches tabs by label
 * within one layout, so each bar's selection changes only through its own calls.
 */
package com.gallera.newrevision.SupplierShop.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.newrevision.SupplierShop.entity.ISupplierShopHeadInfo;
import com.gallera.newrevision.SupplierShop.entity.SupplierShopHeadInfo;
import com.gallera.v21Version.activity.SupplierShopInfoActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

import java.util.List;

/**
 * Header of a supplier's shop (NewSupplierShopActivity): the supplier's picture, name, badges,
 * business and follow state, then one tab per product type. The first tab starts selected; picking
 * a tab selects it and hands its (route type, name) pair to the ProductTypeCallBack. With a
 * supplier id, tapping the supplier block opens the supplier's profile.
 */
public class SupplierShopHeadView extends LinearLayout {

    /**
     * Told which product type (route type code, display name) the user picked.
     */
    public interface ProductTypeCallBack {
        void onClick(Pair<String, String> productType);
    }

    private View infoLayout;
    private ImageView avatarImg;
    private TextView titleTxt;
    private TextView badgeTxt;
    private TextView businessTxt;
    private TextView followTxt;
    private LinearLayout typesLayout;

    public SupplierShopHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_supplier_shop_head, this);
        infoLayout = findViewById(R.id.shop_head_info);
        avatarImg = (ImageView) findViewById(R.id.shop_head_avatar);
        titleTxt = (TextView) findViewById(R.id.shop_head_title);
        badgeTxt = (TextView) findViewById(R.id.shop_head_badge);
        businessTxt = (TextView) findViewById(R.id.shop_head_business);
        followTxt = (TextView) findViewById(R.id.shop_head_follow);
        typesLayout = (LinearLayout) findViewById(R.id.shop_head_types);
    }

    /**
     * Shows the supplier; with no head info (still loading) the header stays empty.
     */
    public void setData(final Context context, final String supplierId, ISupplierShopHeadInfo headInfo,
                        ProductTypeCallBack callBack) {
        // Old tabs are removed first, so a repeated call, or a call with null, never leaves
        // another supplier's types behind.
        typesLayout.removeAllViews();
        if (headInfo == null) {
            titleTxt.setText("");
            badgeTxt.setVisibility(GONE);
            businessTxt.setText("");
            followTxt.setText("");
            // Clearing the click listener too keeps a tap on the empty header from opening a
            // profile.
            infoLayout.setOnClickListener(null);
            return;
        }
        titleTxt.setText(headInfo.getTitle());
        // Badges are joined by two spaces: with both flags the text is 认证供应商  已签约, and with
        // neither the view is hidden.
        StringBuilder badge = new StringBuilder();
        if (headInfo.isAuth()) {
            badge.append("认证供应商");
        }
        if (headInfo.isSign()) {
            badge.append(badge.length() > 0 ? "  " : "").append("已签约");
        }
        badgeTxt.setText(badge.toString());
        badgeTxt.setVisibility(badge.length() > 0 ? VISIBLE : GONE);
        String business = "";
        // A RuntimeException from getBusiness is printed and treated as no business, leaving the
        // line empty; otherwise the text gets the 主营： prefix.
        try {
            business = headInfo.getBusiness();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        businessTxt.setText(GeneralUtil.strNotNull(business) ? "主营：" + business : "");
        followTxt.setText(headInfo.isFollow() ? "已关注" : "未关注");
        // The default picture is set before any load, so it shows while the round image loads or
        // when there is no face URL.
        avatarImg.setImageResource(R.drawable.supplier_default_img);
        if (GeneralUtil.strNotNull(headInfo.getFaceUrl())) {
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(headInfo.getFaceUrl()), avatarImg, 8);
        }
        // Without a supplier id the listener is cleared and the block does nothing on tap; with
        // one, the id travels as the supplier_id extra.
        if (GeneralUtil.strNotNull(supplierId)) {
            infoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SupplierShopInfoActivity.class);
                    intent.putExtra("supplier_id", supplierId);
                    context.startActivity(intent);
                }
            });
        } else {
            infoLayout.setOnClickListener(null);
        }
        // Failing to read the types is handled like having none: fillProductTypes with null leaves
        // the bar empty.
        List<Pair<String, String>> types = null;
        try {
            types = headInfo.getProductTypes();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        fillProductTypes(context, typesLayout, types, callBack);
    }

    /**
     * Selects the tab whose label is typeName; the others are deselected.
     */
    public void setSelect(String typeName) {
        selectByName(typesLayout, typeName);
    }

    /**
     * Fills a bar (e.g. the one pinned above the list) with one tab per product type of the
     * supplier, the first selected.
     */
    public static void initProductTypeViews(Context context, LinearLayout layout, SupplierShopHeadInfo headInfo,
                                            ProductTypeCallBack callBack) {
        // The layout is cleared even when headInfo is null, so the bar empties while data is
        // missing.
        layout.removeAllViews();
        if (headInfo == null) {
            return;
        }
        fillProductTypes(context, layout, headInfo.getProductTypes(), callBack);
    }

    private static void fillProductTypes(Context context, final LinearLayout layout,
                                         List<Pair<String, String>> types, final ProductTypeCallBack callBack) {
        // Clearing here as well makes fillProductTypes complete on its own for any layout.
        layout.removeAllViews();
        if (types == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        // Each tab shows the pair's second value, gets 14dp side padding and the bar's full
        // height; only the first tab (i == 0) starts selected.
        for (int i = 0; i < types.size(); i++) {
            final Pair<String, String> type = types.get(i);
            final TextView tab = new TextView(context);
            tab.setText(type.second);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap selects by label in the bar that owns the tab, then passes the whole
                    // pair, code included, to the callback; with no callback only the selection
                    // changes.
                    selectByName(layout, type.second);
                    if (callBack != null) {
                        callBack.onClick(type);
                    }
                }
            });
            layout.addView(tab);
            markSelected(tab, i == 0);
        }
    }

    /**
     * A null name changes nothing. Each TextView child is selected when its trimmed text equals
     * typeName and deselected otherwise, so an unknown name deselects every tab, and two tabs with
     * the same label are selected together.
     */
    private static void selectByName(LinearLayout layout, String typeName) {
        if (typeName == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                markSelected(tab, typeName.equals(tab.getText().toString().trim()));
            }
        }
    }

    private static void markSelected(TextView tab, boolean selected) {
        tab.setSelected(selected);
        // The colour follows the selected flag, so both change together only through this method.
        tab.setTextColor(tab.getResources().getColor(selected ? R.color.blue : R.color.black_word));
    }
}
