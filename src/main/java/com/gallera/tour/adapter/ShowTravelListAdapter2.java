/*
 * Holds adult and child traveler records in two ordered lists and shows them as one list view,
 * adults first. Rows without a name get a red placeholder. setAdultItem and setChildItem change
 * each list by one row per call, the update methods copy edited name, certificate number and phone
 * into the row at a record's stored position, and getTravelsJson returns the named adults for
 * submission. Every delete from a row's label renumbers the whole affected list, so stored
 * positions keep matching list indexes.
 */
package com.gallera.tour.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallera.tour.activity.calendar_activity.TravelerInfo2;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTravelListAdapter2 extends BaseAdapter {
    List<TravelerInfo2> adultInfos = new ArrayList<>();
    List<TravelerInfo2> childInfos = new ArrayList<>();
    ItemCallBack callBack;
    /**
     * Controls only getCount: when false at most three rows are listed, and setShowAll refreshes
     * the view at once.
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
     * Begins with one blank adult at position 0, giving a new adapter a single placeholder row.
     */
    public ShowTravelListAdapter2(){
        TravelerInfo2 info = new TravelerInfo2();
        info.setPosition(adultInfos.size());
        info.setAdult(true);
        adultInfos.add(info);
    }

    /**
     * Children are left out, as are adults without a name. "to-id" keeps the adult's list index,
     * so with [unnamed, B] the only entry has to-id 1.
     */
    public JSONObject getTravelsJson(){
        JSONObject jsons = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for(int i=0;i<adultInfos.size();i++){
                TravelerInfo2 info = adultInfos.get(i);
                if(!TextUtils.isEmpty(info.getName())){
                    JSONObject json = new JSONObject();
                    json.put("to-id",i);
                    json.put("t-name", info.getName());
                    json.put("t-tel", info.getPhoneNum());
                    // t-zj and t-zjnum appear only when the certificate number is non-empty.
                    if(!TextUtils.isEmpty(info.getCertNumber())) {
                        json.put("t-zj", 1);
                        json.put("t-zjnum", info.getCertNumber());
                    }
                    jsonArray.put(json);
                }
            }
            jsons.put("people", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null, not an empty array, when no adult is named.
        if(jsonArray.length()==0)
            jsons=null;
        return jsons;
    }

    /**
     * One step per call whatever the gap: asking for fewer rows tries to drop the last, and asking
     * for the same or more appends exactly one. Three adults and setAdultItem(0) leave two at
     * most.
     */
    public boolean setAdultItem(int size){
        if(size < adultInfos.size())
            return deleteAdultItem();
        else
            return addAdultItem();
    }

    private boolean addAdultItem(){
        TravelerInfo2 info = new TravelerInfo2();
        info.setPosition(adultInfos.size());
        info.setAdult(true);
        adultInfos.add(info);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Refuses, returning false, when the list is empty or the last adult already has a name.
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
     * If even one child is named, the list is left whole and false is returned; otherwise every
     * child goes and the view refreshes.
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
     * Clears without checking names and without a view refresh; the list view updates only when
     * something else calls notifyDataSetChanged.
     */
    public void clearAllChild(){
        childInfos.clear();
    }

    /**
     * Child rows get a position but, unlike adult rows, no setAdult(true).
     */
    private boolean addChildItem(){
        TravelerInfo2 info = new TravelerInfo2();
        info.setPosition(childInfos.size());
        childInfos.add(info);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Same guard as deleteAdultItem: only an unnamed last child can go.
     */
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
     * The stored position must still equal the index in the adult list. Deleting a row renumbers
     * the stored positions to keep that match.
     */
    public  void updateAdultItem(TravelerInfo2 info){
        TravelerInfo2 travelerInfo = adultInfos.get(info.getPosition());
        travelerInfo.setName(info.getName());
        travelerInfo.setCertNumber(info.getCertNumber());
        travelerInfo.setPhoneNum(info.getPhoneNum());
        notifyDataSetChanged();
    }

    /**
     * Each record overwrites the adult at its stored position, and a single refresh follows the
     * whole batch.
     */
    public void updateAdultItems(List<TravelerInfo2> infos){
        for(TravelerInfo2 info:infos){
            TravelerInfo2 travelerInfo = adultInfos.get(info.getPosition());
            travelerInfo.setName(info.getName());
            travelerInfo.setCertNumber(info.getCertNumber());
            travelerInfo.setPhoneNum(info.getPhoneNum());
        }
        notifyDataSetChanged();
    }

    /**
     * The stored position is read against childInfos, so it must be the child's index in that
     * list.
     */
    public  void updateChildItem(TravelerInfo2 info){
        TravelerInfo2 travelerInfo = childInfos.get(info.getPosition());
        travelerInfo.setName(info.getName());
        travelerInfo.setCertNumber(info.getCertNumber());
        travelerInfo.setPhoneNum(info.getPhoneNum());
        notifyDataSetChanged();
    }

    public void setItemCallBack(ItemCallBack callBack){
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // Collapsed, one adult and five children show as the adult plus the first two children.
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
     * Recycled rows are reused through the ViewHolder tag. Text and listeners are set again on
     * every bind, so nothing from a row's earlier position stays attached.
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
                    // The removed record is taken before renumbering, so the callback gets the
                    // traveler that was actually deleted.
                    TravelerInfo2 info = adultInfos.remove(position);
                    renumber(adultInfos);
                    callBack.removeItem(info);
                    notifyDataSetChanged();
                }
            });
        }else{
            // Child labels count within the child group: with one adult, position 1 is child index
            // 0 and is labelled 1.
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
                    // The child goes to the callback before it leaves the list, unlike the adult
                    // branch where removal comes first.
                    callBack.removeItem(childInfos.get(position-adultSize));
                    childInfos.remove(position-adultSize);
                    renumber(childInfos);
                    notifyDataSetChanged();
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list's own record object is passed, so edits made through it change the
                // adapter's data directly.
                callBack.itemOnclick(position<adultSize?adultInfos.get(position):childInfos.get(position-adultSize));
            }
        });
        return convertView;
    }

    /**
     * Sets each record's stored position to its index. Run after every delete, it turns [0, 2]
     * back into [0, 1].
     */
    private static void renumber(List<TravelerInfo2> infos){
        for(int i=0;i<infos.size();i++){
            infos.get(i).setPosition(i);
        }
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
     * Both methods are called with no null check, so a callback must be set before rows are
     * tapped.
     */
    public interface ItemCallBack{
        void removeItem(TravelerInfo2 travelerInfo);
        void itemOnclick(TravelerInfo2 travelerInfo);
    }
}
