/*
 * A filter dialog for tour listings: the user picks a province and city, departure month, product
 * category, group type, purchase type or product status, or else a sort order. Builder.create()
 * copies the committed filter values from static fields of TourHelpBean into the dialog's own
 * fields, so choices made in the dialog stay as working copies until confirmed. The confirm button
 * writes them back and calls the ConfirmClick listener, and cancel dismisses without writing
 * anything. Province and city options come from a POST request made when a non-sort layout is
 * built, and the parsed reply is cached in TourHelpBean.province. The city list and every option
 * tab share one ListView and one ScreenAdapter2, refilled each time a tab is tapped; the adapters
 * are handed the dialog too.
 */
package com.gallera.tour.help;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：筛选dialog<br>
 */
public class LibFilterCustomDialog extends Dialog {

    /**
     * Working copies of the filter choices. create() fills them from TourHelpBean and confirm
     * copies them back; a null value stands for 全部, meaning no restriction.
     */
    public String timeScreen;
    public String cpflScreen;
    public String ctlxScreen;
    public String cgScreen;
    public String provice;
    public String cityScreen;
    public String productScreen;

    public LibFilterCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public LibFilterCustomDialog(Context context) {
        super(context);
    }

    /**
     * Holds the layout resource, tab value and request URL, then builds the dialog in create().
     * The lazily created lists and adapters stay in the Builder, so a second create() on the same
     * Builder would reuse the first dialog's list views.
     */
    public static class Builder {

        private Context context;
        /**
         * One ListView (R.id.screen_list) shared by the city list and all option tabs; whichever
         * set...Screen method runs first looks it up.
         */
        private ListView tiemList = null;
        /**
         * Single adapter reused for every list shown in tiemList; each tab replaces its rows
         * through setData rather than creating a new adapter.
         */
        private ScreenAdapter2 adapter = null;
        private List<Map<String, Object>> sort;
        private ListView sortList = null;
        private ListView proviceList = null;
        /**
         * Container of the province list, made visible only while the address tab is active.
         */
        private View list_province_layout;
        /**
         * Shown by setListener while the address request runs, and hidden when the reply or an
         * error arrives.
         */
        private ProgressBar province_progress;
        private ScreenProviceAdapter2 proviceAdapter;
        /**
         * These tab views are static, so across all Builder instances they point at the views of
         * the most recently built filter layout.
         */
        public static View producttype;
        public static View go_product_type;
        /**
         * Sent as the "tab" parameter of the address request.
         */
        private String route_type;
        public static View gotime = null;
        public static View addresstype;
        public static View cgtype;
        public static View grouptype;
        /**
         * Endpoint the address request is posted to.
         */
        private String url;
        /**
         * Layout inflated as the dialog body. R.layout.sort_layout selects the sort screen,
         * R.layout.lib_filter_layout changes the product category options, and any other layout
         * gets the filter tabs.
         */
        private int resID;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int resource) {
            this.resID = resource;
            return this;
        }

