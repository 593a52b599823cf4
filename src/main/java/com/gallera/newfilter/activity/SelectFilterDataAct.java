/*
 * Shows a list of filter values fetched over the network and returns the one the user taps to the
 * caller. initValue reads the keyObj JSON and the optional filters_json from the launching intent.
 * loadFilterData then posts to a URL built from keyObj's data_uri, and a status of "1" passes the
 * "data" array to getDataFromResult. That method shows the items as they are or, when any item has
 * a "prefix", regroups them in the order of the abc array and fills a side letter index. Tapping a
 * letter flashes a window overlay and scrolls the list. Tapping an item writes its name and value
 * into keyObj and finishes with RESULT_OK.
 */
package com.gallera.newfilter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.ScreenHeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据url地址 获取相对应的数据
 */
public class SelectFilterDataAct extends BaseActivity{

	private String filters_json;	//另外的一个URL 的参数

	private ListView listview;
	private ListView abcList;
	private ImageView progressview;
	private FilterDataAdapter listAdapter;
	private AnimationDrawable animDraw;

	/**
	 * Filter description passed in as a JSON string. It supplies data_uri, filter_name, params and
	 * the current value, and it is overwritten with the chosen name and value before it is sent
	 * back.
	 */
	private JSONObject keyObj;

	private Handler handler;
	private OverlayThread overlayThread;
	private TextView overlay;
	/**
	 * True when the last loaded data had at least one item with a prefix, which switches the list
	 * into grouped mode with the letter index shown.
	 */
	private boolean isABC = false;	//显示是否是ABC;
	/**
	 * Maps each index letter to the position of its group's first item in the grouped list, so a
	 * tap on a letter can scroll straight to that group.
	 */
	private HashMap<String ,Integer> abcMap=new HashMap<>();
	/**
	 * Fixed order of the groups: items with no prefix go under the arrow at the top, letters
	 * follow, and "#" comes last; an item whose prefix is not in this array is not placed in the
	 * grouped list.
	 */
	private String[] abc={"↑","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_select_filter_value);
		setListeners();
	}
	
