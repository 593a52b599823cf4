/*
 * Lists cruise products for a seller's assistant in a pull-to-refresh list, building request
 * parameters in one shared map and reading each response's data.product_list into rows. Sorting,
 * filters, search keywords and the up/down status filters all write into that map, then call
 * onRefreshing so the base class fetches with getParams. In edit mode each row carries an edit
 * flag, and clicks toggle a select flag that the adapter turns into selected ids for
 * ProductManagerAct. Outside edit mode a click opens the product's detail screen. The scroll
 * offset is recorded when scrolling stops so restore can reload rows and scroll back.
 */
package com.gallera.weilv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.gallera.base.BaseActivity;
import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.personalcenter.activity.ProductManagerAct;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡游产品列表
 */
@SuppressLint("ValidFragment")
public class ProductCruiseManagerFragment extends BaseListRefreshFragment{
    /**
     * Request parameters sent on every load; created only in getLayoutId, so every method that
     * touches it needs getLayoutId to have run first.
     */
    private Map<String, String> map;
    /**
     * Estimated offset in pixels, updated each time scrolling comes to rest; public so callers can
     * hand it back to restore.
     */
    public int scrolledY = 0;
    /**
     * Set by onSearch and not reset in this class; once true, getJSONArray hides the list whenever
     * no keyword is in the map.
     */
    public boolean isSearch = false;
    /**
     * Status tab this fragment was built for; getParams turns it into a filters_json status.
     */
    private String pro_status;
    /**
     * Local edit flag that makes getJSONArray mark newly loaded rows as editable, so pages fetched
     * during edit mode match rows the adapter has already switched.
     */
    private boolean isEdit = false;

