/*
 * Lets the user pick filters for their cruise product library and returns the choice as a JSON
 * string. initValue reads the current filter from the launching intent. getZongHeView then fetches
 * the server's filter groups, and only if that list is non-empty does reqLines fetch the cruise
 * lines and build a two-pane picker, with groups on the left and options on the right. The fields
 * category_type, line_id, search_date and status hold the live selection: right-pane taps write
 * them, the clear button resets them, and confirm serialises them through getParams_2 and
 * getSettingResult. The result goes back through setResult when startByResult is set; otherwise
 * MyLibProductAct is started with it.
 */
package com.gallera.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.CustomBeanCallback;
import com.gallera.cruise.adapter.CruiseListZongLeftAdapter;
import com.gallera.cruise.adapter.CruiseListZongRightAdapter;
import com.gallera.cruise.bean.CruiseLine;
import com.gallera.cruise.bean.CruiseLine.DataBean;
import com.gallera.cruise.bean.CruiseListBean;
import com.gallera.cruise.bean.CruiseListZong;
import com.gallera.cruise.bean.CruiseListZong.CruiseListZongLeft;
import com.gallera.cruise.bean.CruiseListZong.CruiseListZongRight;
import com.gallera.cruise.json.CruiseJsonUtils;
import com.gallera.personalcenter.searchresult.MyProductLibFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMyProductFiterAct extends BaseActivity {
	
	private String harbor_id;
	private String assistant_id;
	private String company_id;
	private String usergroup;
	private String keyword;
	private String schedule_days;
	private String e_price,s_price;
	private String search_date;
	
	private String city_id;
	
	private ListView zong_left_listView;
	private int filter_mode = 1;
	private static String line_name;
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Left-pane groups, each owning the option list shown on the right. reqLines replaces this
	 * with the server list and inserts the category, line and status groups into it.
	 */
	private List<CruiseListZongLeft> leftList = new ArrayList<CruiseListZongLeft>();
	/**
	 * Points at the option list of the group on screen, the same object the group holds, so
	 * selection flags set through either reference agree.
	 */
	private List<CruiseListZongRight> rightList = new ArrayList<CruiseListZongRight>();
	private List<Boolean> screenSelected;
	private List<CruiseListBean.CruiseListItemBean> mList;
	private String GetSetOffTimeListUrl = "https://api.cruiseshop.example/api/concept_cruise/get_setoff_date";
	private String lineUrl = "https://api.cruiseshop.example/api/concept_cruise/get_line";
	/**
	 * An empty string means all purchase types; initValue fills it from the intent.
	 */
	private String category_type = "";
	private int page = 1; //页码
	private int page_size = 10;
	/**
	 * initValue replaces both defaults with the intent's "sort" and "dir" whenever the intent
	 * carries extras. getParams_2 sends them as a single pair keyed by the sort name.
	 */
	private String sort = "order_by_time";//默认按时间排序
	private String dir = "desc";//默认倒序
	/**
	 * An empty string means all lines; the line group's "全部" entry starts selected only in that
	 * case.
	 */
	private String line_id = "";
	/**
	 * An empty string means all statuses, and getParams_2 then leaves the status key out.
	 */
	private String status = "";
	private boolean isMember = false;//会员
	private int totalItemsNum = 0;//总条目数
	private TextView cancelTextView;
	private TextView confirmTextView;//确定
	private TextView cleanTextView;//清空
	/**
	 * Index of the left group last tapped; the right-pane handler uses it to choose which
	 * selection field to update. It starts at 0, matching the group shown first.
	 */
	private  int leftPos = 0;
	private ListView zong_right_listView;
	private CruiseListZongLeftAdapter leftAdapter;

	private CruiseListZongRightAdapter rightAdapter;
	/**
	 * Shared holder of the current choice. It is passed into the date-list parser, and the click
	 * handlers and the clear button keep it in step with the selection fields; an id of -1 means
	 * nothing is chosen.
	 */
	private CruiseListZongRight cruiseListZongRight = new CruiseListZongRight();
	/**
	 * 以startActivityForResult方式启动时，通过setResult返回结果，区别正常跳转
	 */
	private boolean startByResult = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.item_cruise_list_zong_item_shaixuan);
		// setListeners dereferences the three buttons, so initView must already have bound them
		// when this runs.
		setListeners();
	}
	
	private void setListeners(){
		cancelTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a launch made for a result gets a reply; a plain launch just closes.
				if (startByResult) {
					setResult(RESULT_CANCELED);
				}
				finish();	
			}
		});
		
		confirmTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the library fragment's mode to cruise through a static field before either
				// return path is taken.
				MyProductLibFragment.pre_mode = MyProductLibFragment.FRAGMENT_MODE_CRUSIE;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtra("title", "邮轮");
				bundle.putString("mode", "cruise");
				// The filter travels as a JSON string built from the current selection fields.
				bundle.putString("filter", getSettingResult());
				intent.putExtras(bundle);
				//传递数据至MyLibProductAct
				if (startByResult) {
					// The caller receives the filter under "filter" in the extras, plus the title
					// "邮轮".
					setResult(RESULT_OK, intent);
				}else {
					intent.setClass(SetMyProductFiterAct.this, MyLibProductAct.class);
					// MyLibProductAct reads the filter under "filters_json".
					intent.putExtra("filters_json", bundle.getString("filter"));
					SetMyProductFiterAct.this.startActivity(intent);
				}
				finish();
			}
		});
		
		/*清空参数*/
		cleanTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets every selection field and the shared holder to the all state; sort and
				// dir are left unchanged.
				schedule_days = "";
				cruiseListZongRight.setDaysNumsId(-1);
				cruiseListZongRight.setDaysNums("");
				s_price = "";
				e_price = "";
				cruiseListZongRight.setPriceId(-1);
				cruiseListZongRight.setPriceName("");
				search_date = "";
				cruiseListZongRight.setDate_m("");
				cruiseListZongRight.setSetoffId(-1);
				cruiseListZongRight.setIs_selected(false);
				line_id ="";
				category_type = "";
				status = "";	

				//左边条目位置初始化
				for (CruiseListZongLeft i : leftList) {
					for (CruiseListZongRight j : i.getList()) {//右边的条目，只要是“全部”，都初始化选中状态
						if (j != null) {
							// An entry counts as all when either its days name or its date text is
							// "全部". For example, the line group's first entry ends selected and
							// every real line ends cleared.
							if ((j.getDaysName()!=null&&j.getDaysName().equals("全部")) || (j.getDate_m()!=null&&j.getDate_m().equals("全部"))) {
								j.setIs_selected(true);
							} else
								j.setIs_selected(false);
						}
					}
				}
				
				// The adapters are null until reqLines has succeeded, so clearing before then only
				// resets the fields.
				if (leftAdapter != null) {
					leftAdapter.notifyDataSetChanged();
				}
				if (rightAdapter != null) {
					rightAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	
	/**
	 * Builds the filter JSON from getParams_2 plus sort and dir. org.json drops a key whose value
	 * is null, so when status is "" (and removed from the map) the result has no status key.
	 * search_date reads the go_off entry, which turns "全部" into "". A JSONException is only
	 * logged, and whatever was put so far is returned.
	 */
	protected String getSettingResult() {
		ArrayMap<String, String> params_2 = getParams_2();
		JSONObject result = new JSONObject();
		try {
			result.put("category_type", params_2.get("category_type"));
			result.put("dir", dir);
			result.put("sort", sort);
			result.put("line_id", params_2.get("line_id"));
			result.put("status", params_2.get("status"));
			result.put("search_date", params_2.get("go_off"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}
	
	
	
	
	@Override
	protected void initView() {
		cancelTextView = (TextView) findViewById(R.id.cancl_btn);
		confirmTextView = (TextView) findViewById(R.id.select_btn);
		cleanTextView = (TextView) findViewById(R.id.clean_btn);
	}


	@Override
	protected void initValue() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras the field defaults stay in place; with extras each filter field takes the
		// intent value. The holder's date id is reset to -1, so only the date text carries the
		// previous choice.
		if (bundle != null) {
			category_type = bundle.getString("category_type");
			line_id = bundle.getString("line_id");
			search_date = bundle.getString("search_date");
			cruiseListZongRight.setDate_m(search_date);
			cruiseListZongRight.setSetoffId(-1);

			sort = bundle.getString("sort");
			dir = bundle.getString("dir");

			status = bundle.getString("status");
			startByResult = bundle.getBoolean("startByResult", false);
		}
		// Starts the two-request load that builds the picker; the lists stay empty until both
		// replies arrive.
		getZongHeView();
	}
	/**
	 * Gathers the seller and account ids from the user cache, the filters, sorting and paging into
	 * one map; getSettingResult reads only some of its keys.
	 */
	private ArrayMap<String, String> getParams_2() {
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		//1.基本信息
		params.put("seller_id", UserInfoCache.getUserSellerInfo(this, "id"));
		params.put("assistant_id", UserInfoCache.getUserBaseInfo(this, "id"));//登录账号id
		//2.过滤条件
		params.put("category_type", category_type);
		params.put("is_on_sale", "2");
		params.put("line_id", line_id);
		//3.过滤 ：邮轮出港日期：
		params.put("go_off", "全部".equals(search_date) ? "" : search_date);
		//4.排序
		params.put(sort, dir);
		//5.页码
		params.put("page", String.valueOf(page));
		params.put("page_size" , String.valueOf(page_size));
		if (!"".equals(status)) {//判空，为空时，表示全部
			params.put("status",status);
		}else {
			params.remove("status");
		}
		
		return params;
	}

    private ArrayMap<String, String> getZongHeParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("seller_id",UserInfoCache.getUserSellerInfo(this, "id"));
        return params;
    }


    /**
     * Posts seller_id and parses the reply into groups, using the shared holder and mode byte 2.
     * It continues to reqLines only on a non-empty list; an empty list shows the server message
     * and leaves the screen without a picker.
     */
    protected void getZongHeView() {
		NetHelper.bindLifecycel(this).post(GetSetOffTimeListUrl).setParameters(getZongHeParams()).resultCustomBean(new CustomBeanCallback<CruiseListZong>() {
			@Override
			public CruiseListZong parseJson(String response) {
				return CruiseJsonUtils.parseCruiseListZong(response,cruiseListZongRight,(byte) 2);
			}

			@Override
			public void resultBean(CruiseListZong cruiseListZong) {
				if (cruiseListZong.getList() != null && cruiseListZong.getList().size() > 0) {
					reqLines(cruiseListZong);
				} else
					GeneralUtil.toastShowCenter(SetMyProductFiterAct.this, cruiseListZong.getMsg());
			}

			@Override
			public void onError(int errorType, String error) {
				GeneralUtil
						.toastShowCenter(SetMyProductFiterAct.this,
								"网络不通，请稍后再试！");
				// A failed first request closes the screen, since nothing could be shown.
				finish();
			}
		});

    }

	/**
	 * Second request, made only after the group list has arrived. Its callback builds the whole
	 * picker, so the ListViews, adapters and their listeners exist only after it succeeds.
	 */
	private void reqLines(final CruiseListZong cruiseListZong) {
		NetHelper.bindLifecycel(this).post(lineUrl).setParameters(getReqLinesParams()).resultCustomBean(new CustomBeanCallback<CruiseLine>() {
			@Override
			public CruiseLine parseJson(String response) {
				return JSON.parseObject(response,CruiseLine.class);
			}

			@Override
			public void resultBean(CruiseLine cruiseLine) {
				leftList = cruiseListZong.getList();
				if (cruiseLine != null && cruiseLine.getData() != null) {
					ArrayList<CruiseListZongRight> right = new ArrayList<>();

					CruiseListZongRight right0 = new CruiseListZongRight();
					right0.setDaysName("全部");
					right0.setDaysNums("");
					// Preselects "全部" only when line_id is empty; otherwise the loop below selects
					// the line whose id equals line_id.
					if (line_id.equals("")) {
						right0.setIs_selected(true);
					}
					right.add(right0);
					for (DataBean leftBean : cruiseLine.getData()) {
						CruiseListZongRight right1 = new CruiseListZongRight();
						right1.setDaysName(leftBean.getLine_name());
						right1.setDaysNums(leftBean.getLine_id());
						if (line_id.equals(right1.getDaysNums())) {
							right1.setIs_selected(true);
						}
						right.add(right1);
					}
					CruiseListZongLeft cruiseListZongLeft = new CruiseListZongLeft();
					cruiseListZongLeft.setName("邮轮航线");
					// Inserted at 0, then pushed to index 1 by the category group inserted next.
					leftList.add(0, cruiseListZongLeft);
					leftList.get(0).setList(right);

					/** 采购类型筛选 */
					ArrayList<CruiseListZongRight> right0s = new ArrayList<>();
					CruiseListZongRight right0_0 = new CruiseListZongRight();
					right0_0.setDaysName("全部");
					right0_0.setDaysNums("");
					// category_type holds one of the option ids "", "own" or "seller", and the
					// option equal to the current value starts selected.
					if (category_type.equals(right0_0.getDaysNums())) {
						right0_0.setIs_selected(true);
					}
					right0s.add(right0_0);
					CruiseListZongRight right0_1 = new CruiseListZongRight();
					right0_1.setDaysName("自采");
					right0_1.setDaysNums("own");
					if (category_type.equals(right0_1.getDaysNums())) {
						right0_1.setIs_selected(true);
					}
					right0s.add(right0_1);
					CruiseListZongRight right0_2 = new CruiseListZongRight();
					right0_2.setDaysName("他采");
					right0_2.setDaysNums("seller");
					if (category_type.equals(right0_2.getDaysNums())) {
						right0_2.setIs_selected(true);
					}
					right0s.add(right0_2);
					CruiseListZongLeft cruiseListZongLeft0_2 = new CruiseListZongLeft();
					cruiseListZongLeft0_2.setName("采购类型");
					// The final order is 0 category, 1 line, 2 the first server group, 3 status,
					// and both click handlers depend on these indexes.
					leftList.add(0, cruiseListZongLeft0_2);
					leftList.get(0).setList(right0s);

					/** 产品状态筛选 */
					ArrayList<CruiseListZongRight> right0p = new ArrayList<>();
					CruiseListZongRight right0_p0 = new CruiseListZongRight();
					right0_p0.setDaysName("全部");
					right0_p0.setDaysNums("");
					// Each status option's id is copied unchanged into status, so "5,12" is sent
					// as one string.
					if (status.equals(right0_p0.getDaysNums())) {
						right0_p0.setIs_selected(true);
					}
					right0p.add(right0_p0);
					CruiseListZongRight right0_p1 = new CruiseListZongRight();
					right0_p1.setDaysName("已上架");
					right0_p1.setDaysNums("2");
					if (status.equals(right0_p1.getDaysNums())) {
						right0_p1.setIs_selected(true);
					}
					right0p.add(right0_p1);
					CruiseListZongRight right0_p2 = new CruiseListZongRight();
					right0_p2.setDaysName("未上架");
					right0_p2.setDaysNums("5,12");
					if (status.equals(right0_p2.getDaysNums())) {
						right0_p2.setIs_selected(true);
					}
					right0p.add(right0_p2);
					CruiseListZongRight right0_p3 = new CruiseListZongRight();
					right0_p3.setDaysName("待审核");
					right0_p3.setDaysNums("1");
					if (status.equals(right0_p3.getDaysNums())) {
						right0_p3.setIs_selected(true);
					}
					right0p.add(right0_p3);
					CruiseListZongRight right0_p4 = new CruiseListZongRight();
					right0_p4.setDaysName("审核失败");
					right0_p4.setDaysNums("3");
					if (status.equals(right0_p4.getDaysNums())) {
						right0_p4.setIs_selected(true);
					}
					right0p.add(right0_p4);
					CruiseListZongLeft cruiseListZongLeftp0 = new CruiseListZongLeft();
					cruiseListZongLeftp0.setName("产品状态");
					// Index 3 is valid because the server list had at least one entry, which
					// getZongHeView's size check guarantees.
					leftList.add(3, cruiseListZongLeftp0);
					leftList.get(3).setList(right0p);
				}
				/** 线路加载为网络异步加载，在此完成初始化左侧listview **/
				leftList.get(0).setIs_selected(true);

				zong_left_listView = (ListView) findViewById(R.id.one_location);
				zong_right_listView = (ListView) findViewById(R.id.two_location);

				leftAdapter = new CruiseListZongLeftAdapter(SetMyProductFiterAct.this, leftList, 1);
				zong_left_listView.setAdapter(leftAdapter);

				zong_left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
						// Highlights only the tapped group and points rightList at its option
						// list, so right taps edit that group directly.
						leftPos = position;
						for (CruiseListZongLeft i : leftList) {
							i.setIs_selected(false);
						}
						leftList.get(position).setIs_selected(true);
						leftAdapter.notifyDataSetChanged();
						rightList = leftList.get(position).getList();
						// Group 2 uses adapter mode 1 and groups 0, 1 and 3 use mode 0; any later
						// group passes its own position as the mode.
						switch (position) {
							case 0:
								rightAdapter = new CruiseListZongRightAdapter(SetMyProductFiterAct.this, rightList, 0);
								break;
							case 1:
								rightAdapter = new CruiseListZongRightAdapter(SetMyProductFiterAct.this, rightList, 0);
								break;
							case 2:
								rightAdapter = new CruiseListZongRightAdapter(SetMyProductFiterAct.this, rightList, 1);
								break;
							case 3:
								rightAdapter = new CruiseListZongRightAdapter(SetMyProductFiterAct.this, rightList, 0);
								break;
							default:
								rightAdapter = new CruiseListZongRightAdapter(SetMyProductFiterAct.this, rightList, position);
								break;
						}
						zong_right_listView.setAdapter(rightAdapter);
					}
				});

				// The first group is marked checked to match the is_selected flag set on it above.
				zong_left_listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				zong_left_listView.setItemChecked(0, true);

				// The right pane first shows group 0, matching leftPos 0.
				rightList = leftList.get(0).getList();
				rightAdapter = new CruiseListZongRightAdapter(SetMyProductFiterAct.this, rightList, 0);
				zong_right_listView.setAdapter(rightAdapter);
				zong_right_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
						// Tapping a selected option clears it and resets that group's field to "",
						// meaning all; tapping another option makes it the group's only selection.
						// Example: in group 0, tapping "自采" sets category_type to "own", and
						// tapping it again sets it back to "" with no option selected.
						if (leftList.get(leftPos).getList().get(position).isIs_selected()) {
							leftList.get(leftPos).getList().get(position).setIs_selected(false);
							switch (leftPos) {
								case 0:
									category_type = "";

									break;
								case 1:
									line_id = "";
									break;
								case 2:
									search_date = "";
									cruiseListZongRight.setDate_m("");
									cruiseListZongRight.setSetoffId(-1);
									break;
								case 3:
									status = "";
									break;
							}
						} else {
							for (CruiseListZongRight i : leftList.get(leftPos).getList()) {
								i.setIs_selected(false);
							}
							leftList.get(leftPos).getList().get(position).setIs_selected(true);
							switch (leftPos) {
								case 0:
									category_type = leftList.get(leftPos).getList().get(position).getDaysNums();
									cruiseListZongRight.setDaysNums(category_type);
									cruiseListZongRight.setDaysName(leftList.get(leftPos).getList().get(position).getDaysName());


									break;
								case 1:
									line_id = leftList.get(leftPos).getList().get(position).getDaysNums();
									cruiseListZongRight.setDaysNums(line_id);
									cruiseListZongRight.setDaysName(leftList.get(leftPos).getList().get(position).getDaysName());

									break;
								case 2:
									// Position 0 in the date group is the all entry, so
									// search_date becomes "" while the holder still records that
									// entry's date text and position.
									if (position == 0) {
										search_date = "";
									} else
										search_date = leftList.get(leftPos).getList().get(position).getDate_m();
									cruiseListZongRight.setSetoffId(position);
									cruiseListZongRight.setDate_m(leftList.get(leftPos).getList().get(position).getDate_m());
									break;
								case 3:
									status = leftList.get(leftPos).getList().get(position).getDaysNums();
									cruiseListZongRight.setDaysNums(status);
									cruiseListZongRight.setDaysName(leftList.get(leftPos).getList().get(position).getDaysName());

									break;
							}
						}
						rightAdapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(int errorType, String error) {
				// Codes -1 and -2 share the server message with the default case, and -3 gets the
				// network message. The screen closes in every case.
				GeneralUtil.logITagCls(this, errorType + error);
				switch (errorType) {
					case -1:
					case -2:
						GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(),
								"服务器出去旅行了，请稍等片刻~");
						break;
					case -3:// 联网环境出错
						GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(),
								"网络君已失联，请检查您的网络~");
						break;
					default:// 其他
						GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(),
								"服务器出去旅行了，请稍等片刻~");
						break;
				}
				finish();
			}
		});
	}

	@Override
	protected void recycle() {
	}

	/**
	 * The line request sends only device_type, not the seller id.
	 */
	private ArrayMap<String, String> getReqLinesParams() {
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("device_type", "2");
		return params;
	}


	

	/**
	 * Serializable holder for the same six keys that getSettingResult writes; this activity builds
	 * its result as a JSON string instead.
	 */
	class CruiseFilterResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public String category_type;
		public String dir;
		public String status;
		public String search_date;
		public String sort;
		public String line_id;
	}
}
