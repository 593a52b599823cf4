/*
 * Binds each bound bank card to a list row for an adapter built on SetBaseAdapter. getView reuses
 * a recycled row through the ViewHolder stored as its tag, then fills the row from the
 * BankCardBean at that position: a background drawable chosen from the card's color string, a logo
 * loaded with Glide from a fixed base URL plus the card's image path, and the bank name, card type
 * and account texts.
 */
package com.gallera.account.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.account.bean.BankCardBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.RoundImageView2;

/**
 * description ：我的银行卡适配器
 */
public class MyBindBankCardAdapter extends SetBaseAdapter<BankCardBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardBean cardBean = getItem(position);
        ViewHolder holder;
        // Only a fresh row is inflated and has its child views looked up; the holder is kept as
        // the view's tag, so later calls for a recycled row fetch it with getTag instead of
        // searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(WeiLvApplication.getApplication(),
                    R.layout.item_mybindbankcard,
                    null);
            holder.iv_logo = (RoundImageView2) convertView
                    .findViewById(R.id.iv_logo);
            holder.tv_bankname = (TextView) convertView
                    .findViewById(R.id.tv_bankname);
            holder.tv_banknumber = (TextView) convertView
                    .findViewById(R.id.tv_banknumber);
            holder.tv_account = (TextView) convertView
                    .findViewById(R.id.tv_account);
            holder.rr_account_bg = (RelativeLayout) convertView
                    .findViewById(R.id.rr_account_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String account_bg = cardBean.getColor();
        // The match is exact and case-sensitive, and the literal is the receiver, so a null color
        // is simply no match; any value other than the four listed sets no background here.
        if ("#4670b4".equals(account_bg)) {
            holder.rr_account_bg.setBackgroundResource(R.drawable.account_bindbank_blue);
        } else if ("#e2617b".equals(account_bg)) {
            holder.rr_account_bg.setBackgroundResource(R.drawable.account_bindbank_red);
        } else if ("#A669C3".equals(account_bg)) {
            holder.rr_account_bg.setBackgroundResource(R.drawable.account_bindbank_purple);
        } else if ("#339f93".equals(account_bg)) {
            holder.rr_account_bg.setBackgroundResource(R.drawable.account_bindbank_green);
        }

        // The logo request is made only when GeneralUtil.strNotNull accepts the image path, which
        // is appended unchanged to the base URL.
        if (GeneralUtil.strNotNull(cardBean.getImg())) {
            String logoPic = "https://www.shop.example/".concat(cardBean.getImg());
            Glide.with(WeiLvApplication.getApplication()).load(logoPic).into(holder.iv_logo);
        }
        holder.tv_bankname.setText(cardBean.getBank());
        holder.tv_banknumber.setText(cardBean.getCard_type());
        holder.tv_account.setText(cardBean.getAccount());
        return convertView;
    }

    private class ViewHolder {
        private RoundImageView2 iv_logo;
        private TextView tv_bankname;
        private TextView tv_banknumber;
        private TextView tv_account;
        private RelativeLayout rr_account_bg;
    }
}
