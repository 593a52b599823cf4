package com.gallera.memmanagent.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import org.json.JSONObject;

/**
 * Row of the member list: sex icon, name (real name, else nickname) and phone. The icon keeps
 * its drawable id as its tag, which the list screens pass to MemDetailAct as "sex".
 */
public class MemListCard extends BaseCard {

    private ImageView iconImg;
    private TextView nameTxt;
    private TextView phoneTxt;

    @Override
    public int getLayoutId() {
        return R.layout.item_mem_list;
    }

    @Override
    protected void initView(View view) {
        iconImg = (ImageView) view.findViewById(R.id.icon_img);
        nameTxt = (TextView) view.findViewById(R.id.tv_mem_name);
        phoneTxt = (TextView) view.findViewById(R.id.tv_mem_phone);
    }

    @Override
    public void initData(Object data, int position) throws Exception {
        // Null data becomes an empty object, so every field reads as missing instead of throwing.
        JSONObject obj = data == null ? new JSONObject() : new JSONObject(data.toString());
        String name = obj.optString("realname");
        if (!GeneralUtil.strNotNull(name)) {
            name = obj.optString("nickname");
        }
        nameTxt.setText(GeneralUtil.strNullBack(name));
        phoneTxt.setText(GeneralUtil.strNullBack(obj.optString("phone")));
        // Same rule as the customer rows: "2" is a woman, anything else a man.
        int icon = "2".equals(obj.optString("sex")) ? R.drawable.img_orange_woman : R.drawable.img_blue_man;
        iconImg.setImageResource(icon);
        // The tag must stay the drawable id (an Integer), because the list screens read it back as
        // the "sex" extra.
        iconImg.setTag(icon);
    }
}
