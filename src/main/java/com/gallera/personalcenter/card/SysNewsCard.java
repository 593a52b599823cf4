/*
 * Binds one system-message JSON record into a card with title, time, content and a status marker.
 * Records whose raw text contains "push_time" show that field and render content as HTML. Other
 * records render senddate through Html.fromHtml and show intro as plain text.
 */
package com.gallera.personalcenter.card;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.weilv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SysNewsCard extends BaseCard {
    private TextView titleTxt;
    private TextView timeTxt;
    private TextView contentTxt;
    private ImageView status_img;

    @Override
    public int getLayoutId() {
        return R.layout.item_sys_news_layout;
    }

    @Override
    protected void initView(View view) {
        titleTxt = view.findViewById(R.id.titleTxt);
        timeTxt = view.findViewById(R.id.timeTxt);
        contentTxt = view.findViewById(R.id.cotentTxt);
        status_img = view.findViewById(R.id.status_img);

    }

    @Override
    public void initData(Object map, int position) throws Exception {
        try {
            if (map != null) {

                JSONObject tour = new JSONObject(map.toString());
                titleTxt.setText(tour.optString("title"));
                // The check runs on the raw string, so "push_time" appearing anywhere, even inside
                // a value, selects the first layout.
                if(map.toString().contains("push_time")){
                    timeTxt.setText(tour.optString("push_time"));
                    contentTxt.setText(Html.fromHtml(tour.optString("content")));
                }else {
                    timeTxt.setText(Html.fromHtml(tour.optString("senddate")));
                    contentTxt.setText(tour.optString("intro"));
                }
                // The marker shows only when status is exactly "0"; INVISIBLE keeps its layout
                // space, so the row does not shift.
                if("0".equals(tour.optString("status"))){
                    status_img.setVisibility(View.VISIBLE);
                }else{
                    status_img.setVisibility(View.INVISIBLE);
                }
            }
        } catch (JSONException e) {
            // A parse failure is only printed, so the views keep the previous item's values.
            e.printStackTrace();
        }
    }
}