	//设置相关监听事件
	private void setListeners() {
		//数据点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Copies the tapped item's name and value into keyObj so the result carries
					// the new choice; the other keys of keyObj are kept.
					keyObj.put("name", listAdapter.getItem(position).optString("name"));
					keyObj.put("value", listAdapter.getItem(position).optString("value"));
					// Re-marks the rows so that the select flag follows the newly chosen value.
					listAdapter.refreshSelectData();
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The caller receives the whole updated keyObj as a string, under the same key
					// it was passed in with.
					bundle.putString("keyObj", keyObj.toString());
					intent.putExtras(bundle);
					// The error paths below return RESULT_CANCELED instead.
					setResult(RESULT_OK, intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void refreshABCData(final List<String> abcArr){
		List<String> abclist=new ArrayList<String>();
		final ABCAdapter abcAdapter=new ABCAdapter(this);
		abcList.setAdapter(abcAdapter);
		abcAdapter.setData(abcArr);
		//点击事件
		abcList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				overlay.setText(abcArr.get(position));
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide first makes repeated taps restart the delay, so the
				// overlay stays up for the full period after the last tap.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
				// abcArr holds exactly the letters that were put into abcMap, so the lookup finds
				// the first row of that group.
				listview.setSelection(abcMap.get(abcArr.get(position)));	//定位到所对应的ABC
			}
		});
	}
	@Override
	protected void initView() {
		progressview = (ImageView) findViewById(R.id.progressview);
		listview = (ListView) findViewById(R.id.listview);
		abcList=(ListView)findViewById(R.id.listview2);	//26个字母的列表
		// The progress image's drawable is cast to AnimationDrawable; loadFilterData starts and
		// stops it.
		animDraw = (AnimationDrawable) progressview.getDrawable();
		listAdapter = new FilterDataAdapter(SelectFilterDataAct.this);
		listview.setAdapter(listAdapter);
		initOverlay();	//初始化蒙版
		handler=new Handler();
		overlayThread=new OverlayThread();
	}

	// 初始化汉语拼音首字母弹出提示框
	public void initOverlay() {
		if (overlay == null) {
			// The overlay is added straight to the window manager as a translucent view that can't
			// be touched or focused, so it floats over the lists without taking taps. The null
			// check keeps it from being added twice, and recycle removes it.
			overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay_country_pinyin, null);
			overlay.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(overlay, lp);
		}
	}

	@Override
	protected void initValue() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			try {
				// filters_json may be absent; in that case getFilterjsons leaves it out of the
				// URL.
				keyObj = new JSONObject(b.getString("keyObj"));
				filters_json = b.getString("filters_json");

				setTitle(keyObj.optString("filter_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Loading starts whether or not the extras parsed.
		loadFilterData();
	}


	/**
	 * 需要拼接 filters_json
	 */
	private void loadFilterData() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			GeneralUtil.toastShowCenter(this, "连接失败，请检查你的网络后重试");
		} else {
			progressview.setVisibility(View.VISIBLE);
			// Stopping before starting restarts the frame animation from its first frame even if
			// it is already running.
			animDraw.stop();
			animDraw.start();
			
			// Path is the fixed host plus keyObj's data_uri plus getFilterjsons(). For example,
			// data_uri "list?type=1" with filters_json "x" gives a path ending in
			// "list?type=1&filters_json=x".
			NetHelper.bindLifecycel(this).post("https://www.filter-service.example/"+keyObj.optString("data_uri")+getFilterjsons())
					.addParameters(new Action1<ArrayMap<String, String>>() {
						@Override
						public void call(ArrayMap<String, String> parameters) {

						}
					})
					.resultString(new StringCallback() {
						@Override
						public void onSucceed(String result) {
							Log.i("Login---", result);
							if (result != null) {
								try {
									JSONObject robj = new JSONObject(result);
									// Status "1" means usable data and "2" means there is nothing
									// to choose from; any other status counts as a failure. Both
									// non-success branches close the screen.
									if (robj != null && robj.optString("status").equals("1")) {
										getDataFromResult(robj);
									} else if (robj.optString("status").equals("2")) {
										GeneralUtil.toastShow(SelectFilterDataAct.this, "没有可选择的数据~~") ;
										SelectFilterDataAct.this.setResult(RESULT_CANCELED);
										SelectFilterDataAct.this.finish();
									}else{
										GeneralUtil.toastShow(SelectFilterDataAct.this, "获取数据失败！") ;
										SelectFilterDataAct.this.setResult(RESULT_CANCELED);
										SelectFilterDataAct.this.finish();
									}
								} catch (JSONException e) {
									// A parse error is only logged, and execution falls through so
									// the progress indicator is still hidden.
									e.printStackTrace();
								}
							}
							animDraw.stop();
							progressview.setVisibility(View.GONE);
						}

						@Override
						public void onError(int errorType, String error) {
							// On a request error the screen stays open with an empty list, unlike
							// the status-based failures, which finish.
							GeneralUtil.toastShowCenter(SelectFilterDataAct.this, "获取数据失败！");

							if (animDraw != null) {
								animDraw.stop();
							}
							if (progressview != null) {
								progressview.setVisibility(View.GONE);
							}
						}

					});
		}

	}

	private String getFilterjsons(){
		// Returns an empty string when filters_json fails strNotNull, so the URL is then just the
		// host plus data_uri.
		if(GeneralUtil.strNotNull(filters_json)){
			return "&filters_json="+filters_json;
		}else{
			return "";
		}
	}
	
	/**
	 * 解析数据
	 * @param robj
	 */
	protected void getDataFromResult(JSONObject robj) {
		JSONArray arr = robj.optJSONArray("data");	//解析json数据
		// One item with a prefix is enough to put the whole list into grouped mode.
		isABC=isABC(arr);	//判断arr是否有prefix  没有的话就isabc为false   反之亦然
		if(isABC){
			// getAbcArr also refills the letter index through refreshABCData before the index
			// container is made visible.
			listAdapter.setData(getAbcArr(arr));
			visableABCListView();
		}else{
			listAdapter.setData(arr);
			goneABCListView();
		}
		// Runs after setData so that rows matching keyObj's current value get their check mark.
		listAdapter.refreshSelectData();
	}
	//判断是否isABC
	private boolean isABC(JSONArray arr){
		boolean resultBool=false;
		for(int i=0;i<arr.length();i++){
			// Stops at the first item whose prefix passes strNotNull; an empty array gives false.
			if(GeneralUtil.strNotNull(arr.optJSONObject(i).optString("prefix"))){
				resultBool=true;
				break;
			}
		}
		return resultBool;
	}
	//解析ABC类型的数据
	private JSONArray getAbcArr(JSONArray arr){
		// Cleared first so that positions from an earlier load don't survive.
		abcMap.clear();
		JSONArray resultArr=new JSONArray();
		HashMap<String ,ArrayList<JSONObject>> tempMap=new HashMap<>();
		//按首字母分组
		for(int i=0;i<arr.length();i++){
			JSONObject itemObj=arr.optJSONObject(i);
			String prefix=itemObj.optString("prefix");
			// Items without a prefix go into the arrow group, which sorts first.
			if(!GeneralUtil.strNotNull(prefix)){
				prefix="↑";
			}
			if(!tempMap.containsKey(prefix)){
				tempMap.put(prefix, new ArrayList<JSONObject>());
			}
			if(tempMap.containsKey(prefix)){
				tempMap.get(prefix).add(itemObj);
			}
		}
		List<String> abcPrefixList=new ArrayList<>();
		//arr abc -->jsonarray
		for(int i=0;i<abc.length;i++){
			if(tempMap.containsKey(abc[i])){
				abcMap.put(abc[i], resultArr.length());
				abcPrefixList.add(abc[i]);
				ArrayList<JSONObject> list = tempMap.get(abc[i]);
				for(int c=0;c<list.size();c++){
					resultArr.put(list.get(c));
				}
			}
		}
		// Only letters that actually have items appear in the side index.
		refreshABCData(abcPrefixList);
		return resultArr;
	}
	
	protected ArrayMap<String, String> putParamters(){
		ArrayMap<String, String> parameters = new ArrayMap<String, String>();
		animDraw.stop();
		animDraw.start();
		// Copies every key of the "params" JSON string into a string map and also restarts the
		// progress animation. An empty params string yields an empty map; an unparsable one is
		// logged and the map also stays empty.
		String paramstr = keyObj.optString("params");
		if (paramstr.length() > 0) {
			try {
				JSONObject paramsObj = new JSONObject(paramstr);
				Iterator<String> keys = paramsObj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					parameters.put(key, paramsObj.optString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return parameters;
	}

	@Override
	protected void recycle() {
		// animDraw is nulled after stopping, and the error callback checks for null before using
		// it.
		animDraw.stop();
		animDraw = null;
		if (overlay != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Removes the overlay that initOverlay added to the window manager.
			windowManager.removeView(overlay);
		}
	}

	class FilterDataAdapter extends BaseAdapter {

		private Context context;
		/**
		 * Rows in display order. Each JSONObject may carry a "select" flag, which
		 * refreshSelectData writes and getView reads.
		 */
		private List<JSONObject> dataArr = new ArrayList<JSONObject>();

		private Holder holder;

		public FilterDataAdapter(Context context) {
			this.context = context;
		}

		public void refreshSelectData() {
			try {
				for (int i = 0; i < dataArr.size(); i++) {
					JSONObject itemObj = dataArr.get(i);
					// A row is selected when its value equals keyObj's value, or when the row's
					// value fails strNotNull while keyObj's value is empty. The flag is removed
					// from every other row.
					if (itemObj.optString("value").equals(keyObj.optString("value"))
							|| (!GeneralUtil.strNotNull(itemObj.optString("value")) && keyObj.optString("value")
									.length() == 0)) {
						dataArr.get(i).put("select", true);
					} else {
						dataArr.get(i).remove("select");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return dataArr.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return dataArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder field is reassigned on each call and used only within this call.
			holder = new Holder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_data, null);
				holder.leftTextView = (TextView) convertView.findViewById(R.id.text_left);
				holder.rightImg = (ImageView) convertView.findViewById(R.id.img_right);
				holder.lineview = (View) convertView.findViewById(R.id.lineview);
				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}

			JSONObject itemData = dataArr.get(position);

			boolean select = itemData.optBoolean("select");
			if (select) {
				holder.rightImg.setVisibility(View.VISIBLE);
			}else{
				holder.rightImg.setVisibility(View.GONE);
			}
			holder.leftTextView.setText(itemData.optString("name"));
			// The last row hides its divider line.
			if(position+1==getCount()){
				holder.lineview.setVisibility(View.GONE);
			}else{
				holder.lineview.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Replaces the rows with the elements of arr in order and tells the list to redraw.
		 */
		public void setData(JSONArray arr) {
			if (arr == null)
				dataArr = new ArrayList<JSONObject>();
			dataArr.clear();
			for (int i = 0; i < arr.length(); i++)
				dataArr.add(arr.optJSONObject(i));
			notifyDataSetChanged();
		}

		class Holder {
			TextView leftTextView;
			ImageView rightImg;
			View lineview;
		}
	}
	
	//显示解析出来的abcList
	public void visableABCListView(){
		((View)abcList.getParent()).setVisibility(View.VISIBLE);
	}
	//隐藏解析出来的abcList
	public void goneABCListView(){
		((View)abcList.getParent()).setVisibility(View.GONE);
	}
	//实现sidebar的effect
	public class OverlayThread implements Runnable {
		@Override
		public void run() {
			// Posted through handler after each letter tap to hide the overlay again.
			overlay.setVisibility(View.GONE);
		}
	}

	class ABCAdapter extends BaseAdapter {
		private List<String> abclist=new ArrayList<String>();
		private Context context;
		public ABCAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return abclist.size();
		}

		@Override
		public String getItem(int position) {
			return abclist.get(position);
		}

		/**
		 *设置数据源
		 */
		public void setData(List<String> list){
			// Keeps a reference to the passed list rather than copying it.
			this.abclist=list;
			this.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AbcHolder holder;
			if (convertView == null) {
				holder=new AbcHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_common_local_contacts_abc, null);
				holder.abctv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			}else{
				holder=(AbcHolder)convertView.getTag();
			}
			LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) holder.abctv.getLayoutParams();
			// With ten or more letters, each cell gets an equal share of the height: scH minus
			// getBottomStatusHeight, getStatusHeight, 45dp and 1px, divided by the letter count.
			// For example, 1000px left over and 20 letters give 50px cells. With fewer letters
			// each cell is a fixed 35dp.
			if(abclist.size()>=10){
				linearParams.height=(scH- ScreenHeightUtil.getBottomStatusHeight(context) -GeneralUtil.dip2px(context, 45)-1-ScreenHeightUtil.getStatusHeight(context))/abclist.size();
			}else{
				linearParams.height=GeneralUtil.dip2px(context, 35);
			}
			holder.abctv.setLayoutParams(linearParams);
			holder.abctv.setText(abclist.get(position));
			return convertView;
		}

		class AbcHolder {
			private TextView abctv;
		}
	}
}
