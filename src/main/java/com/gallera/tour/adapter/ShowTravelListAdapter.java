/*
 * Keeps two ordered lists of traveler records, adults first and then children, and shows them in a
 * list view as numbered rows. A row with no name shows a red placeholder until it is filled in.
 * Callers change each list one row at a time through setAdultItem and setChildItem, write edited
 * data back by stored position through the update methods, and read the named adults back with
 * getTravelsJson. Each row's stored position must equal its index in its own list, because the
 * update methods look rows up by that number.
 */
package com.gallera.tour.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallera.tour.activity.calendar_activity.TravelerInfo;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTravelListAdapter extends BaseAdapter {
    List<TravelerInfo> adultInfos = new ArrayList<>();
    List<TravelerInfo> childInfos = new ArrayList<>();
    ItemCallBack callBack;
    /**
     * When false, getCount caps the visible rows at three; setShowAll refreshes the view so the
     * change shows at once.
     */
    boolean showAll;

    public void setShowAll(boolean b){
        showAll = b;
        notifyDataSetChanged();
    }

    public boolean isShowAll(){
        return showAll;
    }

    /**
     * A new adapter starts with one empty adult row at position 0, so it opens with a single
     * placeholder adult.
     */
    public ShowTravelListAdapter(){
        TravelerInfo info = new TravelerInfo();
        info.setPosition(adultInfos.size());
        info.setAdult(true);
        adultInfos.add(info);
    }

    /**
     * Only adults with a non-empty name are written, and children never are. "to-id" is the index
     * in adultInfos, so skipped rows leave gaps: adults [A, unnamed, C] give to-id 0 and 2.
     */
    public JSONObject getTravelsJson(){
        JSONObject jsons = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for(int i=0;i<adultInfos.size();i++){
                TravelerInfo info = adultInfos.get(i);
                if(!TextUtils.isEmpty(info.getName())){
                    JSONObject json = new JSONObject();
                    json.put("to-id",i);
                    json.put("t-name", info.getName());
                    json.put("t-tel", info.getPhoneNum());
                    // The id-number pair is added only when that number is present; a row without
                    // one still carries name and phone.
                    if(!TextUtils.isEmpty(info.getIdCardNum())) {
                        json.put("t-zj", 1);
                        json.put("t-zjnum", info.getIdCardNum());
                    }
                    jsonArray.put(json);
                }
            }
            jsons.put("people", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No named adult yields null rather than an empty "people" array, so callers must check
        // for null.
        if(jsonArray.length()==0)
            jsons=null;
        return jsons;
    }

    /**
     * Changes the count by at most one row per call. A size below the current count tries to drop
     * the last row; any other size, even one equal to the count, appends a row. With two adults,
     * setAdultItem(5) leaves three.
     */
    public boolean setAdultItem(int size){
        if(size < adultInfos.size())
            return deleteAdultItem();
        else
            return addAdultItem();
    }

    private boolean addAdultItem(){
        TravelerInfo info = new TravelerInfo();
        info.setPosition(adultInfos.size());
        info.setAdult(true);
        adultInfos.add(info);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Only an unnamed last row is removed. A filled-in last row or an empty list leaves the data
     * unchanged and returns false.
     */
    private boolean deleteAdultItem(){
        int size = adultInfos.size();
        if(size>0&&TextUtils.isEmpty(adultInfos.get(size-1).getName())){
            adultInfos.remove(size-1);
            notifyDataSetChanged();
            return true;
        }else
            return false;
    }

    public boolean setChildItem(int size){
        if(size < childInfos.size())
            return deleteChildItem();
        else
            return addChildItem();
    }

    /**
     * All or nothing: if any child has a name, no child is removed and false is returned.
     */
    public boolean removeAllChildItem() {
        for (int i = 0; i < childInfos.size(); i++) {
            if(!TextUtils.isEmpty(childInfos.get(i).getName())) {
                return false;
            }
        }
        childInfos.clear();
        notifyDataSetChanged();
        return true;
    }

    /**
     * Drops every child regardless of names and, unlike removeAllChildItem, calls no
     * notifyDataSetChanged, so the view changes only on a later refresh.
     */
    public void clearAllChild(){
        childInfos.clear();
    }

    /**
     * Unlike addAdultItem, the new row is not marked with setAdult(true).
     */
    private boolean addChildItem(){
        TravelerInfo info = new TravelerInfo();
        info.setPosition(childInfos.size());
        childInfos.add(info);
        notifyDataSetChanged();
        return true;
    }

    private boolean deleteChildItem(){
        int size = childInfos.size();
        if(size>0&&TextUtils.isEmpty(childInfos.get(size-1).getName())){
            childInfos.remove(size-1);
            notifyDataSetChanged();
            return true;
        }else
            return false;
    }

    /**
     * The stored position selects the row to overwrite, so it must still match the index in the
     * adult list. Removing a row renumbers the stored positions of the rows after it.
     */
    public  void updateAdultItem(TravelerInfo info){
        TravelerInfo travelerInfo = adultInfos.get(info.getPosition());
        travelerInfo.setName(info.getName());
        travelerInfo.setIdCardNum(info.getIdCardNum());
        travelerInfo.setPhoneNum(info.getPhoneNum());
        notifyDataSetChanged();
    }

    /**
     * Same overwrite as updateAdultItem for each record, with a single refresh after the whole
     * batch.
     */
    public void updateAdultItems(List<TravelerInfo> infos){
        for(TravelerInfo info:infos){
            TravelerInfo travelerInfo = adultInfos.get(info.getPosition());
            travelerInfo.setName(info.getName());
            travelerInfo.setIdCardNum(info.getIdCardNum());
            travelerInfo.setPhoneNum(info.getPhoneNum());
        }
        notifyDataSetChanged();
    }

    /**
     * Indexes childInfos, so the stored position must be the child's own index, not its row in the
     * adapter.
     */
    public  void updateChildItem(TravelerInfo info){
        TravelerInfo travelerInfo = childInfos.get(info.getPosition());
        travelerInfo.setName(info.getName());
        travelerInfo.setIdCardNum(info.getIdCardNum());
        travelerInfo.setPhoneNum(info.getPhoneNum());
        notifyDataSetChanged();
    }

    public void setItemCallBack(ItemCallBack callBack){
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // The collapsed view shows the first three combined rows: with two adults and two
        // children, that is both adults and the first child.
        if(showAll)
            return adultInfos.size()+childInfos.size();
        else
            return Math.min(adultInfos.size()+childInfos.size(),3);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row is reused through its ViewHolder tag. Labels and all three listeners are
     * rebound on every call, so a reused view takes on its new position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_traveler_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final int adultSize = adultInfos.size();
        if(position<adultSize){
            holder.tv_deleteAndType.setText(String.format("成人%d", position + 1));
            if (TextUtils.isEmpty(adultInfos.get(position).getName())) {
                holder.tv_showName.setText("(待完善)");
                holder.tv_showName.setTextColor(Color.parseColor("#ff0000"));
            } else {
                holder.tv_showName.setText(adultInfos.get(position).getName());
                holder.tv_showName.setTextColor(parent.getContext().getResources().getColor(R.color.gray_word));
            }
            holder.tv_deleteAndType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by bound position, then tells the callback which traveler was
                    // dropped. Later rows get their new indexes as stored positions.
                    TravelerInfo info = adultInfos.remove(position);
                    for (int i = position; i < adultInfos.size(); i++) adultInfos.get(i).setPosition(i);
                    callBack.removeItem(info);
                    notifyDataSetChanged();
                }
            });
        }else{
            // Children are numbered from 1 within their own group: with two adults, position 3 is
            // child index 1 and is labelled 2.
            holder.tv_deleteAndType.setText(String.format("儿童%d", position+1 - adultSize));
            if (TextUtils.isEmpty(childInfos.get(position - adultSize).getName())) {
                holder.tv_showName.setText("(待完善)");
                holder.tv_showName.setTextColor(Color.parseColor("#ff0000"));
            } else {
                holder.tv_showName.setText(childInfos.get(position - adultSize).getName());
                holder.tv_showName.setTextColor(parent.getContext().getResources().getColor(R.color.gray_word));
            }
            holder.tv_deleteAndType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the child before the removal, the reverse of the adult
                    // branch, and later children are then renumbered from the removed index.
                    callBack.removeItem(childInfos.get(position-adultSize));
                    childInfos.remove(position-adultSize);
                    for (int i = position-adultSize; i < childInfos.size(); i++) childInfos.get(i).setPosition(i);
                    notifyDataSetChanged();
                }
            });
        }
        // itemOnclick receives the list's own record object, not a copy, so changes made through
        // it land in the list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.itemOnclick(position<adultSize?adultInfos.get(position):childInfos.get(position-adultSize));
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tv_deleteAndType;
        public TextView tv_showName;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_deleteAndType = (TextView) rootView.findViewById(R.id.tv_deleteAndType);
            this.tv_showName = (TextView) rootView.findViewById(R.id.tv_showName);
        }
    }

    /**
     * removeItem fires when a row's label tap deletes that row; itemOnclick fires on a tap
     * elsewhere on the row. Both are called without a null check, so setItemCallBack must come
     * first.
     */
    public interface ItemCallBack{
        void removeItem(TravelerInfo travelerInfo);
        void itemOnclick(TravelerInfo travelerInfo);
    }
}
