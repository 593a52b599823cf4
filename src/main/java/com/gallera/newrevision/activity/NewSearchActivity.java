/*
 * A keyword search screen that keeps a per-type search history in shared preferences, shows hot
 * keywords fetched from the server, and, when opened with intent type "searchhome", asks the
 * server on every text change how many travel, cruise and supplier results the text matches and
 * lists those as suggestions. Submitting a keyword, or tapping a history tag, hot tag or
 * suggestion, ends in either a detail or list screen or in setIntent. setIntent either starts the
 * search-all screen or hands the keyword back to the caller with result code 1001 and finishes.
 * The suggestion list, sBean, is shared by the text watcher, which fills it, the adapter, which
 * shows it, and the item and IME handlers, which read it. The hot-keyword array arr is written by
 * the network callback and then drawn by handler.
 */
package com.gallera.newrevision.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.newrevision.activity.supplier.TotalSupplierListActivity;
import com.gallera.order.widget.MyViewGroup;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.activity.V21SearchAllActivity;
import com.gallera.v21Version.activity.V21SearchProductActivity;
import com.gallera.v21Version.activity.V21SearchSupplierListActivity;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.v21Version.adapter.V21SearchListAdapter;
import com.gallera.v21Version.bean.SearchTypeBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.ActivityManager;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntEditText;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchActivity extends Activity {
	/**
	 * 历史搜索标签流式布局
	 */
	private MyViewGroup v_group;
	/**
	 * 标题头部
	 */
	private CusFntTextView show_history, clear_crash, back_img;
	/**
	 * 搜索框
	 */
	private CusFntEditText search_text;
	/**
	 * 热门搜索标签列表
	 */
	private MyViewGroup hot_v_group;
	/**
	 * 热门搜索标签标题
	 */
	private CusFntTextView hot_txt;
	/**
	 * 搜索结果列表
	 */
	private ListView search_list;
	/**
	 * 搜索结果列表适配器
	 */
	private V21SearchListAdapter adapter;
	/**
	 * 无匹配内容
	 */
	private TextView no_search_txt;
	/**
	 * 存贮历史搜索字段集合
	 */
	private List<String> his_strs = new ArrayList<String>();
	/**
	 * 历史搜索集合
	 */
	private String his_str = "";
	/**
	 * 热门搜索集合
	 */
	JSONArray arr = new JSONArray();
	int pos = 0;
	/**
	 * 搜索匹配结果类
	 */
	private List<SearchTypeBean> sBean = new ArrayList<SearchTypeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// setListener and loaddata, because both use the fields it fills.
		setContentView(R.layout.acitivity_new_search);
		ActivityManager.addActivity(this);
		initView();
		setListener();
		loaddata();
	}

	/**
	 * 页面可见时加载历史搜索
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// History is reloaded on every resume, not just in onCreate, so keywords saved before
		// leaving to another screen show up on return.
		initData();
	}

	/**
	 * 页面初始化
	 */
	private void initView() {
		v_group = (MyViewGroup) findViewById(R.id.v_group);
		show_history = (CusFntTextView) findViewById(R.id.show_history);
		clear_crash = (CusFntTextView) findViewById(R.id.clear_carsh);
		back_img = (CusFntTextView) findViewById(R.id.back_img);
		search_text = (CusFntEditText) findViewById(R.id.search_text);
		hot_v_group = (MyViewGroup) findViewById(R.id.hot_v_group);
		hot_txt = (CusFntTextView) findViewById(R.id.hot_txt);
		search_list = (ListView) findViewById(R.id.search_list);
		adapter = new V21SearchListAdapter(this, sBean);
		search_list.setAdapter(adapter);
		no_search_txt = (TextView) findViewById(R.id.no_search_txt);
	}

	private void initData() {
		// The history key is the launching intent's type, so each entry point keeps its own list,
		// stored as one string such as "searchhome:a,b,c".
		his_str = (String) SharedPreferencesUtils.getParam(this, getIntent().getType(), "");
		if (GeneralUtil.strNotNull(his_str)) {
			sethisList(his_str);
		} else {
			// With no stored history only the header and clear button are hidden; v_group itself
			// is left as it is.
			show_history.setVisibility(View.GONE);
			clear_crash.setVisibility(View.GONE);
		}
	}

	/**
	 * 监听
	 */
	private void setListener() {
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 输入键回调
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled; other actions fall through untouched.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String str = search_text.getText().toString().trim();
					if (TextUtils.isEmpty(str)) {
						GeneralUtil.toastShowCenter(NewSearchActivity.this, "关键字不能为空！");
					} else {
						// The keyword is saved before any navigation, so it is in history even
						// when setIntent finishes this screen.
						saveKey(str);
						if (sBean != null && sBean.size() > 0) {
							boolean is_in = true;
							// The loop does not break, but the watcher adds at most one supplier
							// row, so at most one shop page is opened. For example, rows
							// travel(total 4) and supplier(total 1, id set) open that shop and
							// skip setIntent.
							for (int i = 0; i < sBean.size(); i++) {
								// A supplier suggestion with a detail id and exactly one hit opens
								// that supplier's shop page. The plain keyword search runs only when
								// no suggestion matched this way.
								if ("supplier".equals(sBean.get(i).getSearch_type())
										&& GeneralUtil.strNotNull(sBean.get(i).getDetial_id()) && sBean.get(i).getTotal() == 1) {
									is_in = false;
									Intent intent = new Intent(NewSearchActivity.this,
											V22SupplierShopListActivity.class);
									intent.putExtra("supplierCompany", sBean.get(i).getSearch_txt());
									intent.putExtra("supplierId", sBean.get(i).getDetial_id());
									startActivity(intent);
								}
							}
							if (is_in) {
								setIntent(str);
							}
						} else {
							setIntent(str);
						}
					}
					// Clearing the field afterwards fires the watcher, if one is attached, with
					// empty text, which hides both the suggestion list and the no-match text.
					clear_crash.setVisibility(View.VISIBLE);
					show_history.setVisibility(View.VISIBLE);
					search_text.setText(null);
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});

		// Live suggestions are wired up only for the "searchhome" entry point; other types only
		// search on submit.
		if (getIntent().getType() != null && "searchhome".equals(getIntent().getType())) {
			search_text.addTextChangedListener(new EditChangedListener());
		}

		// 点击删除历史记录
		clear_crash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when the in-memory list is empty. Otherwise the stored string
				// for this type is blanked, so the next saveKey starts a fresh "type:keyword"
				// entry.
				if (his_strs.size() > 0) {
					SharedPreferencesUtils.setParam(NewSearchActivity.this, getIntent().getType(), "");
					his_strs.clear();
					clear_crash.setVisibility(View.GONE);
					show_history.setVisibility(View.GONE);
					v_group.setVisibility(View.GONE);
				}
			}
		});
		search_list.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a suggestion records its keyword, the text typed when it was fetched, in
				// history.
				saveKey(sBean.get(position).getSearch_txt());
				Intent intent = null;
				if ("travel".equals(sBean.get(position).getSearch_type())) {
					// A row goes straight to a detail screen only when it has a detail id and
					// exactly one hit. For example, travel with total 1 and id "5" opens
					// TourDetailsActivity for product 5, while travel with total 3 opens the
					// product list with type "1".
					if (GeneralUtil.strNotNull(sBean.get(position).getDetial_id()) && sBean.get(position).getTotal() == 1) {
						intent = new Intent(NewSearchActivity.this, TourDetailsActivity.class);
						intent.putExtra("productId", sBean.get(position).getDetial_id());
						intent.putExtra("tourState", 0);
						intent.putExtra("activityName", "V21SearchListCard");
					} else {
						intent = new Intent(NewSearchActivity.this, V21SearchProductActivity.class);
						intent.putExtra("type", "1");
						intent.putExtra("keyword", sBean.get(position).getSearch_txt());
					}
				} else if ("cruise".equals(sBean.get(position).getSearch_type())) {
					if (GeneralUtil.strNotNull(sBean.get(position).getDetial_id()) && sBean.get(position).getTotal() == 1) {
						intent = new Intent(NewSearchActivity.this, CruiseDetailActivity.class);
						intent.putExtra("product_id", sBean.get(position).getDetial_id());
						intent.putExtra("typeFrom", 0);
					} else {
						intent = new Intent(NewSearchActivity.this, V21SearchProductActivity.class);
						intent.putExtra("type", "2");
						intent.putExtra("keyword", sBean.get(position).getSearch_txt());
					}
				} else if ("supplier".equals(sBean.get(position).getSearch_type())) {
					if (GeneralUtil.strNotNull(sBean.get(position).getDetial_id()) && sBean.get(position).getTotal() == 1) {
						intent = new Intent(NewSearchActivity.this, V22SupplierShopListActivity.class);
						intent.putExtra("supplierCompany", sBean.get(position).getSearch_txt());
						intent.putExtra("supplierId", sBean.get(position).getDetial_id());
					} else {
						intent = new Intent(NewSearchActivity.this, V21SearchSupplierListActivity.class);
						intent.putExtra("keyword", sBean.get(position).getSearch_txt());
					}
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Routing depends on the intent type. "searchhome" starts the search-all screen and keeps this
	 * one open. "supplierList" and every other type put the keyword in a result intent with code
	 * 1001 and finish, so the caller must have started this screen for a result to receive it.
	 */
	private void setIntent(String str) {
		if (getIntent().getType() != null && "searchhome".equals(getIntent().getType())) {
			Intent intent = new Intent(this, V21SearchAllActivity.class);
			intent.putExtra("keyword", str);
			startActivity(intent);
		} else if (getIntent().getType() != null && "supplierList".equals(getIntent().getType())) {
			Intent intent = new Intent(this, TotalSupplierListActivity.class);
			intent.putExtra("keyword", str);
			setResult(1001, intent);
			finish();
		} else {
			Intent intent = new Intent(this, TourAndCruiseListActivity.class);
			intent.putExtra("keyword", str);
			setResult(1001, intent);
			finish();
		}
	}

	/**
	 * The stored history is read fresh rather than taken from his_str, so the saved value is built
	 * on what is in preferences. The first keyword is written as "type:keyword" and later ones are
	 * appended with a comma.
	 */
	private void saveKey(String str) {
		his_str = "";
		his_str = (String) SharedPreferencesUtils.getParam(this, getIntent().getType(), "");
		if (GeneralUtil.strNotNull(his_str)) {
			// The duplicate check is a substring test on the whole stored string. With
			// "searchhome:beijing" stored, saving "bei" adds nothing.
			if (!his_str.contains(str)) {
				his_str += "," + str;
			}
		} else {
			his_str = getIntent().getType() + ":" + str;
		}
		SharedPreferencesUtils.setParam(this, getIntent().getType(), his_str);
	}

	private void sethisList(String str) {
		his_strs.clear();
		String[] s;
		// Only the part after the first colon is read. A string with no colon yields no tags, but
		// the history controls are still shown below.
		if (str.split(":").length > 1) {
			s = str.split(":")[1].split(",");
			// Tags are listed newest first and capped at ten. With twelve stored keywords, i runs
			// from 11 down to 2, so the two oldest are not shown.
			if (s.length > 10) {
				for (int i = s.length - 1; i > s.length - 11; i--) {
					his_strs.add(s[i]);
				}
			} else {
				for (int i = s.length - 1; i > -1; i--) {
					his_strs.add(s[i]);
				}
			}
		}

		v_group.setVisibility(View.VISIBLE);
		clear_crash.setVisibility(View.VISIBLE);
		show_history.setVisibility(View.VISIBLE);
		v_group.setVisibility(View.VISIBLE);
		// Old tags are removed first, because this runs on every resume and would otherwise pile
		// up duplicates.
		v_group.removeAllViews();
		for (int i = 0; i < his_strs.size(); i++) {
			final CusFntTextView textview = new CusFntTextView(this);
			textview.setText(his_strs.get(i));
			textview.setTextSize(14f);
			textview.setTextColor(getResources().getColor(R.color.gray_word));
			textview.setGravity(Gravity.CENTER);
			textview.setBackgroundResource(R.drawable.search_bg_imgs);
			v_group.addView(textview);
			textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A history tag goes straight to setIntent without saveKey, since its keyword
					// is already stored.
					setIntent(textview.getText().toString());
				}
			});
		}
	}

	/**
	 * 使用默认配置，字体大小不受系统设置影响
	 */
	@Override
	public Resources getResources() {
		// Every call resets the configuration to defaults, including the font scale, and this
		// method is also used for the tag colors in sethisList and the handler.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		return res;
	}

	/**
	 * 加载热门搜索标签
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hot_v_group.removeAllViews();
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					try {
						// Each element is parsed in its own try. getJSONObject throws for an
						// element that is not an object, so that element is skipped and the rest
						// still render.
						if (GeneralUtil.strNotNull(arr.get(i).toString())) {
							final CusFntTextView textview = new CusFntTextView(NewSearchActivity.this);
							textview.setText(arr.getJSONObject(i).optString("keyword"));
							textview.setTag(i);
							textview.setTextSize(14f);
							textview.setTextColor(getResources().getColor(R.color.gray_word));
							textview.setGravity(Gravity.CENTER);
							textview.setBackgroundResource(R.drawable.search_bg_imgs);
							hot_v_group.addView(textview);
							textview.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Unlike history tags, hot tags are saved to history before
									// routing.
									saveKey(textview.getText().toString());
									setIntent(textview.getText().toString());
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The hot section is revealed only when the array has at least one element. A null
				// or empty data array leaves it as the layout set it.
				hot_v_group.setVisibility(View.VISIBLE);
				hot_txt.setVisibility(View.VISIBLE);
			}
		}
	};

	private void loaddata() {
		final String url = "https://www.tour-service.example/api/searchApi/hot_search";
		// The hot-search request is posted with no parameters.
		NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {
			@Override
			public void call(ArrayMap<String, String> parameters) {
			}
		}).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					// A status other than 1 hides the hot section. A body that is not valid JSON
					// is only logged and leaves the section as it was.
					if (1 == obj.optInt("status")) {
						arr = obj.optJSONArray("data");
						handler.sendEmptyMessage(0);
					} else {
						hot_v_group.setVisibility(View.GONE);
						hot_txt.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(int errorType, String result) {
				hot_v_group.setVisibility(View.GONE);
				hot_txt.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 监听搜索框输入字段
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// Every non-empty change sends a new count request. Empty text hides both the
			// suggestion list and the no-match message.
			if (GeneralUtil.strNotNull(s.toString())) {
				// The text is copied into a final local so the request parameters and the rows
				// built from its response use the same keyword.
				final String keyword = s.toString();
				final String url = "https://www.tour-service.example/api/searchApi/search_count";
				NetHelper.bindLifecycel(NewSearchActivity.this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {
					@Override
					public void call(ArrayMap<String, String> parameters) {
						parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(NewSearchActivity.this, "id"));
						parameters.put("seller_id", UserInfoCache.getUserSellerInfo(NewSearchActivity.this, "id"));
						// The keyword is the text captured when this change fired, so it matches
						// the rows built from the response.
						parameters.put("keyword", keyword);
					}
				}).resultString(new StringCallback() {
					@Override
					public void onSucceed(String result) {
						JSONObject obj;
						try {
							obj = new JSONObject(result);
							// Old suggestions are dropped as soon as a parseable response arrives,
							// before the status is checked.
							sBean.clear();
							if (1 == obj.optInt("status")) {
								JSONObject data = obj.optJSONObject("data");
								// Rows are added in the fixed order travel, cruise, supplier, and
								// only for blocks whose total is above zero. For example, totals
								// 2, 0, 1 give two rows, travel then supplier.
								JSONObject travel = data.optJSONObject("travel");
								if (travel.optInt("total") > 0) {
									SearchTypeBean tB = new SearchTypeBean();
									tB.setSearch_txt(keyword);
									tB.setSearch_type("travel");
									tB.setTotal(travel.optInt("total"));
									String t_full_name = travel.optString("full_name");
									if (GeneralUtil.strNotNull(t_full_name)) {
										// full_name holds a JSON string. For travel and cruise the
										// detail id is its "product_id"; the supplier block below
										// uses "id" instead.
										tB.setDetial_id(new JSONObject(t_full_name).optString("product_id"));
									}
									sBean.add(tB);
								}
								JSONObject cruise = data.optJSONObject("cruise");
								if (cruise.optInt("total") > 0) {
									SearchTypeBean cB = new SearchTypeBean();
									cB.setSearch_txt(keyword);
									cB.setSearch_type("cruise");
									cB.setTotal(cruise.optInt("total"));
									String t_full_name = cruise.optString("full_name");
									if (GeneralUtil.strNotNull(t_full_name)) {
										cB.setDetial_id(new JSONObject(t_full_name).optString("product_id"));
									}
									sBean.add(cB);
								}
								JSONObject supplier = data.optJSONObject("supplier");
								if (supplier.optInt("total") > 0) {
									SearchTypeBean sB = new SearchTypeBean();
									sB.setSearch_txt(keyword);
									sB.setSearch_type("supplier");
									sB.setTotal(supplier.optInt("total"));
									String t_full_name = supplier.optString("full_name");
									if (GeneralUtil.strNotNull(t_full_name)) {
										sB.setDetial_id(new JSONObject(t_full_name).optString("id"));
									}
									sBean.add(sB);
								}
								// sBean is created at field initialization and only cleared, so
								// only the size check decides between showing the list and the
								// no-match text.
								if (sBean != null && sBean.size() > 0) {
									search_list.setVisibility(View.VISIBLE);
									no_search_txt.setVisibility(View.GONE);
									adapter.notifyDataSetChanged();
								} else {
									no_search_txt.setVisibility(View.VISIBLE);
									search_list.setVisibility(View.GONE);
								}
							} else {
								no_search_txt.setVisibility(View.VISIBLE);
								search_list.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(int errorType, String result) {
						// A failed request shows the no-match text and hides the list, but sBean
						// keeps its previous rows.
						no_search_txt.setVisibility(View.VISIBLE);
						search_list.setVisibility(View.GONE);
					}
				});
			} else {
				search_list.setVisibility(View.GONE);
				no_search_txt.setVisibility(View.GONE);
			}

		}
	}
}
