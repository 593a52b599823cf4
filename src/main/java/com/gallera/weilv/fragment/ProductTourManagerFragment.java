/*
 * Lists tour products for a seller's assistant in a pull-to-refresh list, optionally narrowed by
 * supply type, category and a status tab given at construction. All request parameters live in one
 * public map that getParams, onSearch, setFilterParams and the up/down refresh methods edit before
 * calling onRefreshing; responses are read from data.product_list. Edit mode is tracked both here
 * and as an edit flag on each row, which TourManagerAdapter uses to report selected ids to
 * ProductManagerAct. A click in edit mode toggles a row's selection, otherwise it opens the tour
 * detail screen; scroll offsets are recorded on idle and reused by restore.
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
import com.gallera.base.BaseMultipleAdapter;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.personalcenter.activity.ProductManagerAct;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductTourManagerFragment extends BaseListRefreshFragment{
    /**
     * Public request parameters; created in getLayoutId and lazily in getParams, while onSearch,
     * setFilterParams and the up/down methods need it to exist already.
     */
    public Map<String, String> map;
    public int scrolledY = 0;
    public boolean isSearch = false;
    /**
     * Makes getJSONArray mark rows from later loads as editable.
     */
    private boolean isEdit = false;
    /**
     * supply_type, pro_status and cat_id are optional filters, each sent only when non-empty.
     */
    private String supply_type;
    private String pro_status;
    private String cat_id;
    
    /**
     * The no-argument constructor leaves every filter null, so requests carry only ids, paging and
     * filters set later.
     */
    public ProductTourManagerFragment(){
        super();
    }
    @SuppressLint("ValidFragment")
    public ProductTourManagerFragment(String supply_type,String cat_id,String pro_status) {
        super();
        this.supply_type = supply_type;
        this.cat_id = cat_id;
        this.pro_status = pro_status;
    }
    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mListView.setDividerHeight(1);
        mListView.setDivider(new ColorDrawable(Color.WHITE));
        mListView.setOnScrollListener(new OnScrollListener()
        {
              
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) 
            {
                // Only the idle state is recorded, so the offset is taken once per scroll.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                {               
            	    record();
                }  
                  
            }
                  
            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
                    int totalItemCount) 
            {  
                  
            }
          
        });
    }
    public void record()
    {
        scrolledY = getScrollY();
    }
    // 按首个可见项的高度估算已滚动的距离
    public int getScrollY()
    {  
        View c = mListView.getChildAt(0);  
        if (c == null)
        {  
            return 0;  
        }  
  
        int firstVisiblePosition = mListView.getFirstVisiblePosition();  
  
        int top = c.getTop();  
  
        // Example: first visible position 2, row height 300, child top -120 gives 120 + 2 × 300 =
        // 720; rows of differing height make this an estimate.
        return -top + firstVisiblePosition * c.getHeight() ;  
  
    } 
    public void restore(final int scrollY,JSONArray arr,String order_param,String filter_json){
        BaseMultipleAdapter adaper = (BaseMultipleAdapter) mAdapter;
        // Assigns arr as the adapter's data directly instead of copying rows, then notifies so the
        // list redraws.
        adaper.dataList = arr;
        mAdapter.notifyDataSetChanged();
        // The warning view is shown for an empty list and hidden otherwise.
        if(mAdapter.getCount()>0){
            wranLay.setVisibility(View.GONE);
        }else{
            wranLay.setVisibility(View.VISIBLE);
        }
        // Posted to the list's queue so the scroll runs after the data change has been handled.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollBy(scrollY, 0);
            }
        });
        // Filters are written back into the map so later refreshes and pages match the restored
        // rows.
        setFilterParams(order_param, filter_json);
    }
    @Override
    public BaseSimpleAdapter getAdapter() {
        return new TourManagerAdapter(getActivity(), this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        BaseActivity activity = (BaseActivity) getActivity();
        // Edit handling needs both an editable row and a ProductManagerAct host; any other click
        // opens the detail screen.
        if(o.optBoolean("edit") && activity instanceof ProductManagerAct){//编辑态
            ProductManagerAct managerAct = (ProductManagerAct) getActivity();
            // Toggles the row's select flag; deselecting also resets the host's select-all icon,
            // selecting leaves it unchanged.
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
            ImageView selectImg = (ImageView) view.findViewById(R.id.selectImg);
            if(o.optBoolean("select")){
                selectImg.setImageResource(R.drawable.img_blue_selected);
            }else{
                selectImg.setImageResource(R.drawable.img_uncheck_gray);
            }
            TourManagerAdapter adaper = (TourManagerAdapter) mAdapter;
            // The host's operation bar is enabled only while at least one editable row is
            // selected.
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
    	String productId = "";
        String productRoute = "";
        int status = 0;  
        int assistant_status = 0;
        // getString throws when product_id or route_type is missing, which is caught and skips
        // navigation entirely; optInt gives 0 for a missing status.
        try {
        	status = o.optInt("status");
        	assistant_status = o.optInt("assistant_price_status");
            Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
            productId = o.getString("product_id");
            productRoute=o.getString("route_type");
            intent.putExtra("productId", productId);
            intent.putExtra("productRoute",productRoute);
            intent.putExtra("czh_flag","TRUE");
            intent.putExtra("activityName","newMyProductCard");
            // tourState is 2 only when status and assistant_price_status are both 5. Example:
            // status 5 with assistant status 0 gives 1.
            if(5 == status && 5 == assistant_status){
                intent.putExtra("tourState",2);
            }
            else{
                intent.putExtra("tourState",1);
            }
            startActivityForResult(intent,0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return "https://www.tripservice.example/api/concept_travel_v5/assistant_product_list";
    }
    @Override
    public Object getParams(int page, int pageSize) {
        // Also created here, so parameters can be built even if getLayoutId has not run yet.
        if(map ==null){
            map = new ArrayMap<String, String>();
        }
        // Identity and paging keys are rewritten on every call, so they return after map.clear()
        // elsewhere; page_size uses PAGE_SIZE, not the pageSize argument.
        map.put("branch_id", UserUtils.getSellerId());
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("page_size", "" + PAGE_SIZE);
        map.put("page", "" + page);
        // Supply type and category are added only when non-empty; otherwise an earlier value in
        // the map is left as it is.
        if(GeneralUtil.strNotNull(supply_type)){
            map.put("supply_type", supply_type);
        }
        if(GeneralUtil.strNotNull(cat_id)){
            map.put("cat_id", cat_id);
        }
        // The tab status is passed through as given, e.g. pro_status "5" sends {"status":"5"};
        // skipped while the host's static isEdit is true, and it replaces any filters_json set by
        // setFilterParams.
        if(!ProductManagerAct.isEdit && GeneralUtil.strNotNull(pro_status)){
            JSONObject json_f=new JSONObject();
            try {
                json_f.put("status", pro_status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("filters_json", json_f.toString());
        }
        return map;
    }
    
    @Override
    protected JSONArray getJSONArray(String result) throws JSONException {
        JSONArray arr = new JSONArray();
        // The parse and all view updates sit in one try, so any failure, including one while
        // marking rows editable, is logged and the array held at that point is returned.
        try {
            JSONObject dataObj = new JSONObject(result).optJSONObject("data");
            if(dataObj!=null){
                arr = dataObj.optJSONArray("product_list");
            }
            if(arr==null){
                arr = new JSONArray();
            }
            // Rows loaded while in edit mode get the edit flag so they match rows the adapter has
            // already switched.
            if(isEdit){
                for(int i=0;i<arr.length();i++){
                    arr.optJSONObject(i).put("edit", true);
                }
            }
            // Nothing loaded before and nothing returned now: the host's selection bar is hidden.
            if(mAdapter.getCount()==0 && arr.length()==0 && getActivity() instanceof ProductManagerAct){
                ((ProductManagerAct)getActivity()).select_linear.setVisibility(View.GONE);
            }
            // During a search with no keyword the list container stays hidden; otherwise it is
            // shown again.
            if(!map.containsKey("keyword") && isSearch){
                ((View) mSwipeRefreshLayout.getParent()).setVisibility(View.GONE);
            }else{
                ((View) mSwipeRefreshLayout.getParent()).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }
    @Override
    public int getLayoutId() {
        // Each call to this method starts a fresh, empty parameter map.
        map = new ArrayMap<String, String>();
        return R.layout.refreshlayout;
    }
    public void onSearch(String keywords){
        isSearch = true;
    	// A non-empty keyword is stored and triggers a refresh.
    	if(GeneralUtil.strNotNull(keywords)){
    	    map.put("keyword", keywords);
    		onRefreshing();
    	}else{
    	    // An empty keyword clears the whole map, dropping sort and filters too, and hides the
    	    // list container.
    	    map.clear();
            ((View) mSwipeRefreshLayout.getParent()).setVisibility(View.GONE);
    	}
    	
    }
    public  void refreshing(String order_param,String filter_json) {
        setFilterParams(order_param, filter_json);
        onRefreshing();
    }
    
    public void setFilterParams(String order_param,String filter_json) {
        // At most one sort key is kept. Example: "order_by_sales" leaves only order_by_sales=DESC.
        // An unrecognized non-empty value changes nothing; an empty one removes all three.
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
        // An empty filter removes filters_json; a non-empty one replaces it.
        if(GeneralUtil.strNotNull(filter_json)){
            map.remove("filters_json");
            map.put("filters_json", filter_json);
        }else{
            map.remove("filters_json");
        }
    }
    public void toReadMode() {
        // Cleared before the adapter call so pages parsed afterwards load read-only.
        isEdit = false;
        TourManagerAdapter adapter = (TourManagerAdapter) mAdapter;
        adapter.toReadMode();
    }
    public void toEditMode() {
        isEdit = true;
        TourManagerAdapter adapter = (TourManagerAdapter) mAdapter;
        adapter.toEditMode();
    }
    public void selectAll(boolean select) {
        TourManagerAdapter adapter = (TourManagerAdapter) mAdapter;
        adapter.selectAll(select);
    }
    public String getSelectIds() {
        TourManagerAdapter adapter = (TourManagerAdapter) mAdapter;
        return adapter.getSelectIds();
    }
    public void upRefreshing(String order_param,String filter_json) {
        try {
            // Clears every parameter first, including keyword, sort and category, so the request
            // carries only the filter and sort passed in plus what getParams adds.
            map.clear();
            JSONObject filterjson = new JSONObject();
            if(GeneralUtil.strNotNull(filter_json)){
                filterjson = new JSONObject(filter_json);
            }
            // Overrides any status in the caller's filter. Example: {"a":"1"} becomes
            // {"a":"1","status":"222"}. If filter_json is invalid JSON, setFilterParams is skipped
            // and the refresh runs with the map left cleared.
            filterjson.put("status", "222");//222上架的判断
            setFilterParams(order_param, filterjson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onRefreshing();
    }
    public void downRefreshing(String order_param,String filter_json) {
        try {
            map.clear();
            JSONObject filterjson = new JSONObject();
            if(GeneralUtil.strNotNull(filter_json)){
                filterjson = new JSONObject(filter_json);
            }
            // Same steps as upRefreshing, but the forced status is "5".
            filterjson.put("status", "5");
            setFilterParams(order_param, filterjson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onRefreshing();
    }
    public void setListView(int visable) {
        // The null check lets callers set visibility before the list view exists.
        if(mListView!=null){
            mListView.setVisibility(visable);
        }
    }
}