        public Builder setTab(String tab) {
            this.route_type = tab;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

//        根据条件赋值
        public void setSortCondition(List<Map<String, Object>> sort) {
            // Rows handed to SortAdapter2. setSort reads this field once when the sort list is
            // first built, so it has to be set before create().
            this.sort = sort;
        }

        /**
         * Builds the dialog: inflates the outer shell with its button bar, inflates the resID body
         * into it, wires either the sort screen or the filter tabs, and attaches the confirm,
         * reset and cancel handlers.
         */
        public LibFilterCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final LibFilterCustomDialog dialog = new LibFilterCustomDialog(context, R.style.dialogstyle);
            // Start from the committed filters, so edits that were cancelled earlier do not
            // reappear when the dialog is built again.
            dialog.productScreen = TourHelpBean.productlxScreen;
            dialog.cgScreen = TourHelpBean.cglxScreen;
            dialog.timeScreen = TourHelpBean.timeScreen;
            dialog.cpflScreen = TourHelpBean.cpflScreen;
            dialog.ctlxScreen = TourHelpBean.ctlxScreen;
            dialog.provice = TourHelpBean.proScreen;
            dialog.cityScreen = TourHelpBean.cityScreen;
            // The shell holds the button bar (but_layout) and a content container; the resID body
            // is placed into that container further down.
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            View view = layout.findViewById(R.id.but_layout);
            dialog.contentView = inflater.inflate(resID, null);
            // The sort screen runs without the confirm, reset and cancel bar, so the bar is
            // hidden.
            if (R.layout.sort_layout == resID) {
                view.setVisibility(View.GONE);
                setSort(dialog.contentView, dialog);
            } else {
                // setListener must run first: it looks up the progress bar and the tab views that
                // the next line and the address request callbacks use.
                setListener(dialog.contentView, dialog);
                addresstype.setSelected(true);
                // Clearing the cached provinces makes create() request the address list anew; the
                // progress bar stays visible until the reply or an error comes back.
                TourHelpBean.province = null;
                if (TourHelpBean.province == null) {
                    getAddress(dialog);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setProvinceScreen(dialog.contentView, dialog);
                        }
                    }, 100);
                }
                view.setVisibility(View.VISIBLE);
            }

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            ((TextView) layout.findViewById(R.id.ok_txt))
                    .setOnClickListener(new View.OnClickListener() {
                        // Commit all seven working values to TourHelpBean before notifying the
                        // listener, so the callback reads the new filters.
                        public void onClick(View v) {
                            //点击确定
                            TourHelpBean.timeScreen = dialog.timeScreen;
                            TourHelpBean.cglxScreen = dialog.cgScreen;
                            TourHelpBean.ctlxScreen = dialog.ctlxScreen;
                            TourHelpBean.cpflScreen = dialog.cpflScreen;
                            TourHelpBean.proScreen = dialog.provice;
                            TourHelpBean.cityScreen = dialog.cityScreen;
                            TourHelpBean.productlxScreen = dialog.productScreen;
                            if (dialog.confirmClick != null) {
                                dialog.confirmClick.onConfirmClick();
                            }
                            dialog.dismiss();
                        }
                    });
            //set the clear button
            ((TextView) layout.findViewById(R.id.clear_reset))
                    .setOnClickListener(new View.OnClickListener() {
                        // Reset clears both the committed values, TourHelpBean.sort included, and
                        // the working copies, then redraws the lists while leaving the dialog
                        // open. It does nothing unless a ConfirmClick listener has been
                        // registered.
                        public void onClick(View v) {
                            //点击重置时置为全部 为全部时不传值全部显示
                            if (dialog.confirmClick != null) {
                                TourHelpBean.timeScreen = null;
                                TourHelpBean.cpflScreen = null;
                                TourHelpBean.ctlxScreen = null;
                                TourHelpBean.cglxScreen = null;
                                TourHelpBean.proScreen = null;
                                TourHelpBean.cityScreen = null;
                                TourHelpBean.sort = null;
                                TourHelpBean.productlxScreen = null;
                                // Copy the now-null values into the working fields, so pressing
                                // confirm after reset keeps every filter at 全部.
                                dialog.productScreen = TourHelpBean.productlxScreen;
                                dialog.cgScreen = TourHelpBean.cglxScreen;
                                dialog.timeScreen = TourHelpBean.timeScreen;
                                dialog.cpflScreen = TourHelpBean.cpflScreen;
                                dialog.ctlxScreen = TourHelpBean.ctlxScreen;
                                dialog.provice = TourHelpBean.proScreen;
                                dialog.cityScreen = TourHelpBean.cityScreen;
                                if (proviceAdapter != null) {
                                    proviceAdapter.notifyDataSetChanged();
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // tiemList's current adapter is the one set by the set...Screen
                                // methods; refreshing it redraws whichever tab is showing.
                                if (tiemList != null) {
                                    BaseAdapter bdAdapter = (BaseAdapter) tiemList
                                            .getAdapter();
                                    if (bdAdapter != null) {
                                        bdAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
            // Cancel dismisses without copying anything back, so working changes are dropped.
            TextView cancle = (TextView) layout.findViewById(R.id.cancel);
            // set the cancel button
            cancle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //点击取消
                    dialog.dismiss();
                }
            });

            // Place the resID body into the shell's content container, replacing whatever the
            // shell layout held there.
            if (dialog.contentView != null) {
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        dialog.contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Requests the province and city tree for the current assistant and branch. Whether the
         * reply parses, fails to parse or the request errors, it ends by building the province
         * screen.
         */
        private void getAddress(final LibFilterCustomDialog dialog) {
            //获取地址
            ArrayMap<String, String> param = new ArrayMap<>();

            // The assistant and branch ids are read from UserInfoCache for the current context.
            param.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
            param.put("branch_id", UserInfoCache.getUserSellerInfo(context, "id"));
            param.put("tab", route_type);

            NetHelper.bindLifecycel(context)
                    .post(url)
                    .setParameters(param)
                    .resultString(new StringCallback() {
                                      @Override
                                      public void onSucceed(String result) {
                                          try {
                                              JSONObject obj = new JSONObject(result);
                                              int status = obj.optInt("status");
                                              // Only status 1 fills the cache. Any other status
                                              // leaves TourHelpBean.province null, and the
                                              // province list then shows only 全部.
                                              if (1 == status) {
                                                  // Provinces are the first element of "data", itself
                                                  // an array; each entry has a "parent" object whose
                                                  // name is under t_city and a "child" array of
                                                  // cities.
                                                  JSONArray arr = obj.optJSONArray("data").getJSONArray(0);
                                                  TourHelpBean.province = new JSONArray();
                                                  for (int i = 0; i < arr.length(); i++) {
                                                      JSONObject proObj = new JSONObject();
                                                      // Flattened to {parent: name, child: cities}; cache
                                                      // index i later becomes row i + 1 of the province
                                                      // list, after 全部.
                                                      proObj.put("parent", arr.optJSONObject(i).optJSONObject("parent").optString("t_city"));
                                                      proObj.put("child", arr.optJSONObject(i).optJSONArray("child"));
                                                      TourHelpBean.province.put(proObj);
                                                  }
                                              }
                                          } catch (JSONException e) {
                                              // A malformed reply leaves no partial cache; with
                                              // province null, only 全部 is listed.
                                              TourHelpBean.province = null;
                                              e.printStackTrace();
                                          } finally {
                                              // Runs in finally so the screen is built even when
                                              // parsing throws a JSONException.
                                              if (province_progress != null) {
                                                  province_progress.setVisibility(View.GONE);
                                              }
                                              setProvinceScreen(dialog.contentView, dialog);
                                          }
                                      }

                                      // On failure the list still appears, holding only 全部 because
                                      // the cache was cleared in create().
                                      @Override
                                      public void onError(int type, String e) {
                                          //获取地址失败，仍显示省份列表
                                          if (province_progress != null) {
                                              province_progress.setVisibility(View.GONE);
                                          }
                                          setProvinceScreen(dialog.contentView, dialog);
                                      }
                                  }
                    );

        }


        /**
         * On the first call builds the province list and its click handling. On later calls, such
         * as re-entering the address tab, it only refreshes the city list for the working
         * province.
         */
        private void setProvinceScreen(View view, LibFilterCustomDialog dialog) {
            // Hidden here as well because this method is also reached from the address tab click,
            // not only from the request callbacks.
            province_progress.setVisibility(View.GONE);
            if (null == proviceList) {
                proviceList = ((ListView) view.findViewById(R.id.screen_list_province));
                List<String> list = new ArrayList<>();
                // Row 0 is 全部, so province i of the cache sits at row i + 1.
                list.add("全部");
                int choseCity = 0;
                if (TourHelpBean.province != null) {
                    for (int i = 0; i < TourHelpBean.province.length(); i++) {
                        String cityName = TourHelpBean.province.optJSONObject(i).optString("parent");
                        // The committed province picks the initial row and fills the city list
                        // straight away.
                        if (cityName.equals(TourHelpBean.proScreen)) {
                            JSONArray citys = TourHelpBean.province.optJSONObject(i).optJSONArray("child");
                            setCityScreen(view, dialog, citys);
                            //如果选中，记录下标
                            choseCity = i + 1;
                        }
                        list.add(cityName);
                    }
                }

                // The adapter is created and attached once; later calls only replace its rows.
                if (proviceAdapter == null) {
                    proviceAdapter = new ScreenProviceAdapter2(context, dialog);
                }

                BaseAdapter bdAdapter = (BaseAdapter) proviceList.getAdapter();
                if (bdAdapter == null) {
                    proviceList.setAdapter(proviceAdapter);
                }
                proviceAdapter.setData(list);
                // Example: a committed province at cache index 2 scrolls the list to row 3.
                proviceList.setSelection(choseCity);
                proviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                        // position indexes the same list the adapter shows, so row 0 is 全部.
                        String selectItem = list.get(position);
                        proviceAdapter.notifyDataSetChanged();
                        // Choosing 全部 clears both province and city and hides the city list.
                        if ("全部".equals(selectItem)) {
                            dialog.provice = null;
                            dialog.cityScreen = null;
                            if (tiemList != null) {
                                if (tiemList.getVisibility() == View.VISIBLE) {
                                    tiemList.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Switching to another province drops the city, which belongs to the
                            // old one; tapping the current province again keeps the chosen city.
                            if (!selectItem.equals(dialog.provice)) {
                                dialog.cityScreen = null;
                            }
                            dialog.provice = selectItem;
                            if (tiemList != null) {
                                if (tiemList.getVisibility() == View.GONE) {
                                    tiemList.setVisibility(View.VISIBLE);
                                }
                            }
                            // Rows after 全部 are offset by one, so row 3 reads cache entry 2. A row
                            // other than 全部 exists only when the cache was filled, so
                            // TourHelpBean.province is set here.
                            JSONArray citys = TourHelpBean.province.optJSONObject(position - 1).optJSONArray("child");
                            setCityScreen(view, dialog, citys);
                        }
                    }
                });
            } else {
                // List already built: show the cities of the working province, or hide the city
                // list when 全部 is chosen.
                if (dialog.provice == null) {
                    if (tiemList != null) {
                        tiemList.setVisibility(View.GONE);
                    }
                } else {
                    // Finds the working province by name; with no match the city list keeps its
                    // previous rows.
                    for (int i = 0; i < TourHelpBean.province.length(); i++) {
                        String proviceName = TourHelpBean.province.optJSONObject(i).optString("parent");
                        if (proviceName.equals(dialog.provice)) {
                            JSONArray citys = TourHelpBean.province.optJSONObject(i).optJSONArray("child");

                            setCityScreen(view, dialog, citys);
                        }
                    }
                }
            }
        }

        /**
         * Shows the given cities in the shared tiemList, replacing whatever tab options were
         * there, and scrolls toward the committed city.
         */
        public void setCityScreen(View view, LibFilterCustomDialog dialog, JSONArray arr) {
            if (null == tiemList) {
                //init filter tab
                tiemList = (ListView) view.findViewById(R.id.screen_list);
            }

            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);
            }
            List<String> list = new ArrayList<>();
            int choseCity = 0;
            // Each child object supplies city_name and id; optString turns a missing key into an
            // empty string.
            for (int i = 0; i < arr.length(); i++) {
                String id = arr.optJSONObject(i).optString("id");
                String name = arr.optJSONObject(i).optString("city_name");
                if (name.equals(TourHelpBean.cityScreen)) {
                    choseCity = i + 1;
                }
                // Each row joins name and id with an underscore: name "N" with id "12" becomes
                // "N_12".
                list.add(name + "_" + id);
            }
            if (adapter == null) {
                adapter = new ScreenAdapter2(context, dialog);
            }
            // tiemList is given an adapter only once; every later screen swaps rows in that same
            // adapter.
            BaseAdapter bdAdapter = (BaseAdapter) tiemList.getAdapter();
            if (bdAdapter == null) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);
            tiemList.setSelection(choseCity);
        }

        //        采购类型
        private void setcglxScreen(View view, LibFilterCustomDialog dialog) {
            // Purchase-type tab: fixed options 全部, 自采 and 他采.
            if (null == tiemList) {
                //init filter tab
                tiemList = (ListView) view.findViewById(R.id.screen_list);
            }
            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);
            }

            List<String> list = new ArrayList<>();
            list.add("全部");
            list.add("自采");
            list.add("他采");
            // index stays 0, the 全部 row, when no match is found; the match is against the
            // committed value in TourHelpBean, not the working copy.
            int index = 0;
            for (int i = 0; i < list.size() - 1; i++) {
                String item = list.get(i);
                if (item.equals(TourHelpBean.cglxScreen)) {
                    index = i;
                }
            }
            if (adapter == null) {
                adapter = new ScreenAdapter2(context, dialog);
            }
            BaseAdapter bdAdapter = (BaseAdapter) tiemList.getAdapter();
            if (bdAdapter == null) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);
            tiemList.setSelection(index);
        }

        private void setProductlxScreen(View view, LibFilterCustomDialog dialog) {
            // Product-status tab: 全部 plus four listing and review states.
            if (null == tiemList) {
                //init filter tab
                tiemList = (ListView) view.findViewById(R.id.screen_list);
            }

            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);
            }

            List<String> list = new ArrayList<>();
            list.add("全部");
            list.add("已上架");
            list.add("未上架");
            list.add("待审核");
            list.add("审核失败");
            int index = 0;
            for (int i = 0; i < list.size() - 1; i++) {
                String item = list.get(i);
                if (item.equals(TourHelpBean.productlxScreen)) {
                    index = i;
                }
            }
            if (adapter == null) {
                adapter = new ScreenAdapter2(context, dialog);
            }
            BaseAdapter bdAdapter = (BaseAdapter) tiemList.getAdapter();
            if (bdAdapter == null) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);
            tiemList.setSelection(index);
        }

        //        团组类型
        private void setctlxScreen(View view, LibFilterCustomDialog dialog) {
            // Group-type tab: fixed options 全部, 当地参团 and 跟团游.
            if (null == tiemList) {
                //init filter tab
                tiemList = (ListView) view.findViewById(R.id.screen_list);
            }

            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);
            }

            List<String> list = new ArrayList<>();
            list.add("全部");
            list.add("当地参团");
            list.add("跟团游");
            int index = 0;
            for (int i = 0; i < list.size() - 1; i++) {
                String item = list.get(i);
                if (item.equals(TourHelpBean.ctlxScreen)) {
                    index = i;
                }
            }
            if (adapter == null) {
                adapter = new ScreenAdapter2(context, dialog);
            }
            BaseAdapter bdAdapter = (BaseAdapter) tiemList.getAdapter();
            if (bdAdapter == null) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);
            tiemList.setSelection(index);
        }

        //        产品分类(包含专供与平台的)
        private void setcpflScreen(View view, LibFilterCustomDialog dialog) {
            // Product-category tab; its options depend on which layout the Builder was given.
            if (null == tiemList) {
                //init filter tab
                tiemList = (ListView) view.findViewById(R.id.screen_list);
            }

            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);
            }

            List<String> list = new ArrayList<>();
            list.add("全部");
            //  根据布局加载不同的筛选条件
            if (R.layout.lib_filter_layout == resID) {
                list.add("周边游");
                list.add("国内游");
                list.add("出境游");
                list.add("港澳台");
            } else {
                list.add("专供产品");
                list.add("平台产品");
            }

            int index = 0;
            for (int i = 0; i < list.size() - 1; i++) {
                String item = list.get(i);
                if (item.equals(TourHelpBean.cpflScreen)) {
                    index = i;
                }
            }
            if (adapter == null) {
                adapter = new ScreenAdapter2(context, dialog);
            }
            BaseAdapter bdAdapter = (BaseAdapter) tiemList.getAdapter();
            if (bdAdapter == null) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);
            tiemList.setSelection(index);
        }

        /**
         * Departure-month tab: 全部 followed by six month numbers starting with the current month.
         */
        private void setTimeScreen(View view, LibFilterCustomDialog dialog) {
            if (null == tiemList) {
                //init filter tab
                tiemList = (ListView) view.findViewById(R.id.screen_list);
            }
            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);
            }

            List<String> list = new ArrayList<>();
            list.add("全部");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // 月末日期在设置月份时会溢出到下个月
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            // The day was pinned to 1 just above, so setting a later month cannot spill over;
            // without it, on 31 January, setting February would roll into March.
            int month = calendar.get(Calendar.MONTH);
            int choseCity = 0;
            for (int i = 0; i < 6; i++) {
                // Month values past 11 roll into the next year under Calendar's default lenient
                // handling: in November (month 10), i = 2 sets 12, which reads back as January, so
                // the rows are 全部, 11, 12, 1, 2, 3, 4.
                calendar.set(Calendar.MONTH, month + i);
                int toMonth = calendar.get(Calendar.MONTH) + 1;
                list.add(toMonth + "");
                // Months are kept as bare numbers without a year; a committed "3" selects row i +
                // 1, after 全部.
                if ((toMonth + "").equals(TourHelpBean.timeScreen)) {
                    choseCity = i + 1;
                }
            }
            if (adapter == null) {
                adapter = new ScreenAdapter2(context, dialog);
            }
            BaseAdapter bdAdapter = (BaseAdapter) tiemList.getAdapter();
            if (bdAdapter == null) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);
            tiemList.setSelection(choseCity);
        }

        //        设置排序的内容
        private void setSort(View view, LibFilterCustomDialog dialog) {
            // Built once; SortAdapter2 receives the rows from setSortCondition together with the
            // dialog.
            if (null == sortList) {
                sortList = (ListView) view.findViewById(R.id.sort_list);
                SortAdapter2 sortAdapter = new SortAdapter2(context, sort, dialog);
                sortList.setAdapter(sortAdapter);
            }
        }

        /**
         * Finds the tab views and wires each tab to clear the highlights, show or hide the
         * province container, and fill tiemList with its options. go_product_type and cgtype may
         * be absent and are null-checked; the other tab views are used directly.
         */
        private void setListener(View view, LibFilterCustomDialog dialog) {
            province_progress = (ProgressBar) view.findViewById(R.id.province_progress);
            // Stays visible until getAddress finishes.
            province_progress.setVisibility(View.VISIBLE);
            list_province_layout = view.findViewById(R.id.list_province_layout);
            addresstype = view.findViewById(R.id.addresstype);
            go_product_type = view.findViewById(R.id.go_product_type);
            if (go_product_type != null) {
                // Each option tab follows the same order: clear highlights, hide the province
                // container, show tiemList, highlight itself, then refill the shared list.
                go_product_type.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        resetState();
                        list_province_layout.setVisibility(View.GONE);
                        if (tiemList != null) {
                            tiemList.setVisibility(View.VISIBLE);
                        }
                        if (proviceList != null) {
                            list_province_layout.setVisibility(View.GONE);
                        }
                        go_product_type.setSelected(true);
                        setProductlxScreen(view, dialog);

                    }
                });
            }
            cgtype = view.findViewById(R.id.cgtype);
            if (cgtype != null) {
                cgtype.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        resetState();
                        list_province_layout.setVisibility(View.GONE);
                        if (tiemList != null) {
                            tiemList.setVisibility(View.VISIBLE);
                        }
                        if (proviceList != null) {
                            list_province_layout.setVisibility(View.GONE);
                        }
                        cgtype.setSelected(true);
                        setcglxScreen(view, dialog);

                    }
                });
            }
            grouptype = view.findViewById(R.id.grouptype);
            producttype = view.findViewById(R.id.producttype);
            gotime = view.findViewById(R.id.gotime);
            // The address tab responds only once province data has been cached; with no cache a
            // tap does nothing.
            addresstype.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (TourHelpBean.province != null) {
                        list_province_layout.setVisibility(View.VISIBLE);
                        resetState();
                        if (TourHelpBean.province == null) {
                            tiemList.setVisibility(View.GONE);
                        }
                        if (proviceList != null) {
                            list_province_layout.setVisibility(View.VISIBLE);
                        }
                        addresstype.setSelected(true);
                        setProvinceScreen(view, dialog);
                    }
                }
            });
            // Group-type tab, wired in the same order as the other option tabs.
            grouptype.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    resetState();
                    list_province_layout.setVisibility(View.GONE);
                    if (tiemList != null) {
                        tiemList.setVisibility(View.VISIBLE);
                    }
                    if (proviceList != null) {
                        list_province_layout.setVisibility(View.GONE);
                    }
                    grouptype.setSelected(true);
                    setctlxScreen(view, dialog);
                }
            });
            producttype.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    resetState();
                    list_province_layout.setVisibility(View.GONE);
                    if (tiemList != null) {
                        tiemList.setVisibility(View.VISIBLE);
                    }
                    if (proviceList != null) {
                        list_province_layout.setVisibility(View.GONE);
                    }
                    producttype.setSelected(true);
                    setcpflScreen(view, dialog);
                }
            });
            // Month tab; the highlight is set before the containers are toggled, with the same end
            // state as the other tabs.
            gotime.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    resetState();
                    gotime.setSelected(true);
                    list_province_layout.setVisibility(View.GONE);
                    if (tiemList != null) {
                        tiemList.setVisibility(View.VISIBLE);
                    }
                    if (proviceList != null) {
                        list_province_layout.setVisibility(View.GONE);
                    }
                    setTimeScreen(view, dialog);
                }
            });
        }

        /**
         * Removes the highlight from every tab so only the one tapped next is selected.
         */
        private void resetState() {
            addresstype.setSelected(false);
            grouptype.setSelected(false);
            producttype.setSelected(false);
            gotime.setSelected(false);
            if (cgtype != null) {
                cgtype.setSelected(false);
            }
            if (go_product_type != null) {
                go_product_type.setSelected(false);
            }
        }

    }

    /**
     * Body inflated from the Builder's resID; the Builder's screens look up their lists inside it.
     */
    public View contentView;

    public void setConfirmClick(ConfirmClick click) {
        this.confirmClick = click;
    }

    /**
     * Listener run after confirm commits the filters; reset also requires it to be set.
     */
    public ConfirmClick confirmClick;

    /**
     * Callback for a confirmed selection; the new values are read from TourHelpBean.
     */
    public interface ConfirmClick {
        void onConfirmClick();
    }
}
