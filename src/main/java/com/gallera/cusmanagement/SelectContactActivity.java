/*
 * Lets the user pick entries from the device's contact list and returns them to the calling
 * activity as a result. initValue reads the mode and limit from the intent and loads the contacts;
 * in the add-customer mode it also fills phones from the local cache. refreshData then groups the
 * contacts by the upper-cased first pinyin letter into groupListMap and keeps the sorted keys in
 * abcArr. GroupContactAdapter draws one row per letter, each holding an inner ContactAdapter list,
 * and the letter sidebar scrolls to the matching row. Taps toggle beans in selectResultList, while
 * search mode works on searchResultList, which is copied from it on entry and written back on
 * Done.
 */
package com.gallera.cusmanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.ClearEditText;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * DefaultLocale is suppressed because refreshData calls toUpperCase() without a Locale.
 */
@SuppressLint("DefaultLocale")
public class SelectContactActivity extends BaseActivity {
	private ListView contactListView;
	private ListView abcListView;
	private TextView overlay;
	private ListView searchListView;
	private ClearEditText searchEdit;
	private int drawId = R.drawable.img_gray_search;
	/**
	 * Sorted group letters, null until refreshData runs. Index i is both the sidebar row and the
	 * group row in contactListView, and each entry is a key of groupListMap.
	 */
	private Object[] abcArr;
	private Handler handler;
	private OverlayThread overlayThread;
	/**
	 * Keyed by phone number. A contact whose phone is a key is shown as already added and cannot
	 * be selected in the add-customer mode. It stays empty in the plain select mode.
	 */
	private HashMap<String, Object> phones = new HashMap<>();
	private ContactAdapter searchAdapter;
	/**
	 * Maps each letter to the contacts whose name starts with that pinyin letter, kept in
	 * allContacts order.
	 */
	private HashMap<String,List<ContactBean>> groupListMap=new HashMap<>();
	private LoadingDialog dialog;
	private CustomerLocalCache cache;
	/**
	 * Full contact list that searchContact filters and refreshData groups. Each load replaces it
	 * rather than appending to it.
	 */
	private List<ContactBean> allContacts=new ArrayList<>();
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// This reads the field rather than s and runs on every edit, including the setText("")
			// in finishSearchState, which takes the empty branch and clears the results.
			String keywords = searchEdit.getText().toString();
			if (keywords.length() > 0) {
				searchListView.setBackgroundColor(Color.WHITE);
				searchContact(keywords);
			}else{
				// An empty query shows no rows over a translucent dark background.
				searchAdapter.setData(new ArrayList<ContactBean>());
				searchListView.setBackgroundColor(Color.parseColor("#a0000000"));
			}
		}
	};
	public static final int ACTION_SELECT_CONTACT = 1;
	public static final int ACTION_SELECT_FOR_ADD_CUSTOMER = 2;
	/**
	 * A value of 0 (also what an absent extra gives) disables every limit check. A value of 1 in
	 * select mode makes a single tap confirm at once.
	 */
	public int selectMaxNum = 0;
	public int action = ACTION_SELECT_CONTACT;
	/**
	 * Committed selection that the confirm button returns. contains and remove rely on
	 * ContactBean.equals.
	 */
	private ArrayList<ContactBean> selectResultList=new ArrayList<>();
	/**
	 * Working selection while the search view is open: seeded from selectResultList on entry,
	 * copied back by searchDone, and dropped on cancel.
	 */
	private ArrayList<ContactBean> searchResultList=new ArrayList<>();
	private LinearLayout topLinear;
	private LinearLayout searchParentLinear;
	private LinearLayout searchLinear;
	private TextView cancelbtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_common_local_contacts);
		// setListeners dereferences searchLinear, cancelbtn and searchEdit, so initView must have
		// assigned them before this call.
		setListeners();
	}

	private void setListeners() {
		searchLinear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search mode is entered only from the collapsed bar; once the field is visible,
				// further taps on the bar do nothing.
				if(searchEdit.getVisibility()==View.GONE){
					setSearchState();
					searchResultList.clear();
					searchResultList.addAll(selectResultList);
				}
			}
		});
		cancelbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finishSearchState clears the field, so the query and results are discarded along
				// with the working selection, and selectResultList keeps its earlier contents.
				finishSearchState();
				searchResultList.clear();
			}
		});
		searchEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				topLinear.setVisibility(View.GONE);
				cancelbtn.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.hintTxt)).setText("");
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 完成或未指定动作时收起键盘并结束搜索
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// searchDone runs first so the working selection is committed before the field
					// is cleared and the lists are swapped back.
					searchDone();
					finishSearchState();
				}
				// Returning true marks every editor action as handled, not only Done.
				return true;
			}
		});
	}
	/**
	 * Replaces the committed selection with the working one and redraws the groups so rows show
	 * the new marks. The cast needs refreshData to have installed a GroupContactAdapter.
	 */
	protected void searchDone() {
		selectResultList.clear();
		selectResultList.addAll(searchResultList);
		searchResultList.clear();
		((GroupContactAdapter)contactListView.getAdapter()).notifyDataSetChanged();
	}
	/**
	 * Swaps the grouped list and letter sidebar for the search list and shows the field.
	 * performClick fires searchEdit's click listener, which hides the top bar and shows cancel.
	 */
	public void setSearchState() {
		searchLinear.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
		searchParentLinear.setPadding(0, GeneralUtil.dip2px(this, 10), 0, GeneralUtil.dip2px(this, 6));
		searchEdit.setVisibility(View.VISIBLE);
		searchEdit.requestFocus();
		searchEdit.performClick();
		searchListView.setVisibility(View.VISIBLE);
		contactListView.setVisibility(View.GONE);
		abcListView.setVisibility(View.GONE);
	}
	/**
	 * Undoes setSearchState. Clearing the text fires mTextWatcher, which empties searchAdapter.
	 */
	public void finishSearchState() {
		contactListView.setVisibility(View.VISIBLE);
		abcListView.setVisibility(View.VISIBLE);
		topLinear.setVisibility(View.VISIBLE);
		cancelbtn.setVisibility(View.GONE);
		searchLinear.setGravity(Gravity.CENTER);
		searchParentLinear.setPadding(0, GeneralUtil.dip2px(this, 6), 0, 0);
		searchEdit.setText("");
		searchEdit.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
		((TextView)findViewById(R.id.hintTxt)).setText("请输入姓名/手机号");
	}
	
	/**
	 * Binds the views and builds the objects other methods share: the handler and overlayThread
	 * for the letter popup, the overlay window, the loading dialog, an empty search adapter, and
	 * the cache read by requestAddStates. The watcher is attached only after searchAdapter exists,
	 * because afterTextChanged uses it.
	 */
	@Override
	protected void initView() {
		topLinear=(LinearLayout) findViewById(R.id.bar_layout);
		searchParentLinear=(LinearLayout) findViewById(R.id.search_parent_linear);
		searchLinear=(LinearLayout) findViewById(R.id.search_linear);
		searchEdit=(ClearEditText) findViewById(R.id.searchEdit);
		contactListView=(ListView) findViewById(R.id.listview);
		abcListView=(ListView) findViewById(R.id.listview2);
		searchListView=(ListView) findViewById(R.id.search_listview);
		cancelbtn=(TextView) findViewById(R.id.cancelbtn);
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		initDialog();
		searchAdapter = new ContactAdapter(this,new ArrayList<ContactBean>());
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSearchListItemClick(searchAdapter,parent, view, position, id);
			}
		});
		this.searchEdit.addTextChangedListener(this.mTextWatcher);
		cache=new CustomerLocalCache(this);
	}

	
	
	
	/**
	 * Applies the same toggle rules as onListItemClick, but against searchResultList and without
	 * the single-tap confirm. The Holder comes from the tapped row, so its marks change at once
	 * without a rebind. In the add-customer mode, a tap at the limit leaves the row unchanged and
	 * shows no message.
	 */
	protected void onSearchListItemClick(ContactAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
		ContactAdapter.Holder tag=(ContactAdapter.Holder) view.getTag();
		ContactBean bean=adapter.getItem(position);
		if(action==ACTION_SELECT_CONTACT){
				if(searchResultList.contains(bean)){
					searchResultList.remove(bean);
					setCancelSelectState(tag);
					
					//是否已经超过最大数量
				} else if (selectMaxNum > 0 && searchResultList.size() >= selectMaxNum) {
					GeneralUtil.toastShowCenter(this, "最多选择"+selectMaxNum+"个");
				}else{
					searchResultList.add(bean);
					setSelectState(tag);
				}
		}else if (action == ACTION_SELECT_FOR_ADD_CUSTOMER) {
			if(phones.containsKey(bean.phone)){
				//电话号码已被添加
				GeneralUtil.toastShowCenter(this, "已添加");
			} else if (searchResultList.contains(bean)) {
				searchResultList.remove(bean);
				setCancelSelectState(tag);
				// 是否已经超过最大数量
			} else if (selectMaxNum <= 0 || searchResultList.size() < selectMaxNum) {
				searchResultList.add(bean);
				setSelectState(tag);
			}
		}
	}

	private void initDialog() {
		dialog = LoadingDialog.createDialog(this);
		dialog.setMessage("正在初始化...");
	}
	
	/**
	 * Case-sensitive substring match on name or phone that keeps allContacts order; for example,
	 * the key 139 matches the phone 13912345678. A null field skips that check.
	 */
	protected void searchContact(String key) {
		List<ContactBean> list = new ArrayList<>();
		//按姓名或手机号包含关键字匹配
		for(ContactBean bean:allContacts){
			if ((bean.name != null && bean.name.indexOf(key) > -1) || (bean.phone != null && bean.phone.indexOf(key) > -1)) {
				list.add(bean);
			} 
		}
		searchAdapter.setData(list);
	}
	
	
	/**
	 * Hides the letter popup. A single instance is posted and removed, so a new tap can cancel a
	 * pending hide.
	 */
	public class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds the letter popup as its own window, neither focusable nor touchable so taps reach the
	 * lists below. It starts invisible, and recycle removes it.
	 */
	public void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay_country_pinyin, null);
		overlay.setVisibility(View.INVISIBLE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * Bundle.getInt gives 0 for an absent selectMaxNum or actionType. The load is posted 100 ms
	 * later on this thread, after dialog.show(), which gives the dialog a chance to draw before
	 * the work starts; the dialog is dismissed when the load finishes.
	 */
	@Override
	protected void initValue() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectMaxNum = bundle.getInt("selectMaxNum");
			action = bundle.getInt("actionType");
		}
		setTitle("添加通讯录");
		setOtherTitle("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// With no selection, the caller gets RESULT_CANCELED and no list.
				if (selectResultList.size() > 0) {
					intent.putExtra("list", selectResultList);
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED);
				}
				SelectContactActivity.this.finish();
			}
		});
		otherTxt.setVisibility(View.VISIBLE);
		dialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Select mode only loads and groups the contacts. Any other action value goes
				// through initData, which also asks the cache about the numbers.
				if (action == ACTION_SELECT_CONTACT) {
					allContacts = GeneralUtil.getLocalPhones(SelectContactActivity.this);
					refreshData();
				} else {
					initData();
				}
				dialog.dismiss();
			}
		}, 100);
	}
	/**
	 * Builds a comma-separated list of quoted phone literals for the cache query; for example,
	 * phones 138 and 139 give '138','139'. With no contacts the string stays empty.
	 */
	private void initData() {
		allContacts = GeneralUtil.getLocalPhones(SelectContactActivity.this);
		String phonestr = "";
		if (allContacts.size() > 0) {
			phonestr = quoteSqlLiteral(allContacts.get(0).phone);
		}
		if (allContacts.size() > 1) {
			for (int i = 1; i < allContacts.size(); i++) {
				phonestr = phonestr + "," + quoteSqlLiteral(allContacts.get(i).phone);
			}
		}
		requestAddStates(phonestr);
	}

	/**
	 * Wraps the value in single quotes and doubles any embedded quote, so a'b becomes 'a''b'. A
	 * null value becomes the text null inside quotes.
	 */
	private static String quoteSqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	/**
	 * Replaces phones with what the cache returns for these numbers and the listed states, then
	 * regroups so the rows render against the new map.
	 */
	private void requestAddStates(String phonestr) {
		//获取缓存中的数据
		phones=cache.getHasPhones(phonestr,"'ADD1','EDIT1','NORMAL','ADD','EDIT'");
		refreshData();
	}

	/**
	 * Cancels a pending hide before removing the overlay, so the runnable does not touch a
	 * detached view.
	 */
	@Override
	protected void recycle() {
		handler.removeCallbacks(overlayThread);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(overlay);
	}
	
	/**
	 * Marks a row in place; getView applies the same marks whenever a row is rebound.
	 */
	public void setSelectState(ContactAdapter.Holder tag) {
		tag.selectImg.setVisibility(View.VISIBLE);
		tag.cancelText.setVisibility(View.VISIBLE);
		tag.addText.setVisibility(View.GONE);
	}

	public void setCancelSelectState(ContactAdapter.Holder tag) {
		tag.selectImg.setVisibility(View.GONE);
		tag.cancelText.setVisibility(View.GONE);
		tag.addText.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the groups from scratch, keyed by the upper-cased first pinyin letter of each name
	 * and sorted in natural String order. For example, names under Z, A and L give abcArr [A, L,
	 * Z], and tapping L (index 1) selects group row 1. New adapters are then installed on both
	 * lists.
	 */
	protected void refreshData() {
		groupListMap.clear();
		abcArr=null;
		for(ContactBean bean:allContacts){
			String firstChar = GeneralUtil.getPinYinFirstLetter(bean.name).toUpperCase();
			List<ContactBean> groupData;
			if (groupListMap.containsKey(firstChar)) {
				groupData=groupListMap.get(firstChar);
			} else {
				groupData=new ArrayList<>();
			}
			groupData.add(bean);
			groupListMap.put(firstChar, groupData);
		}
		List<String> abcList=new ArrayList<>(groupListMap.keySet());
		abcArr=abcList.toArray();
		Arrays.sort(abcArr);
		setABCListeners();
		setGroupListeners();
	}

	private void setGroupListeners() {
		GroupContactAdapter groupAdapter=new GroupContactAdapter(this);
		contactListView.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}

	private void setABCListeners() {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (Object i : abcArr) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("abc", i.toString());
			data.add(item);
		}
		SimpleAdapter simplead = new SimpleAdapter(this, data, R.layout.item_common_local_contacts_abc,
				new String[] { "abc" }, new int[] { R.id.tv });
		abcListView.setAdapter(simplead);
		abcListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight to the group row because both lists are built from
				// abcArr in the same order.
				overlay.setText(abcArr[position].toString());
				overlay.setVisibility(View.VISIBLE);
				// Restarting the 1500 ms timer keeps the popup visible while letters are tapped in
				// quick succession.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
				contactListView.setSelection(position);
			}
		});
	}
	
	/**
	 * Handles a tap inside a group's inner list. In select mode with a limit of 1, the tap adds
	 * the bean and fires the confirm button, returning a one-item list; otherwise it toggles the
	 * bean and refuses with a message once the limit is reached. In the add-customer mode, a phone
	 * already in phones only shows a message.
	 */
	public void onListItemClick(ContactAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
		ContactAdapter.Holder tag=(ContactAdapter.Holder) view.getTag();
		ContactBean bean=adapter.getItem(position);
		if(action==ACTION_SELECT_CONTACT){
			if (selectMaxNum==1) {
					selectResultList.add(bean);
					otherTxt.performClick();
			} else {
				if(selectResultList.contains(bean)){
					selectResultList.remove(bean);
					setCancelSelectState(tag);
					
					//是否已经超过最大数量
				} else if (selectMaxNum > 0 && selectResultList.size() >= selectMaxNum) {
					GeneralUtil.toastShowCenter(this, "最多选择"+selectMaxNum+"个");
				}else{
					selectResultList.add(bean);
					setSelectState(tag);
				}
				
			}
		}else if (action == ACTION_SELECT_FOR_ADD_CUSTOMER) {
			if(phones.containsKey(bean.phone)){
				//电话号码已被添加
				GeneralUtil.toastShowCenter(this, "已添加");
			} else if (selectResultList.contains(bean)) {
				selectResultList.remove(bean);
				setCancelSelectState(tag);
				// 是否已经超过最大数量
			} else if (selectMaxNum <= 0 || selectResultList.size() < selectMaxNum) {
				selectResultList.add(bean);
				setSelectState(tag);
			}
		}
		
	}
	/**
	 * Returns a single bean under selectBean with RESULT_OK and closes the activity.
	 */
	protected void setActivityResult(ContactBean bean){
		Intent intent = new Intent();
		Bundle b = new Bundle(); 
		b.putSerializable("selectBean", bean);
		intent.putExtras(b); 
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Row adapter over a list of beans held by reference; setData swaps the list and redraws.
	 */
	class ContactAdapter extends BaseAdapter {
		private Context context;
		private List<ContactBean> list;

		public ContactAdapter(Context context,List<ContactBean> list) {
			this.context=context;
			this.list=list;
		}
		
		public void setData(List<ContactBean> list){
			this.list=list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ContactBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh Holder is made on every call but thrown away when a recycled view already
			// carries one.
			Holder holder=new Holder();
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_common_local_contacts, null);
				holder.iconImg=(ImageView) convertView.findViewById(R.id.iconImg);
				holder.selectImg=(ImageView) convertView.findViewById(R.id.selectedImg);
				holder.nameText=(TextView) convertView.findViewById(R.id.tv1);
				holder.phoneTxt=(TextView) convertView.findViewById(R.id.tv2);
				holder.stateText=(TextView) convertView.findViewById(R.id.state_tv);
				holder.cancelText=(TextView) convertView.findViewById(R.id.cancel_tv);
				holder.addText=(TextView) convertView.findViewById(R.id.add_tv);
				holder.line_view=convertView.findViewById(R.id.line_view);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			ContactBean bean=list.get(position);
			holder.nameText.setText(bean.name);
			holder.phoneTxt.setText(bean.phone);
			holder.iconImg.setImageResource(R.drawable.img_contact_default);
			// Row marks by priority: a phone found in phones shows only the added label, a bean in
			// either selection list shows as selected, and anything else shows the add label.
			// Checking both lists keeps marks right inside and outside search mode.
			if(action==ACTION_SELECT_FOR_ADD_CUSTOMER){
				if(GeneralUtil.strNotNull(bean.phone) && phones.containsKey(bean.phone)){
					//电话号码已被添加
					holder.stateText.setVisibility(View.VISIBLE);
					holder.selectImg.setVisibility(View.GONE);
					holder.addText.setVisibility(View.GONE);
					holder.cancelText.setVisibility(View.GONE);
					holder.stateText.setText("已添加");
				}else if (selectResultList.contains(bean)||searchResultList.contains(bean)) {
					holder.selectImg.setVisibility(View.VISIBLE);
					holder.cancelText.setVisibility(View.VISIBLE);
					holder.addText.setVisibility(View.GONE);
					holder.stateText.setVisibility(View.GONE);
					// 未添加
				} else {
					holder.selectImg.setVisibility(View.GONE);
					holder.cancelText.setVisibility(View.GONE);
					holder.addText.setVisibility(View.VISIBLE);
					holder.stateText.setVisibility(View.GONE);
				}
			}else if(action==ACTION_SELECT_CONTACT){
				holder.stateText.setVisibility(View.GONE);
				if (selectResultList.contains(bean)||searchResultList.contains(bean)) {
					holder.selectImg.setVisibility(View.VISIBLE);
					holder.cancelText.setVisibility(View.VISIBLE);
					holder.addText.setVisibility(View.GONE);
					// 未添加
				} else {
					holder.selectImg.setVisibility(View.GONE);
					holder.cancelText.setVisibility(View.GONE);
					holder.addText.setVisibility(View.VISIBLE);
				}
			}
			// The divider shows under every row but the last; with 3 rows, it appears on rows 0
			// and 1.
			if(position+1<getCount()){
				holder.line_view.setVisibility(View.VISIBLE);
			}else{
				holder.line_view.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		class Holder{
			private ImageView iconImg;
			private ImageView selectImg;
			private TextView addText;
			private TextView cancelText;
			private TextView nameText;
			private TextView stateText;
			private TextView phoneTxt;
			private View line_view;
		}
	}
	
	/**
	 * One row per letter in abcArr, each holding that letter's contacts. It depends on refreshData
	 * having filled abcArr and groupListMap.
	 */
	class GroupContactAdapter extends BaseAdapter {
		private Context context;
		public GroupContactAdapter(Context context) {
			this.context=context;
		}
		
		@Override
		public int getCount() {
			return abcArr.length;
		}

		@Override
		public List<ContactBean> getItem(int position) {
			return groupListMap.get(abcArr[position]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int gposition, View convertView, ViewGroup parent) {
			Holder holder=new Holder();
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_common_local_group_contacts, null);
				holder.noscrollview=(ListView) convertView.findViewById(R.id.noscrolllist);
				holder.titletv=(TextView) convertView.findViewById(R.id.titletv);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
				List<ContactBean> beanlist=getItem(gposition);
				holder.titletv.setText(abcArr[gposition].toString());
				// A new inner adapter is made on each bind, so a rebind such as the one after
				// searchDone redraws every mark from the current lists.
				final ContactAdapter adapter=new ContactAdapter(context, beanlist);
				holder.noscrollview.setAdapter(adapter);
				holder.noscrollview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						onListItemClick(adapter, parent, view, position, id);
					}
				});
				ViewGroup.LayoutParams params=holder.noscrollview.getLayoutParams();
				// Sizes the inner list to show all its rows: 56 dp per row plus the dividers
				// between them. For example, 3 rows at 3x density with 2 px dividers give
				// 3*168+2*2 = 508 px.
				params.height=GeneralUtil.dip2px(context, 56)*beanlist.size()+(holder.noscrollview.getDividerHeight()*(beanlist.size()-1));
				holder.noscrollview.setLayoutParams(params);
			
			return convertView;
		}
		
		class Holder{
			ListView noscrollview;
			TextView titletv;
		}
	}
}
