/*
 * Lists cabins, each row showing the cabin name and the guests already in it, and turns taps into
 * customer screens for that cabin. getView builds a fresh row from mList on every call, adds one
 * child view per guest and wires three clicks: edit a guest (request code 10), pick guests from a
 * list (102) and add a new guest (1001). Before each launch the tapped row, and for edits the
 * guest index, is written to static fields of AddLivePeopleActivity.
 */
package com.gallera.cruise.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.cruise.activity.AddLivePeopleActivity;
import com.gallera.cruise.bean.AddLivePeopleBean;
import com.gallera.cusmanagement.AddCustomActivity;
import com.gallera.cusmanagement.EditCustomActivity;
import com.gallera.cusmanagement.SelectCustomerAct;
import com.gallera.weilv.R;

import java.util.List;

@SuppressLint("InflateParams")
public class AddLivePeopleAdapter extends BaseAdapter {

    /**
     * Kept as an Activity, not a Context, because every click handler calls startActivityForResult
     * on it.
     */
    private Activity mContext;
    /**
     * Not copied: the click handlers read it by captured position at click time, so its order then
     * decides which cabin a tap refers to.
     */
    private List<AddLivePeopleBean> mList;

    public AddLivePeopleAdapter(Activity context, List<AddLivePeopleBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so no guest views or
        // visibility states carry over from a recycled row.
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_live_people, null);
        holder.cabin_name = (TextView) view.findViewById(R.id.cabin_name);
        holder.top_line = view.findViewById(R.id.top_line);
        holder.bottom_line = view.findViewById(R.id.bottom_line);
        holder.people_lay = (LinearLayout) view.findViewById(R.id.people_lay);
        holder.tv_add_fromlist = (TextView) view.findViewById(R.id.tv_add_fromlist);
        holder.add_new_btn = (TextView) view.findViewById(R.id.add_new_btn);
        view.setTag(holder);
        holder.cabin_name.setText(mList.get(position).getCabin_name());

        if (mList.get(position).getPersonList() != null && mList.get(position).getPersonList().size() > 0) {
            if (holder.people_lay.getChildCount() > 0) {
                holder.people_lay.removeAllViews();
            }
            for (int i = 0; i < mList.get(position).getPersonList().size(); i++) {
                final View people_view = LayoutInflater.from(mContext).inflate(R.layout.item_poeple, null);
                TextView people_name = (TextView) people_view.findViewById(R.id.cabin_name);
                View line = people_view.findViewById(R.id.line);
                people_name.setText(mList.get(position).getPersonList().get(i).getName() + "\t\t" + mList.get(position).getPersonList().get(i).getPhone());
                // Adult_number goes through Integer.valueOf, so a non-numeric value throws. Each
                // pass overwrites the two add buttons' visibility, so the last guest decides:
                // adult number 2 with two guests reaches i 1 and hides them; with one guest i
                // stops at 0 and they stay visible.
                if (i == Integer.valueOf(mList.get(position).getAdult_number()) - 1) {
                    line.setVisibility(View.GONE);
                    holder.tv_add_fromlist.setVisibility(View.GONE);
                    holder.add_new_btn.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                    holder.tv_add_fromlist.setVisibility(View.VISIBLE);
                    holder.add_new_btn.setVisibility(View.VISIBLE);
                }
                // The index is kept in the tag because the loop variable i is not effectively
                // final and cannot be captured by the listener.
                people_view.setTag(i);
                holder.people_lay.addView(people_view);
                people_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddLivePeopleActivity.pos = position;
                        AddLivePeopleActivity.s_index = (Integer) people_view.getTag();
                        Intent it = new Intent(mContext, EditCustomActivity.class);
                        // getPersonListJson is indexed by the guest's place in getPersonList, so
                        // both lists must hold the same guests in the same order.
                        it.putExtra("data", mList.get(position).getPersonListJson().get((Integer) people_view.getTag()));
                        it.putExtra("backdata", true);
                        mContext.startActivityForResult(it, 10);
                    }
                });
            }
        } else {
            // With no guests the add buttons keep whatever visibility the layout declares.
            holder.bottom_line.setVisibility(View.GONE);
        }
        holder.tv_add_fromlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLivePeopleActivity.pos = position;
                Intent intent = new Intent();
                intent.setClass(mContext, SelectCustomerAct.class);
                // The adult number caps how many customers may be picked, sent as selectMaxNum
                // with the current guests' JSON as selectedObjs.
                int num = Integer.valueOf(mList.get(position).getAdult_number());
                Bundle bundle = new Bundle();
                bundle.putInt("selectMaxNum", num);
                bundle.putStringArrayList("selectedObjs", mList.get(position).getPersonListJson());
                intent.putExtras(bundle);
                mContext.startActivityForResult(intent, 102);
            }
        });
        holder.add_new_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLivePeopleActivity.pos = position;
                Intent intent = new Intent();
                intent.setClass(mContext, AddCustomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "添加入住人");
                bundle.putBoolean("backdata", true);
                intent.putExtras(bundle);
                mContext.startActivityForResult(intent, 1001);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView cabin_name;
        View top_line;
        View bottom_line;
        LinearLayout people_lay;
        TextView tv_add_fromlist;
        TextView add_new_btn;
    }
}
