/*
 * Shows a paged member list loaded from a remote endpoint by overriding hooks of the base refresh
 * fragment, and adds keyword search and a short history of tapped results when hosted in the
 * member search activity. getLayoutId creates the parameter map that getParams and onSearch share,
 * so it must run before either of them. onSearch writes the keyword into that map and refreshes
 * the list, and each non-empty parsed page is passed back to the search activity. Tapping a row
 * opens the detail screen with the member's uid and the icon's tag.
 */
package com.gallera.memmanagent.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cusmanagement.adapter.MemListAdapter;
import com.gallera.memmanagent.MemDetailAct;
import com.gallera.memmanagent.MemSearchAct;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.UserUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemListFragment extends BaseListRefreshFragment {
    private Map<String,String> map;
    private String lastKeywords = "";
    @Override
    public void initViews(View view) {
        super.initViews(view);
        mListView.setDividerHeight(0);
        mListView.setDivider(new ColorDrawable(Color.WHITE));
    }

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        // The icon's tag is cast to Integer; a tag of any other type throws ClassCastException
        // here.
        Integer sexResId = (Integer)view.findViewById(R.id.icon_img).getTag();

        if(getActivity() instanceof MemSearchAct){
            saveToHisArr(o);
        }

        Intent intent = new Intent();
        intent.setClass(getActivity(), MemDetailAct.class);
        intent.putExtra("memID",o.optString("uid"));
        intent.putExtra("sex",sexResId);
        startActivity(intent);
    }

    public void setListVisiable(int visiable){
        mSwipeRefreshLayout.setVisibility(visiable);
    }

    /**
     * Keeps at most three tapped members in preferences. A member already stored is replaced at
     * its current position; a new one goes first and is followed by the first two older entries.
     * For example, [A,B,C] plus D gives [D,A,B], while tapping B again gives [A,B,C] with B
     * updated.
     */
    private void saveToHisArr(JSONObject o) {
        String customerStr = (String)SharedPreferencesUtils.getParam(getActivity()
                ,"his_search_mem_result", "[]");
        try {
            JSONArray hisArr = new JSONArray(customerStr);
            boolean isHas = false;
            for(int i = 0 ; i < hisArr.length();i ++){
                // A stored entry or tapped item without "uid" throws JSONException, which is
                // logged, and the history is left unsaved.
                if(((JSONObject)hisArr.get(i)).getString("uid").equals(o.getString("uid"))){
                    hisArr.put(i,o);
                    isHas = true;
                    break;
                }
            }
            //如果没有就插入头部
            if(!isHas){
                JSONArray arr = new JSONArray();
                arr.put(o);

                int size = Math.min(2 , hisArr.length());
                for(int i = 0;i < size ;i ++){
                    JSONObject itemObj = (JSONObject) hisArr.get(i);
                    arr.put(itemObj);
                }
                hisArr = arr;
            }

            SharedPreferencesUtils.setParam(getActivity(),"his_search_mem_result",hisArr.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new MemListAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://members.example/api/member/lists";
    }

    @Override
    public JsonStyle getJsonStyle() {
        JsonStyle style = new JsonStyle("1");
        style.statusKey = "status";
        style.dataKey = "data";
        style.messageKey = "msg";
        return style;
    }

    @Override
    protected JSONArray getJSONArray(String result) {
        JSONArray arr = new JSONArray();
        if (result != null) {
            try {
                // Malformed JSON throws before this assignment, so the empty array from above is
                // returned; a missing "data" key also gives an empty array.
                arr = new JSONObject(result).optJSONArray("data");
                if(arr == null){arr = new JSONArray();}

                refreshSearchState(arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    private void refreshSearchState(JSONArray arr) {
        // An empty page does not call the search activity, so its views keep showing the previous
        // results.
        if(arr!=null && arr.length()>0){
            if(getActivity() instanceof MemSearchAct){
                ((MemSearchAct)getActivity()).refreshSearchViews(arr);
            }
        }
    }

    @Override
    public Object getParams(int pageNum, int pageSize) {
        // The same map is filled in place and returned on every call, so a keyword put there by
        // onSearch goes into every page request until it is removed.
        map.put("limit", ""+PAGE_SIZE);
        map.put("page", pageNum +"");
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("role","ASSISTANT");
        map.put("status","NORMAL");
        return map;
    }

    public void onSearch(String keywords) {
        // Blank input clears the filter and hides the list. Repeating the last keyword does
        // nothing, which avoids a duplicate refresh.
        if(!GeneralUtil.strNotNull(keywords)){
            map.remove("keywords");
            lastKeywords = "";
            mAdapter.clearDataList();
            setListVisiable(View.GONE);
        }else if(!lastKeywords.equals(keywords)){
            map.put("keywords",keywords);
            lastKeywords = keywords;
            onRefreshing();
            setListVisiable(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        // The shared request map is created here rather than in a constructor.
        map = new ArrayMap<>();
        return R.layout.listview_layout;
    }

    public void clearData() {
        // Resetting lastKeywords lets the next search with the same keyword refresh again. The
        // keyword stays in the map, and the list's visibility is not changed.
        lastKeywords = "";
        mAdapter.clearDataList();
    }

    public void setDataChangeNotify() {
        mAdapter.notifyDataSetChanged();
    }
}
