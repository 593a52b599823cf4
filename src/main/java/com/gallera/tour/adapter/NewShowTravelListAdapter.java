/*
 * Keeps travellers grouped by price level. hashmapTraveler maps each level index, as the string
 * "0", "1" and so on, to that level's list. addTravelers rebuilds the flat travelerInfos list that
 * the rows show, walking the groups in level order and renumbering each traveller's flagPosition
 * from 1 within its group. Most changes edit the grouped lists, then rebuild and call
 * notifyDataSetChanged, so a traveller is found again through its level (position) and
 * flagPosition minus one. getTravelsJson and isInsuranceInfoIncomplete read the groups directly,
 * and row taps go out through an ItemCallBack.
 */
package com.gallera.tour.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.tour.activity.calendar_activity.NewCelendarInfo;
import com.gallera.tour.activity.calendar_activity.TravelerInfo2;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShowTravelListAdapter extends BaseAdapter {
    //存储每一个位置上的item的集合
    private HashMap<String, List<TravelerInfo2>> hashmapTraveler = new HashMap<>();
    /*价格层级*/
    private HashMap<String, List<NewCelendarInfo.PriceSystemEntity>> hashmapPriceSyste = new HashMap<>();

    /*价格层级*/
    private List<NewCelendarInfo.PriceSystemEntity> price_system;

    /*添加的人*/
    private List<TravelerInfo2> travelerInfos;
    //定义一个展开和未展开的标志，默认是未展开的
    boolean showAll;
    //一行传入的标签
    private int tag;
    //一行默认的集合
    private List<TravelerInfo2> travelerInfo;
    //判斷是否显示保险
    private boolean ishowInsurance;

    List<TravelerInfo2> adultInfos = new ArrayList<>();

    List<TravelerInfo2> childInfos = new ArrayList<>();

    // 数量减少时删除最后一人，删除失败返回 false；数量未减少时添加一人并返回 true
    public boolean setMemberItem(int size, int position) {

        // Changes at most one traveller per call, whatever the size difference. If the level holds
        // 2 travellers, size 1 tries a delete, while size 2 or 3 adds one.
        if (size < hashmapTraveler.get("" + position).size()) {
            return deleteMemberItem(position);
        } else {
            return addMemberItem(position);
        }
    }

    /***
     * 添加儿童或者成人
     */
    private boolean addMemberItem(int position) {
        TravelerInfo2 travelerInfo = new TravelerInfo2();
        travelerInfo.setPosition(position);
        // New travellers start with insurance bought whenever the insurance option is shown.
        if (ishowInsurance) {
            travelerInfo.setBuyInsurance(true);
        } else {
            travelerInfo.setBuyInsurance(false);
        }
        String s = "";
        if ("1".equals(price_system.get(position).getFlag()))
            s = "成人";
        else
            s = "儿童";
        // A level name that already contains 成人, 老人 or 童 is used as the label as it is. Otherwise
        // the name is prefixed with 成人 when the flag is "1" and with 儿童 otherwise, so "标准" with
        // flag "1" becomes "成人标准".
        if (price_system.get(position).getName().contains("成人")
                || price_system.get(position).getName().contains("老人")
                || price_system.get(position).getName().contains("童")) {
            s = price_system.get(position).getName();
            travelerInfo.setMemberName(s);
        } else
            travelerInfo.setMemberName(s + price_system.get(position).getName());

        hashmapTraveler.get("" + position).add(travelerInfo);
        addTravelers();
        notifyDataSetChanged();
        return true;
    }

    /***
     * 删除儿童或者成人，只移除最后一条未填写姓名且未购买保险的数据
     */
    private boolean deleteMemberItem(int position) {
        int size = hashmapTraveler.get("" + position).size();
        if (size > 0) {
            // Only the last traveller of the level can go, and only while it has no name and no
            // insurance; otherwise nothing changes and false is returned. With insurance shown,
            // new travellers start insured, so the delete fails until that box is unchecked.
            if (TextUtils.isEmpty(hashmapTraveler.get("" + position).get(size - 1).getName()) && !hashmapTraveler.get("" + position).get(size - 1).isBuyInsurance()) {
                hashmapTraveler.get("" + position).remove(size - 1);
                addTravelers();
                notifyDataSetChanged();
                return true;

            }
        }
        return false;
    }


    /***
     * 更新儿童或者成人 item
     */
    public void updateMemberItem(TravelerInfo2 travelerInfo2) {
        // flagPosition is the one-based string that addTravelers writes, so level 0 with
        // flagPosition "2" selects index 1 of group "0".
        TravelerInfo2 travelerInfo = hashmapTraveler.get("" + travelerInfo2.getPosition()).get(Integer.parseInt(travelerInfo2.getFlagPosition()) - 1);
        travelerInfo.setName(travelerInfo2.getName());
        travelerInfo.setCertType(travelerInfo2.getCertType());
        travelerInfo.setCertNumber(travelerInfo2.getCertNumber());
        int certType = travelerInfo2.getCertType();
        // For certType 1, birthday and sex are derived from the certificate number through
        // GeneralUtil. Other types copy both fields from the input.
        if (1 == certType) {
            travelerInfo.setBirthday(GeneralUtil.getbirthDay(travelerInfo2.getCertNumber()));
            travelerInfo.setSexType(GeneralUtil.getSex(travelerInfo2.getCertNumber()));
        } else {
            travelerInfo.setBirthday(travelerInfo2.getBirthday());
            travelerInfo.setSexType(travelerInfo2.getSexType());
        }
        travelerInfo.setPhoneNum(travelerInfo2.getPhoneNum());
        addTravelers();
        notifyDataSetChanged();
    }

    public void updateAdultItems(List<TravelerInfo2> travelerInfo2s) {
        for (TravelerInfo2 travelerInfo2 : travelerInfo2s) {
            // Looks up the traveller by its price level and one-based flagPosition, as
            // updateMemberItem does.
            TravelerInfo2 travelerInfo = hashmapTraveler.get("" + travelerInfo2.getPosition()).get(Integer.parseInt(travelerInfo2.getFlagPosition()) - 1);
            travelerInfo.setName(travelerInfo2.getName());
            travelerInfo.setCertNumber(travelerInfo2.getCertNumber());
            travelerInfo.setPhoneNum(travelerInfo2.getPhoneNum());
        }
        // No rebuild is needed here: travelerInfos holds the same objects as the groups, so
        // in-place edits already show.
        notifyDataSetChanged();
    }

    /***
     * 是否购买保险
     */
    public void updateMemberItemInsurance(boolean buyinsurance) {

        // Sets buyInsurance to the same value on every traveller in every level, then redraws.
        addTravelersInsurance(buyinsurance);
        notifyDataSetChanged();
    }


    /***
     * 构造函数 ， tag 为默认出行人所在的价格层级
     *
     * @param tag
     */
    public NewShowTravelListAdapter(List<NewCelendarInfo.PriceSystemEntity> price_system, int tag, boolean ishowInsurance) {
        this.tag = tag;
        this.ishowInsurance = ishowInsurance;
        this.price_system = price_system;
        //初始化添加的人
        travelerInfos = new ArrayList<>();

        // 为每个价格层级创建一个列表
        for (int i = 0; i < price_system.size(); i++) {
            travelerInfo = new ArrayList<>();
            hashmapTraveler.put("" + i, travelerInfo);
        }
        //创建一个默认的出行人
        TravelerInfo2 info = new TravelerInfo2();
        // The default traveller goes into level tag, so tag must be a valid index into
        // price_system; the following addTravelers gives it flagPosition "1".
        info.setPosition(tag);
        String s = "";
        if ("1".equals(price_system.get(tag).getFlag()))
            s = "成人";
        else
            s = "儿童";
        if (price_system.get(tag).getName().contains("成人")
                || price_system.get(tag).getName().contains("老人")
                || price_system.get(tag).getName().contains("童")) {

            info.setMemberName(price_system.get(tag).getName());
        } else
            info.setMemberName(s + price_system.get(tag).getName());

        if (ishowInsurance)
            info.setBuyInsurance(true);
        else
            info.setBuyInsurance(false);
        hashmapTraveler.get("" + tag).add(info);
        addTravelers();
    }


    public void setShowAll(boolean all) {
        this.showAll = all;
        notifyDataSetChanged();
    }

    public boolean isShowAll() {
        return showAll;
    }

    @Override
    public int getCount() {
        //如果展开则返回所有的数据，如果不展开则返回默认的三个
        return showAll ? travelerInfos.size() : Math.min(travelerInfos.size(), 3);
    }

    @Override
    public Object getItem(int position) {
        // Rows are not backed by item objects here; the position itself is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //初始化控件
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_traveler_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        //赋值
        viewHolder.tv_deleteAndType.setText(travelerInfos.get(position).getMemberName());
        if (ishowInsurance)
            viewHolder.ll_idbuy_insurance.setVisibility(View.VISIBLE);
        else
            viewHolder.ll_idbuy_insurance.setVisibility(View.GONE);
        viewHolder.cb_isinsurce.setChecked(travelerInfos.get(position).isBuyInsurance());

        // A traveller without a name shows "(待完善)" in red until updateMemberItem fills it in.
        if (TextUtils.isEmpty(travelerInfos.get(position).getName())) {
            viewHolder.tv_showName.setText("(待完善)");
            viewHolder.tv_showName.setTextColor(Color.parseColor("#ff0000"));
        } else {
            viewHolder.tv_showName.setText(travelerInfos.get(position).getName());
            viewHolder.tv_showName.setTextColor(parent.getContext().getResources().getColor(R.color.gray_word));
        }

        //绑定事件
        viewHolder.tv_deleteAndType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The traveller is taken from the flat list by row index and from its group by
                // flagPosition. The callback sees it first, and the rebuild then renumbers the
                // flagPositions left in that level.
                TravelerInfo2 travelerInfo2 = travelerInfos.remove(position);
                callBack.removeItem(travelerInfo2);
                hashmapTraveler.get("" + travelerInfo2.getPosition()).remove(Integer.parseInt(travelerInfo2.getFlagPosition()) - 1);
                addTravelers();
                notifyDataSetChanged();
            }
        });
        viewHolder.cb_isinsurce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelerInfo2 gettravel = travelerInfos.get(position);
                // The callback receives the new state, the opposite of the stored one, before it
                // is saved. gettravel and travelerInfo2 are the same object, since both lists
                // share references.
                callBack.isCheckInsurance(gettravel, !gettravel.isBuyInsurance());
                TravelerInfo2 travelerInfo2 = hashmapTraveler.get("" + gettravel.getPosition()).get(Integer.parseInt(gettravel.getFlagPosition()) - 1);
                travelerInfo2.setBuyInsurance(!gettravel.isBuyInsurance());
                addTravelers();
                notifyDataSetChanged();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the tapped row's traveller to the callback, typically so its details can
                // be edited and returned through updateMemberItem.
                callBack.itemOnclick(travelerInfos.get(position));
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tv_showName;
        public TextView tv_deleteAndType;
        public CheckBox cb_isinsurce;
        public LinearLayout ll_idbuy_insurance;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_deleteAndType = (TextView) rootView.findViewById(R.id.tv_deleteAndType);
            this.tv_showName = (TextView) rootView.findViewById(R.id.tv_showName);
            this.cb_isinsurce = (CheckBox) rootView.findViewById(R.id.cb_isinsurce);
            this.ll_idbuy_insurance = (LinearLayout) rootView.findViewById(R.id.ll_idbuy_insurance);
        }

    }

    // 整合到一个集合里面去
    private void addTravelers() {
        // The flat list is derived data, cleared and refilled from the groups each time. Every
        // flagPosition is rewritten, so indexes stay one-based and gap-free after removals.
        travelerInfos.clear();
        for (int i = 0; i < price_system.size(); i++) {
            for (int j = 0; j < hashmapTraveler.get("" + i).size(); j++) {
                hashmapTraveler.get("" + i).get(j).setFlagPosition("" + (j + 1));
                travelerInfos.add(hashmapTraveler.get("" + i).get(j));
            }
        }
    }

    // 整合到一个集合里面去
    private void addTravelersInsurance(boolean isInsurance) {
        // Same walk as addTravelers, but it also overwrites buyInsurance on every traveller.
        travelerInfos.clear();
        for (int i = 0; i < price_system.size(); i++) {
            for (int j = 0; j < hashmapTraveler.get("" + i).size(); j++) {
                hashmapTraveler.get("" + i).get(j).setFlagPosition("" + (j + 1));
                if (isInsurance)
                    hashmapTraveler.get("" + i).get(j).setBuyInsurance(isInsurance);
                else
                    hashmapTraveler.get("" + i).get(j).setBuyInsurance(isInsurance);
                travelerInfos.add(hashmapTraveler.get("" + i).get(j));
            }
        }
    }

    //绑定自己创建的接口
    ItemCallBack callBack;

    /**
     * Must be called before any row, name label or checkbox is tapped, because the handlers in
     * getView call the callback directly.
     */
    public void setItemCallBack(ItemCallBack callBack) {
        this.callBack = callBack;
    }

    public interface ItemCallBack {
        void itemOnclick(TravelerInfo2 travelerInfo2);

        void removeItem(TravelerInfo2 travelerInfo2);

        void isCheckInsurance(TravelerInfo2 travelerInfo2, boolean isCheck);

    }

    public JSONObject getTravelsJson() {
        JSONObject peopletf = new JSONObject();
        JSONArray people = new JSONArray();

        try {
            // Walks the keys "0" up to size-1, which match the level indexes created in the
            // constructor.
            for (int i = 0; i < hashmapTraveler.size(); i++) {
                for (int j = 0; j < hashmapTraveler.get("" + i).size(); j++) {
                    TravelerInfo2 data = hashmapTraveler.get("" + i).get(j);
                    JSONObject object = new JSONObject();
                    // "to-id" is the zero-based index within the level, one less than that
                    // traveller's flagPosition.
                    object.put("to-id", j);
                    object.put("t-name", TextUtils.isEmpty(data.getName()) ? "" : data.getName());
                    object.put("t-tel", TextUtils.isEmpty(data.getPhoneNum()) ? "" : data.getPhoneNum());
                    object.put("birthday", TextUtils.isEmpty(data.getBirthday()) ? "" : data.getBirthday());
                    object.put("t-sex", data.getSexType());
                    // Certificate type and number are sent only when a number exists. Otherwise
                    // both go out as empty strings, even if a type is set.
                    if (!TextUtils.isEmpty(data.getCertNumber())) {
                        object.put("t-zj", data.getCertType());
                        object.put("t-zjnum", data.getCertNumber());
                    } else {
                        object.put("t-zj", "");
                        object.put("t-zjnum", "");
                    }
                    // "type" and "flag" come from the traveller's price level, not from the
                    // traveller itself.
                    object.put("type", price_system.get(i).getName());
                    object.put("is_insurance", data.isBuyInsurance() ? 1 : 0);
                    object.put("flag", price_system.get(i).getFlag());
                    people.put(object);
                }
            }

            peopletf.put("people", people);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when no level holds any traveller, for example after every row has been
        // removed. A JSONException is only printed, and the people written so far are still
        // returned.
        if (people.length() == 0)
            return null;
        else
            return peopletf;
    }

    /**
     * Returns true when some traveller has insurance but no name yet, i.e. when details are still
     * missing.
     */
    public boolean isInsuranceInfoIncomplete() {
        // True as soon as any traveller in any level is insured but unnamed; an uninsured
        // traveller without a name does not count.
        for (int i = 0; i < hashmapTraveler.size(); i++) {
            for (int j = 0; j < hashmapTraveler.get("" + i).size(); j++) {
                TravelerInfo2 info2 = hashmapTraveler.get("" + i).get(j);
                if (info2.isBuyInsurance() && TextUtils.isEmpty(info2.getName()))
                    return true;
            }
        }
        return false;
    }
}