    @SuppressLint("ValidFragment")
    public ProductCruiseManagerFragment(String pro_status) {
        super();
        this.pro_status = pro_status;
    }
    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mListView.setDividerHeight(1);
        mListView.setDivider(new ColorDrawable(Color.WHITE));
        mListView.setOnScrollListener(new OnScrollListener() {
              
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state is recorded, so the offset is taken once per scroll instead
                // of on every frame.
                if(scrollState==OnScrollListener.SCROLL_STATE_IDLE) {               
                    record();
                }    
            }    
              
            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
            }
          
        });
    }
    public void record() {
        scrolledY = getScrollY();
    }
    // 按首个可见项的高度估算已滚动的距离
    public int getScrollY() {  
        View c = mListView.getChildAt(0);  
        if (c == null) {  
            return 0;  
        }  
        int firstVisiblePosition = mListView.getFirstVisiblePosition();  
        int top = c.getTop();  
        // Example: first visible position 3, row height 200, child top -50 gives 50 + 3 × 200 =
        // 650; rows of differing height make this an estimate.
        return -top + firstVisiblePosition * c.getHeight() ;  
  
    } 
    public void restore(final int scrollY,JSONArray arr,String order_param,String filter_json){
        // Replaces the current rows with arr rather than appending to them.
        mAdapter.clearDataList();
        mAdapter.addDataList(arr);
        if(mAdapter.getCount()>0){
            // The warning view is only hidden here; an empty arr leaves its visibility as it was.
            wranLay.setVisibility(View.GONE);
        }
        // Posted to the list's queue so the scroll runs after the adapter change has been handled.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollBy(scrollY, 0);
            }
        });
        // Filters are written back into the map so later refreshes and pages request the same sort
        // and filter as the restored rows.
        setFilterParams(order_param, filter_json);
    }
    public void onSearch(String keywords){
        isSearch = true;
        // A non-empty keyword is stored in the map and triggers a refresh.
        if(GeneralUtil.strNotNull(keywords)){
            map.put("keyword", keywords);
            onRefreshing();
        }else{
            // An empty keyword clears the whole map, dropping sort and filter along with the
            // keyword; getParams re-adds the ids and paging on the next request, and the list
            // container is hidden.
            map.clear();
            ((View) mSwipeRefreshLayout.getParent()).setVisibility(View.GONE);
        }
        
    }
    public void setListView(int visable) {
        if(mListView!=null){
            mListView.setVisibility(visable);
        }
    }
    @Override
    public BaseSimpleAdapter getAdapter() {
        return new CruiseManagerAdapter(getActivity(), this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        BaseActivity activity = (BaseActivity) getActivity();
        // Edit handling needs both an editable row and a ProductManagerAct host; any other click
        // falls through to opening the detail screen.
        if(activity instanceof ProductManagerAct && o.optBoolean("edit")){
            ProductManagerAct managerAct = (ProductManagerAct) getActivity();
            // Toggles the row's select flag; deselecting a row also resets the host's select-all
            // icon to unchecked, while selecting leaves that icon as it is.
            if(o.optBoolean("select")){
                ((JSONObject) mAdapter.getItem(position)).remove("select");
                managerAct.select_all_img.setImageResource(R.drawable.img_uncheck_blue);
            }else{
                try {
                    ((JSONObject) mAdapter.getItem(position)).put("select",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only this row's icon is updated instead of refreshing the whole adapter.
            ImageView selectImg = (ImageView) view.findViewById(R.id.selectImg);
            if(o.optBoolean("select")){
                selectImg.setImageResource(R.drawable.img_blue_selected);
            }else{
                selectImg.setImageResource(R.drawable.img_uncheck_gray);
            }
            CruiseManagerAdapter adaper = (CruiseManagerAdapter) mAdapter;
            // The host's operation bar is enabled only while the adapter returns a non-empty id
            // list.
            String selectIds = adaper.getSelectIds();
            if(selectIds!=null && GeneralUtil.strNotNull(selectIds)){
                managerAct.setOperLinearState(true);
            }else{
                managerAct.setOperLinearState(false);
            }
        }else{
            //设置intent
            if(NetworkUtil.isNetworkAvailable(getActivity())){
                setIntent(o);
            }else{ 
                GeneralUtil.toastShowCenter(getActivity(), "网络君已失联，请检查您的网络~");
            }
        }
    }
    //处理点击成功后的跳转到详情
    private void setIntent(JSONObject o) {

        Intent intent = new Intent(getActivity(), CruiseDetailActivity.class);
        intent.putExtra("product_id", o.optString("product_id"));
        // optInt returns 0 when status is missing or not numeric, so the -1 default is always
        // overwritten.
        int status = -1;
        try {
            status = o.optInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int typeFrom = 1;
        // Example: status 2 gives typeFrom 1; any other value, including 0 for a missing status,
        // gives typeFrom 2.
        switch (status) {
            case 2: typeFrom = 1; break;
            default: typeFrom = 2; break;
        }
        intent.putExtra("typeFrom", typeFrom);
        startActivityForResult(intent,0);
    }
    @Override
    public String getUrl() {
        return "https://www.tripservice.example/api/concept_cruise_v5/assistant_product_list";
    }
    @Override
    public Object getParams(int page, int pageSize) {
        // Identity and paging keys are rewritten on every call, so they come back after onSearch
        // clears the map; page_size comes from the PAGE_SIZE constant, not the pageSize argument.
        map.put("branch_id", UserUtils.getSellerId());
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("page_size", "" + PAGE_SIZE);
        map.put("page", "" + page);
        // The tab filter applies only when the host's static isEdit flag is false and a status was
        // given, and then replaces any filters_json set by setFilterParams. Example: pro_status
        // "5" sends {"status":"2"}, any other non-empty value sends {"status":"1,3,5,10,12"}.
        if(!ProductManagerAct.isEdit && GeneralUtil.strNotNull(pro_status)){
            JSONObject json_f=new JSONObject();
            try {
                if ("5".equals(pro_status)) {
                    json_f.put("status","2");
                }else{
                    json_f.put("status", "1,3,5,10,12");
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("filters_json", json_f.toString());
        }
        return map;
    }
    @Override
    public int getLayoutId() {
        // Each call to this method starts a fresh, empty parameter map.
        map = new ArrayMap<String, String>();
        return R.layout.refreshlayout;
    }
    
    @Override
    protected JSONArray getJSONArray(String result) throws JSONException {
        JSONArray arr = new JSONArray();
        // Any parse failure is caught and yields an empty list, as does a missing data object or
        // product_list.
        try {
            JSONObject dataObj = new JSONObject(result).optJSONObject("data");
            if(dataObj!=null){
                arr = dataObj.optJSONArray("product_list");
            }
            if(arr==null){
                arr = new JSONArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rows loaded while in edit mode get the edit flag; this loop is outside the try, so a
        // JSONException from put reaches the caller.
        if(isEdit){
            for(int i=0;i<arr.length();i++){
                arr.optJSONObject(i).put("edit", true);
            }
        }
        // Nothing loaded before and nothing returned now: the host's selection bar is hidden
        // because there is nothing to select.
        if(mAdapter.getCount()==0 && arr.length()==0 && getActivity() instanceof ProductManagerAct){
            ((ProductManagerAct)getActivity()).select_linear.setVisibility(View.GONE);
        }
        // During a search with no keyword the list container stays hidden; in every other case it
        // is shown again.
        if(!map.containsKey("keyword") && isSearch){
            ((View) mSwipeRefreshLayout.getParent()).setVisibility(View.GONE);
        }else{
            ((View) mSwipeRefreshLayout.getParent()).setVisibility(View.VISIBLE);
        }
        return arr;
    }
    public  void refreshing(String order_param,String filter_json) {
        // Parameters are updated before the refresh so the new request uses them.
        setFilterParams(order_param, filter_json);
        onRefreshing();
    }
    
    public void setFilterParams(String order_param,String filter_json) {
        // At most one sort key is kept: the chosen one is set and the other two removed. Example:
        // "order_by_price" leaves only order_by_price=ASC. An unrecognized non-empty value changes
        // nothing; an empty one removes all three.
        if(GeneralUtil.strNotNull(order_param)){
            if("order_by_profit".equals(order_param)){
                map.put("order_by_profit", "DESC");
                map.remove("order_by_price");
                map.remove("order_by_sales");
            }else if("order_by_price".equals(order_param)){
                map.put("order_by_price", "ASC");
                map.remove("order_by_profit");
                map.remove("order_by_sales");
            }else if("order_by_sales".equals(order_param)){
                map.put("order_by_sales", "DESC");
                map.remove("order_by_price");
                map.remove("order_by_profit");
            }
        }else{
            map.remove("order_by_sales");
            map.remove("order_by_price");
            map.remove("order_by_profit");
        }
        // An empty filter removes filters_json instead of sending the previous one.
        if(GeneralUtil.strNotNull(filter_json)){
            map.put("filters_json", filter_json);
        }else{
            map.remove("filters_json");
        }
    }
    public void toReadMode() {
        // The adapter updates the rows first, then the local flag is cleared so later pages load
        // read-only.
        CruiseManagerAdapter adapter = (CruiseManagerAdapter) mAdapter;
        adapter.toReadMode();
        isEdit = false;
    }
    public void toEditMode() {
        // Set before the adapter call so any page parsed afterwards is also marked editable.
        isEdit = true;
        CruiseManagerAdapter adapter = (CruiseManagerAdapter) mAdapter;
        adapter.toEditMode();
    }
    public void selectAll(boolean select) {
        CruiseManagerAdapter adapter = (CruiseManagerAdapter) mAdapter;
        adapter.selectAll(select);
    }
    public String getSelectIds() {
        CruiseManagerAdapter adapter = (CruiseManagerAdapter) mAdapter;
        return adapter.getSelectIds();
    }
    
    public void upRefreshing(String order_param,String filter_json) {
      try {
          // Forces status "5" onto the caller's filter, overriding any status it had. Example:
          // {"a":"1"} becomes {"a":"1","status":"5"}. If filter_json is not valid JSON, the
          // exception skips setFilterParams and the refresh below runs with the previous
          // parameters.
          JSONObject filterjson = new JSONObject();
          if(GeneralUtil.strNotNull(filter_json)){
              filterjson = new JSONObject(filter_json);
          }
          filterjson.put("status", "5");
          setFilterParams(order_param, filterjson.toString());
      } catch (JSONException e) {
          e.printStackTrace();
      }
      onRefreshing();
    }
    public void downRefreshing(String order_param,String filter_json) {
        try {
            // Same steps as upRefreshing, but the forced status is "2".
            JSONObject filterjson = new JSONObject();
            if(GeneralUtil.strNotNull(filter_json)){
                filterjson = new JSONObject(filter_json);
            }
            filterjson.put("status", "2");
            setFilterParams(order_param, filterjson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onRefreshing();
    }
}
