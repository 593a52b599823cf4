/*
 * Builds a filter dialog for a tour product list and keeps the chosen filters in the static fields
 * of TourHelpBean. The Builder inflates a shell layout with confirm, reset and cancel buttons,
 * then fills it either with a sort list or with a tabbed filter panel. In the filter panel, each
 * tab fills one shared ListView with its options. The destination and departure tabs first load
 * their region-and-city trees from the server, or reuse the trees cached in TourHelpBean. Choices
 * are held on the dialog as a working copy. They are written back to TourHelpBean only on confirm,
 * and the registered ConfirmClick is then notified.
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
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that carries the in-progress filter values; it is only built through Builder.create,
 * which also wires its buttons.
 */
public class CustomDialog extends Dialog {


    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Used by create with the dialog theme style; the plain constructor applies the platform
     * default theme.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * The screen fields below are a working copy of TourHelpBean's filters, loaded in create. List
     * handlers change them, and the confirm button copies them back, so cancelling leaves the
     * shared filters untouched.
     */
    public View contentView;
    public ConfirmClick confirmClick;
    public String timeScreen;
    public String cpflScreen;
    public String cgScreen;
    public String productScreen;
    public String ctlxScreen;
    public String provice;
    public String cityScreen;
    public String startprovice;
    public String startcityScreen;

    public String xctsScreen;

    /**
     * Must be set before the user presses confirm or reset: confirm skips the notification when
     * this is null, and reset does nothing at all without it.
     */
    public void setConfirmClick(ConfirmClick confirmClick) {
        this.confirmClick = confirmClick;
    }

    /**
     * Collects settings, then create() builds the dialog; setTab, setSupplyType and
     * setSortCondition must be called before create because the network requests and setSort read
     * those fields.
     */
    public static class Builder {
        private Context context;
        private int resID;
        /**
         * Sort options handed to SortAdapter; only used when the content layout is the sort
         * layout.
         */
        private List<Map<String, Object>> sort;
        /**
         * The single option list shared by the time, type, category, day-count and city tabs; each
         * tab replaces its data instead of owning its own ListView.
         */
        private ListView tiemList = null;
        private ScreenAdapter adapter = null;
        private ListView sortList = null;
        private ListView proviceList = null;
        private ListView startproviceList = null;
        /**
         * These tab views are static, so they are shared by every Builder; the latest setListener
         * call overwrites them, and resetState and the click handlers act on whichever views were
         * bound last.
         */
        public static View gotime = null;
        public static View startAddress;
        /**
         * Overwritten by getAddress, getStartAddress and setProductdaysScreen before each request,
         * so a value given through setUrl does not survive those calls.
         */
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int resID) {
            this.resID = resID;
            return this;
        }

        /**
         * Stored as route_type; it is sent as the tab request parameter, and it decides whether
         * the trip-days tab is shown.
         */
        public Builder setTab(String route_type) {
            this.route_type = route_type;
            return this;
        }
        /**
         * Sent unchanged as the supply_type parameter of both address requests.
         */
        public Builder setSupplyType(String supply_type) {
            this.supply_type = supply_type;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setSortCondition(List<Map<String, Object>> sort) {
            this.sort = sort;

        }

        /**
         * The order matters. contentView is inflated before setListener or setSort binds views
         * inside it. setListener must run before startAddress is touched and before any province
         * list is filled, because those calls use the views and the progress bar it assigns.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Snapshot of the current shared filters; the dialog edits this copy until confirm.
            final CustomDialog dialog = new CustomDialog(context, R.style.dialogstyle);

            dialog.productScreen = TourHelpBean.productlxScreen;

            dialog.cgScreen = TourHelpBean.cglxScreen;
            dialog.timeScreen = TourHelpBean.timeScreen;
            dialog.cpflScreen = TourHelpBean.cpflScreen;
            dialog.ctlxScreen = TourHelpBean.ctlxScreen;
            dialog.provice = TourHelpBean.proScreen;

            dialog.cityScreen = TourHelpBean.cityScreen;
            //出发地
            dialog.startcityScreen = TourHelpBean.startcityScreen;
            dialog.startprovice = TourHelpBean.startproScreen;


            dialog.xctsScreen = TourHelpBean.xctsScreen;

            // The outer shell holding the buttons; the resID layout is inserted into its content
            // container further down.
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);

            View view = layout.findViewById(R.id.but_layout);
            dialog.contentView = inflater.inflate(resID, null);
            // The sort layout gets only the sort list, with the button bar hidden. Every other
            // layout is treated as the tabbed filter panel.
            if (R.layout.sort_layout == resID) {
                view.setVisibility(View.GONE);
                setSort(dialog.contentView, dialog);
            } else {
                setListener(dialog.contentView, dialog);
                // The departure tab starts as the selected tab, and the province screens check the
                // selection state of the tabs to decide which region list to show.
                startAddress.setSelected(true);
                // A null cached tree means it was never loaded or the last parse failed, so it is
                // fetched; otherwise the cached tree is shown after a 100 ms delay on this
                // thread's looper.
                if (TourHelpBean.startprovince==null){

                    getStartAddress(dialog, null);
                }else{
                    // The delayed run happens after create has returned and the content layout is
                    // attached. The departure post is queued before the destination post with the
                    // same delay, so it runs first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setStartProvinceScreen(dialog.contentView, dialog);
                        }
                    }, 100);

                }

                if(TourHelpBean.province==null){
                    getAddress(dialog, null);
                }else{
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setProvinceScreen(dialog.contentView, dialog);
                        }
                    }, 100);
                }
                view.setVisibility(View.VISIBLE);
            }
            // The shell is attached with full width and wrapped height.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView confirm = (TextView) layout.findViewById(R.id.ok_txt);
            // Confirm dismisses, copies every working field back to TourHelpBean, then notifies
            // the listener. The copy must finish before onConfirmClick, so the listener reads the
            // new values.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    TourHelpBean.timeScreen = dialog.timeScreen;
                    TourHelpBean.cglxScreen = dialog.cgScreen;

                    TourHelpBean.ctlxScreen = dialog.ctlxScreen;
                    TourHelpBean.cpflScreen = dialog.cpflScreen;

                    TourHelpBean.proScreen = dialog.provice;
                    TourHelpBean.cityScreen = dialog.cityScreen;

                    TourHelpBean.startproScreen = dialog.startprovice;
                    TourHelpBean.startcityScreen = dialog.startcityScreen;


                    TourHelpBean.productlxScreen = dialog.productScreen;
                    TourHelpBean.xctsScreen = dialog.xctsScreen;
                    if (dialog.confirmClick != null) {
                        dialog.confirmClick.onConfirmClick();
                    }
                }
            });

            TextView clear = (TextView) layout.findViewById(R.id.clear_reset);
            // Reset clears the shared filters, including the sort value, which confirm never
            // writes, and leaves the dialog's working copy as it is.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a registered ConfirmClick this click neither dismisses the dialog
                    // nor clears anything.
                    if (dialog.confirmClick != null) {
                        dialog.dismiss();
                        //清空筛选条件
                        TourHelpBean.timeScreen = null;
                        TourHelpBean.cpflScreen = null;
                        TourHelpBean.ctlxScreen = null;
                        TourHelpBean.cglxScreen = null;
                        TourHelpBean.proScreen = null;
                        TourHelpBean.cityScreen = null;

                        //出发地
                        TourHelpBean.startcityScreen = null;
                        TourHelpBean.startproScreen = null;





                        TourHelpBean.sort = null;
                        TourHelpBean.productlxScreen = null;
                        TourHelpBean.startproScreen = null;
                        TourHelpBean.xctsScreen = null;
                        if (dialog.confirmClick != null) {
                            dialog.confirmClick.onConfirmClick();
                        }
                    }
                }
            });
            TextView cancle = (TextView) layout.findViewById(R.id.cancel);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel discards the working copy simply by not writing it back.
                    dialog.dismiss();
                }
            });


            // Replaces anything the shell's content container held with the inflated filter or
            // sort layout, stretched to fill it.
            if (null != dialog.contentView) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(dialog.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }


        /**
         * Requests the destination region tree, caches it in TourHelpBean.province, then shows it
         * through setProvinceScreen. The result is shown on both success and error, so the
         * progress bar is always cleared. callBack is optional; create passes null.
         */
        private void getAddress(final CustomDialog dialog, final CallBack callBack) {

            url = "https://www.travel-service.example/api/concept_travel/app_supply_list_city";
            ArrayMap<String, String> map = new ArrayMap();
            map.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
            map.put("branch_id", UserInfoCache.getUserSellerInfo(context, "id"));

            // An unset supply_type is put into the map as null; the tab parameter, by contrast,
            // falls back to an empty string.
            map.put("supply_type", supply_type);

            if (GeneralUtil.strNotNull(route_type)) {
                map.put("tab", route_type);
            } else {
                map.put("tab", "");
            }


            // The request is tied to the context's lifecycle through NetHelper, and the
            // StringCallback methods handle the outcome.
            NetHelper.bindLifecycel(context)
                    .post(url)
                    .setParameters(map)
                    .printData()
                    .resultString(new StringCallback() {
                        @Override
                        public void onSucceed(String result) {
                            try {
                                JSONObject data = new JSONObject(result);
                                int status = data.optInt("status");
                                // On any status other than 1, the previous cache, possibly null,
                                // stays in place and the existing tree is displayed.
                                if (1 == status) {
                                    TourHelpBean.province = new JSONArray();
                                    // Expects data to be an array whose first element is the
                                    // region list. Each item has a parent object holding t_city
                                    // and a child array of cities. It is flattened to objects of
                                    // the form {parent: name, child: [...]}.
                                    JSONArray array = data.optJSONArray("data").getJSONArray(0);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject o = new JSONObject();
                                        o.put("parent", array.optJSONObject(i).optJSONObject("parent").optString("t_city"));
                                        o.put("child", array.optJSONObject(i).optJSONArray("child"));
                                        TourHelpBean.province.put(o);

                                    }

                                }
                            } catch (JSONException e) {

                                // A malformed response drops the cache, so the next create fetches
                                // again instead of reusing a partial tree.
                                TourHelpBean.province = null;
                                e.printStackTrace();
                            } finally {
                                if (null != province_progress) {
                                    province_progress.setVisibility(View.GONE);
                                }
                                // The finally block runs whether parsing succeeded or failed, so
                                // the list is still built, showing at least the leading "全部"
                                // entry.
                                setProvinceScreen(dialog.contentView, dialog);
                                if (null != callBack) {
                                    callBack.callBack();
                                }
                            }

                        }

                        @Override
                        public void onError(int errorType, String result) {

                            if (null != province_progress) {
                                province_progress.setVisibility(View.GONE);
                            }
                            setProvinceScreen(dialog.contentView, dialog);
                            if (null != callBack) {
                                callBack.callBack();
                            }


                        }
                    });


        }


        /**
         * On the first call (proviceList null), builds the destination list and its click handler
         * from the cached tree. Later calls only switch visibility and refresh the city list. The
         * region names are therefore fixed for the life of this Builder, even if the cache changes
         * afterwards.
         */
        private void setProvinceScreen(final View contentView, final CustomDialog dialog) {
            int selectid = 0;//默认选中“全部”这一项
            // There is no null check here, so setListener must have run first to assign
            // province_progress.
            province_progress.setVisibility(View.GONE);
            if (null == proviceList) {
                proviceList = (ListView) contentView.findViewById(R.id.screen_list_province);

                // The destination list is only shown when its tab is selected. On the startup path
                // the departure tab is selected, so the list is built but stays hidden.
                if (addresstype.isSelected()) {
                    proviceList.setVisibility(View.VISIBLE);
                }

                //目的地选中的时候，隐藏出发地列表
                if (null!=startproviceList&&addresstype.isSelected()){
                    startproviceList.setVisibility(View.GONE);
                }


                // Position 0 is the "全部" entry, so region i of the cache sits at list position i +
                // 1.
                final List<String> list = new ArrayList();

                list.add("全部");
                if (null != TourHelpBean.province) {
                    for (int i = 0; i < TourHelpBean.province.length(); i++) {
                        // When this region matches the saved destination filter, its cities are
                        // loaded if the tab is active, and it becomes the initial selection.
                        String province = TourHelpBean.province.optJSONObject(i).optString("parent");
                        //有了目的地区域，就根据目的地选中下面的站点
                        if (province.equals(TourHelpBean.proScreen)) {
                            JSONArray child = TourHelpBean.province.optJSONObject(i).optJSONArray("child");
                            if (addresstype.isSelected()) {

                                setCityScreen(contentView, dialog, child);

                            }

                            // Example: if the saved region is the third in the cache (i = 2), the
                            // list opens at position 3.
                            selectid = i + 1;
                        }

                        list.add(province);

                    }
                }
                // The adapter is created once per Builder and is attached only if the ListView has
                // none, so repeated calls just swap the data.
                if (null == proviceAdapter) {
                    proviceAdapter = new ScreenProviceAdapter(context, dialog);
                }
                BaseAdapter adapter = (BaseAdapter) proviceList.getAdapter();
                if (null == adapter) {
                    proviceList.setAdapter(proviceAdapter);
                }
                proviceAdapter.setData(list);
                proviceList.setSelection(selectid);
                // A click updates only the dialog's working copy: provice and cityScreen.
                proviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // list is the local list captured when the handler was built, so positions
                        // match what the adapter was given.
                        String provice = list.get(position);
                        proviceAdapter.notifyDataSetChanged();
                        // Choosing "全部" clears both the region and the city and hides the city
                        // list.
                        if ("全部".equals(provice)) {
                            dialog.provice = null;
                            dialog.cityScreen = null;
                            if (null != tiemList && tiemList.getVisibility() == View.VISIBLE) {
                                tiemList.setVisibility(View.GONE);
                            }
                        } else {
                            // Switching to a different region drops the old city, because it
                            // belongs to the previous region's children.
                            if (!provice.equals(dialog.provice)) {
                                dialog.cityScreen = null;
                            }
                            dialog.provice = provice;
                            // position - 1 maps the list position back to the cache index,
                            // skipping "全部".
                            if (null != tiemList && tiemList.getVisibility() == View.GONE) {
                                tiemList.setVisibility(View.VISIBLE);
                            }
                            //目的地关联站点
                            JSONArray child = TourHelpBean.province.optJSONObject(position - 1).optJSONArray("child");

                            setCityScreen(contentView, dialog, child);
                        }
                    }
                });
            } else {
                // Reached when the destination tab is clicked again. The list is shown, and cities
                // are reloaded for the region chosen in this dialog, not for the saved filter.
                proviceList.setVisibility(View.VISIBLE);
                if (addresstype.isSelected()&&null!=startproviceList) {
                    startproviceList.setVisibility(View.GONE);

                    // With no region chosen, the shared list is hidden so it does not keep showing
                    // another tab's options.
                    if (dialog.provice == null) {
                        if (tiemList != null && dialog.cityScreen == null) {
                            tiemList.setVisibility(View.GONE);
                        }

                    } else if (TourHelpBean.province != null) {
                        //目的地关联站点
                        for (int i = 0; i < TourHelpBean.province.length(); i++) {
                            String province = TourHelpBean.province.optJSONObject(i).optString("parent");
                            if (province.equals(dialog.provice)) {
                                JSONArray child = TourHelpBean.province.optJSONObject(i).optJSONArray("child");
                                setCityScreen(contentView, dialog, child);
                            }
                        }

                    }
                }


            }

        }


        /**
         * Fills the shared list with one region's cities as "name_id" strings. The initial
         * position comes from the saved TourHelpBean.cityScreen, matched by city name only. It
         * calls child.length() directly, so child must not be null.
         */
        public void setCityScreen(final View contentView, final CustomDialog dialog, JSONArray child) {
            int selectid = 0;
            if (null == tiemList) {
                tiemList = (ListView) contentView.findViewById(R.id.screen_list);

            }
            // The shared list may have been hidden by another tab, so it is shown again before its
            // data is replaced.
            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);

            }


            final List<String> list = new ArrayList();
            for (int i = 0; i < child.length(); i++) {
                String id = child.optJSONObject(i).optString("id");
                String city = child.optJSONObject(i).optString("city_name");
                if (city.equals(TourHelpBean.cityScreen)) {
                    selectid = i + 1;
                }
                // Example: a child with city_name X and id 7 becomes the entry "X_7".
                list.add(city + "_" + id);
            }

            // The same ScreenAdapter is reused by every tab that fills the shared list, so this
            // call replaces whatever options were there before.
            if (null == adapter) {
                adapter = new ScreenAdapter(context, dialog);
            }
            BaseAdapter adapter1 = (BaseAdapter) tiemList.getAdapter();
            if (null == adapter1) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);
            tiemList.setSelection(selectid);

        }





        //出发地
        private void getStartAddress(final CustomDialog dialog, final CallBack callBack) {

            // Departure twin of getAddress. It uses its own endpoint and caches the result in
            // TourHelpBean.startprovince; the parameters and the response shape are the same.
            url = "https://www.travel-service.example/api/concept_travel/app_supply_list_f_city";
            ArrayMap<String, String> map = new ArrayMap();
            map.put("assistant_id", UserInfoCache.getUserBaseInfo(context, "id"));
            map.put("branch_id", UserInfoCache.getUserSellerInfo(context, "id"));

            map.put("supply_type", supply_type);

            if (GeneralUtil.strNotNull(route_type)) {
                map.put("tab", route_type);
            }else {
                map.put("tab", "");
            }


            NetHelper.bindLifecycel(context)
                    .post(url)
                    .setParameters(map)
                    .printData()
                    .resultString(new StringCallback() {
                        @Override
                        public void onSucceed(String result) {
                            try {
                                JSONObject data = new JSONObject(result);
                                int status = data.optInt("status");
                                if (1 == status) {
                                    // A new array is made only on status 1; other statuses keep
                                    // the previous cache.
                                    TourHelpBean.startprovince = new JSONArray();
                                    JSONArray array = data.optJSONArray("data").getJSONArray(0);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject o = new JSONObject();
                                        o.put("parent", array.optJSONObject(i).optJSONObject("parent").optString("t_city"));
                                        o.put("child", array.optJSONObject(i).optJSONArray("child"));

                                        TourHelpBean.startprovince.put(o);

                                    }

                                }
                            } catch (JSONException e) {

                                // A parse failure clears the departure cache so it is fetched
                                // again next time.
                                TourHelpBean.startprovince = null;
                                e.printStackTrace();
                            } finally {
                                if (null != province_progress) {
                                    province_progress.setVisibility(View.GONE);
                                }
                                // Runs on success and on parse failure alike, so the departure
                                // list always appears and the progress bar is hidden.
                                setStartProvinceScreen(dialog.contentView, dialog);
                                if (null != callBack) {
                                    callBack.callBack();
                                }
                            }

                        }

                        @Override
                        public void onError(int errorType, String result) {

                            if (null != province_progress) {
                                province_progress.setVisibility(View.GONE);
                            }

                            setStartProvinceScreen(dialog.contentView, dialog);

                            if (null != callBack) {
                                callBack.callBack();
                            }


                        }
                    });


        }

        //显示出发地省列表
        private void setStartProvinceScreen(final View contentView, final CustomDialog dialog) {
            // Same shape as setProvinceScreen, working on the departure tree and on the
            // startprovice and startcityScreen fields. Unlike the destination version, it shows
            // its list on the first call without checking which tab is selected.
            int selectid = 0;//默认选中“全部”这一项
            // Also depends on setListener having assigned province_progress.
            province_progress.setVisibility(View.GONE);
            if (null == startproviceList) {
                startproviceList = (ListView) contentView.findViewById(R.id.start_screen_list_province);

                startproviceList.setVisibility(View.VISIBLE);

                final List<String> list = new ArrayList();

                list.add("全部");
                if (null != TourHelpBean.startprovince) {
                    for (int i = 0; i < TourHelpBean.startprovince.length(); i++) {
                        String province = TourHelpBean.startprovince.optJSONObject(i).optString("parent");
                        //有了出发地区域，就根据出发地选中下面的站点
                        if (province.equals(TourHelpBean.startproScreen)) {
                            JSONArray child = TourHelpBean.startprovince.optJSONObject(i).optJSONArray("child");

                            // Loads the saved departure region's cities into the shared list while
                            // the tree is being built.
                            setStartCityScreen(contentView, dialog, child);

                            // The +1 offset skips the leading "全部" entry.
                            selectid = i + 1;
                        }

                        list.add(province);

                    }
                }
                // Separate adapter from the destination one, so each region list keeps its own
                // data.
                if (null == StartproviceAdapter) {
                    StartproviceAdapter = new StartProviceAdapter(context, dialog);
                }


                BaseAdapter adapter = (BaseAdapter) startproviceList.getAdapter();
                if (null == adapter) {
                    startproviceList.setAdapter(StartproviceAdapter);
                }
                StartproviceAdapter.setData(list);
                startproviceList.setSelection(selectid);
                // The click handler edits only the departure working fields, so the destination
                // choice is left alone.
                startproviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // list is the local list captured when the handler was built, so positions
                        // match what the adapter was given.
                        String provice = list.get(position);
                        StartproviceAdapter.notifyDataSetChanged();
                        // "全部" clears both departure fields and hides the city list.
                        if ("全部".equals(provice)) {
                            dialog.startprovice = null;
                            dialog.startcityScreen = null;
                            if (null != tiemList && tiemList.getVisibility() == View.VISIBLE) {
                                tiemList.setVisibility(View.GONE);
                            }
                        } else {
                            if (!provice.equals(dialog.startprovice)) {
                                dialog.startcityScreen = null;
                            }
                            // A changed region has already cleared the old departure city above.
                            dialog.startprovice = provice;
                            if (null != tiemList && tiemList.getVisibility() == View.GONE) {
                                tiemList.setVisibility(View.VISIBLE);
                            }
                            //出发地关联站点
                            JSONArray child = TourHelpBean.startprovince.optJSONObject(position - 1).optJSONArray("child");

                            // Loads the cities at cache index position - 1, which skips the
                            // leading entry.
                            setStartCityScreen(contentView, dialog, child);
                        }
                    }
                });
            } else {
                // On later calls the departure list replaces the destination list, since both
                // share one layout area.
                if (null != proviceList) {
                    proviceList.setVisibility(View.GONE);
                }
                startproviceList.setVisibility(View.VISIBLE);
                // With no departure region chosen, the shared city list is hidden when the city is
                // also unset.
                if (dialog.startprovice == null) {
                    if (tiemList != null && dialog.startcityScreen == null) {
                        tiemList.setVisibility(View.GONE);
                    }

                } else if (TourHelpBean.startprovince != null) {
                    //出发地关联站点
                    for (int i = 0; i < TourHelpBean.startprovince.length(); i++) {
                        String province = TourHelpBean.startprovince.optJSONObject(i).optString("parent");
                        // Matches by region name against this dialog's departure choice, not the
                        // saved filter.
                        if (province.equals(dialog.startprovice)) {
                            JSONArray child = TourHelpBean.startprovince.optJSONObject(i).optJSONArray("child");
                            setStartCityScreen(contentView, dialog, child);
                        }
                    }

                }


            }

        }


//选中省份获取城市
        public void setStartCityScreen(final View contentView, final CustomDialog dialog, JSONArray child) {
            // Same as setCityScreen, but the initial position is matched against the saved
            // departure city. It shares the same ListView and adapter.
            int selectid = 0;
            if (null == tiemList) {
                tiemList = (ListView) contentView.findViewById(R.id.screen_list);

            }
            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);

            }


            final List<String> list = new ArrayList();
            for (int i = 0; i < child.length(); i++) {
                String id = child.optJSONObject(i).optString("id");
                String city = child.optJSONObject(i).optString("city_name");
                if (city.equals(TourHelpBean.startcityScreen)) {
                    selectid = i + 1;
                }
                // Entries are "name_id", the same format the destination city list uses.
                list.add(city + "_" + id);
            }

            if (null == adapter) {
                adapter = new ScreenAdapter(context, dialog);
            }
            BaseAdapter adapter1 = (BaseAdapter) tiemList.getAdapter();
            if (null == adapter1) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);
            tiemList.setSelection(selectid);

        }
        /**
         * Set by setTab; null means the tab parameter is sent as an empty string.
         */
        private String route_type;


        /**
         * Set by setSupplyType and sent unchanged.
         */
        private String supply_type;


        //获取行程天数的数据
        private void setProductdaysScreen(final View contentView, final CustomDialog dialog) {
            // Loads the trip-day options with no extra parameters, then shows them through
            // setXctsScreen.
            url = "https://www.travel-service.example/api/concept_travel/app_schedule_days_list";
            NetHelper.bindLifecycel(context)
                    .post(url)
                    .addParameters(new Action1<ArrayMap<String, String>>() {
                        @Override
                        public void call(ArrayMap<String, String> parameters) {

                        }
                    })
                    .resultString(new StringCallback() {
                        @Override
                        public void onSucceed(String result) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                // optString turns a numeric status into text, so both 1 and "1"
                                // count as success.
                                if ("1".equals(obj.optString("status"))) {
                                    setXctsScreen(contentView, dialog, obj.optJSONArray("data"));
                                } else {
                                    // Any other status falls back to the built-in default options.
                                    setXctsScreen(contentView, dialog, null);
                                }

                            } catch (JSONException e) {
                                // On a malformed response nothing is shown, and the list keeps the
                                // previous tab's options.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(int errorType, String error) {
                            setXctsScreen(contentView, dialog, null);

                        }
                    });

        }

        /**
         * Builds the trip-day options: "不限" first, then the server values, or 1 to 3 when arr is
         * null. Array entries that cannot be read as strings are skipped.
         */
        private void setXctsScreen(final View contentView, final CustomDialog dialog, JSONArray arr) {
            int selectid = 0;
            if (null == tiemList) {
                tiemList = (ListView) contentView.findViewById(R.id.screen_list);
            }
            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);

            }
            final List<String> list = new ArrayList();
            list.add("不限");
            if (arr == null) {
                list.add("1");
                list.add("2");
                list.add("3");
            } else {
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        list.add(arr.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // Here the index already counts the leading entry, so no +1 is needed.
            for (int i = 0; i < list.size() - 1; i++) {
                String screen = list.get(i);
                if (screen.equals(TourHelpBean.xctsScreen)) {
                    selectid = i;

                }
            }


            if (null == adapter) {
                adapter = new ScreenAdapter(context, dialog);
            }
            BaseAdapter adapter1 = (BaseAdapter) tiemList.getAdapter();
            if (null == adapter1) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);

            //设置选中项
            tiemList.setSelection(selectid);
        }

//采购类型（自采/他采）

        private void setcglxScreen(final View contentView, final CustomDialog dialog) {
            // Fixed three-entry list for the purchase-type tab. The initial position is matched
            // against the saved cglxScreen.
            int selectid = 0;
            if (null == tiemList) {
                tiemList = (ListView) contentView.findViewById(R.id.screen_list);
            }
            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);

            }
            final List<String> list = new ArrayList();
            list.add("全部");


            list.add("自采");
            list.add("他采");


            // Only positions 0 and 1 are compared with the saved value.
            for (int i = 0; i < 2; i++) {
                String screen = list.get(i);
                if (screen.equals(TourHelpBean.cglxScreen)) {
                    selectid = i;

                }
            }

            if (null == adapter) {
                adapter = new ScreenAdapter(context, dialog);
            }
            BaseAdapter adapter1 = (BaseAdapter) tiemList.getAdapter();
            if (null == adapter1) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);

            //设置选中项
            tiemList.setSelection(selectid);
        }
//产品上下架筛选
        private void setProductlxScreen(final View contentView, final CustomDialog dialog) {
            // Fixed five-entry list for the product listing-status tab, matched against the saved
            // productlxScreen.
            int selectid = 0;
            if (null == tiemList) {
                tiemList = (ListView) contentView.findViewById(R.id.screen_list);
            }
            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);

            }
            final List<String> list = new ArrayList();
            list.add("全部");
            list.add("已上架");
            list.add("未上架");
            list.add("待审核");
            list.add("审核失败");

            // Positions from 0 up to size - 2 are compared, so the last entry is never picked as
            // the initial selection.
            for (int i = 0; i < list.size() - 1; i++) {
                String screen = list.get(i);
                if (screen.equals(TourHelpBean.productlxScreen)) {
                    selectid = i;

                }
            }

            if (null == adapter) {
                adapter = new ScreenAdapter(context, dialog);
            }
            BaseAdapter adapter1 = (BaseAdapter) tiemList.getAdapter();
            if (null == adapter1) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);

            //设置选中项
            tiemList.setSelection(selectid);
        }


//团类型筛选（团类型：当地参团/跟团游）
        private void setctlxScreen(final View contentView, final CustomDialog dialog) {
            // Fixed three-entry list for the group-type tab, matched against the saved ctlxScreen.
            int selectid = 0;
            if (null == tiemList) {
                tiemList = (ListView) contentView.findViewById(R.id.screen_list);
            }
            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);

            }
            final List<String> list = new ArrayList();
            list.add("全部");


            list.add("当地参团");
            list.add("跟团游");


            // Only positions 0 and 1 are compared with the saved value.
            for (int i = 0; i < 2; i++) {
                String screen = list.get(i);
                if (screen.equals(TourHelpBean.ctlxScreen)) {
                    selectid = i;

                }
            }

            if (null == adapter) {
                adapter = new ScreenAdapter(context, dialog);
            }
            BaseAdapter adapter1 = (BaseAdapter) tiemList.getAdapter();
            if (null == adapter1) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);

            //设置选中项
            tiemList.setSelection(selectid);
        }

//产品分类
        private void setcpflScreen(final View contentView, final CustomDialog dialog) {
            // The category entries depend on which content layout was requested: four regional
            // categories for the library screen, and two supply categories otherwise.
            int selectid = 0;
            if (null == tiemList) {
                tiemList = (ListView) contentView.findViewById(R.id.screen_list);
            }
            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);

            }
            final List<String> list = new ArrayList();
            list.add("全部");
//根据不同的布局展示不同的分类
            if (R.layout.lib_screen_layout == resID) {
                // Chosen when resID is the library screen layout.
                list.add("周边游");
                list.add("国内游");
                list.add("出境游");
                list.add("港澳台");
            } else {
                list.add("专供产品");
                list.add("平台产品");
            }

            // Positions from 0 up to size - 2 are compared with the saved category.
            for (int i = 0; i < list.size() - 1; i++) {
                String screen = list.get(i);
                if (screen.equals(TourHelpBean.cpflScreen)) {
                    selectid = i;

                }
            }


            if (null == adapter) {
                adapter = new ScreenAdapter(context, dialog);
            }
            BaseAdapter adapter1 = (BaseAdapter) tiemList.getAdapter();
            if (null == adapter1) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);

            //设置选中项
            tiemList.setSelection(selectid);


        }

//出发时间
        private void setTimeScreen(final View contentView, final CustomDialog dialog) {
            // Lists "全部" plus the number of the current month and the five months after it,
            // computed from the device clock each time the tab opens.
            int selectid = 0;
            if (null == tiemList) {
                tiemList = (ListView) contentView.findViewById(R.id.screen_list);
            }
            if (tiemList.getVisibility() == View.GONE) {
                tiemList.setVisibility(View.VISIBLE);

            }
            final List<String> list = new ArrayList();
            list.add("全部");
            Calendar c = Calendar.getInstance();
            Date date = new Date();
            c.setTime(date);
            // Setting the day to 1 first keeps later month changes from rolling over. For example,
            // the 31st moved into a 30-day month would otherwise land in the next month.
            c.set(Calendar.DAY_OF_MONTH, 1);
            int month = c.get(Calendar.MONTH);
            // Lenient Calendar normalises month values above 11. Example: starting in November
            // (MONTH 10), the labels are 11, 12, 1, 2, 3, 4.
            for (int i = 0; i < 6; i++) {
                c.set(Calendar.MONTH, month + i);
                int mon = c.get(Calendar.MONTH) + 1;
                list.add("" + mon);

                // Compared as text against the saved month number; the +1 accounts for the "全部"
                // entry.
                if (("" + mon).equals(TourHelpBean.timeScreen)) {
                    selectid = i + 1;

                }
            }

            if (null == adapter) {
                adapter = new ScreenAdapter(context, dialog);
            }
            BaseAdapter adapter1 = (BaseAdapter) tiemList.getAdapter();
            if (null == adapter1) {
                tiemList.setAdapter(adapter);
            }
            adapter.setData(list);

            //设置选中项
            tiemList.setSelection(selectid);
        }

        /**
         * Created lazily by setProvinceScreen and kept for the life of the Builder.
         */
        private ScreenProviceAdapter proviceAdapter;

        private StartProviceAdapter StartproviceAdapter;
        /**
         * Assigned in setListener; the province screen methods call it without a null check.
         */
        private ProgressBar province_progress;

        /**
         * Builds the sort list only once per Builder, from the list given to setSortCondition. The
         * adapter receives the dialog as well.
         */
        private void setSort(final View contentView, final CustomDialog dialog) {
            if (null == sortList) {
                sortList = (ListView) contentView.findViewById(R.id.sort_list);
                SortAdapter adapter = new SortAdapter(context, sort, dialog);
                sortList.setAdapter(adapter);

            }
        }

        /**
         * Optional tab: not every filter layout contains it, so it is null-checked wherever it is
         * used.
         */
        public static View go_product_type;
        public static View cgtype;
        //目的地
        public static View addresstype;
        /**
         * These tabs are assumed present in every non-sort layout and are used without null
         * checks.
         */
        public static View grouptype;
        public static View producttype;
        /**
         * The trip-day tab is only shown and wired when route_type equals "-11".
         */
        public static View xctsSelected;//行程天数
        /**
         * The container for both region lists; region tabs show it and every other tab hides it.
         */
        private View list_province_layout;


        /**
         * Binds all tab views and their click handlers. Every non-region tab follows the same
         * pattern: clear all selections, hide the region area, show the shared list, mark itself
         * selected, then fill the list.
         */
        private void setListener(final View contentView, final CustomDialog dialog) {
            // The progress bar starts visible and is hidden once a province screen is drawn.
            province_progress = (ProgressBar) contentView.findViewById(R.id.province_progress);
            province_progress.setVisibility(View.VISIBLE);
            list_province_layout = contentView.findViewById(R.id.list_province_layout);

            //行程天数
            xctsSelected = contentView.findViewById(R.id.xcts_lay);
            // For other route types the tab is hidden and gets no listener.
            if ("-11".equals(route_type)) {
                xctsSelected.setVisibility(View.VISIBLE);

                xctsSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without resetState, more than one tab could appear selected.
                        resetState();
                        list_province_layout.setVisibility(View.GONE);
                        if (null != tiemList) {
                            tiemList.setVisibility(View.VISIBLE);
                        }
                        if (null != proviceList) {
                            list_province_layout.setVisibility(View.GONE);
                        }
                        xctsSelected.setSelected(true);
                        setProductdaysScreen(contentView, dialog);
                    }
                });
            } else {
                xctsSelected.setVisibility(View.GONE);
            }
            //出发地
            startAddress = contentView.findViewById(R.id.start_address);


            // The destination tab; setProvinceScreen reads its selected state to decide which
            // region list to show.
            addresstype = contentView.findViewById(R.id.addresstype);

            go_product_type = contentView.findViewById(R.id.go_product_type);
            // Present only in some layouts; the handler is attached only when the view exists.
            if (null != go_product_type) {

                //产品类型的点击事件
                go_product_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetState();
                        list_province_layout.setVisibility(View.GONE);
                        if (null != tiemList) {
                            tiemList.setVisibility(View.VISIBLE);
                        }
                        if (null != proviceList) {
                            list_province_layout.setVisibility(View.GONE);
                        }
                        go_product_type.setSelected(true);
                        setProductlxScreen(contentView, dialog);
                    }
                });
            }

            cgtype = contentView.findViewById(R.id.cgtype);
            if (null != cgtype) {

                cgtype.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetState();
                        list_province_layout.setVisibility(View.GONE);
                        if (null != tiemList) {
                            tiemList.setVisibility(View.VISIBLE);
                        }
                        if (null != proviceList) {
                            list_province_layout.setVisibility(View.GONE);
                        }
                        cgtype.setSelected(true);
                        setcglxScreen(contentView, dialog);
                    }
                });
            }


            grouptype = contentView.findViewById(R.id.grouptype);
            producttype = contentView.findViewById(R.id.producttype);
            gotime = contentView.findViewById(R.id.gotime);


            // While the destination list is still unbuilt, a click only shows the progress bar and
            // hides the shared list. The tab is switched once getAddress has filled it.
            addresstype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示进度条

                    if (null != province_progress) {
                        province_progress.setVisibility(View.VISIBLE);
                    }
                    // With no cached tree there are no cities to show, so stale options from
                    // another tab are hidden.
                    if (TourHelpBean.province == null && null != tiemList) {
                        tiemList.setVisibility(View.GONE);
                    }
                    // The rest of the switch waits for the first setProvinceScreen call to create
                    // proviceList.
                    if (null != proviceList) {
                        resetState();
                        list_province_layout.setVisibility(View.VISIBLE);

                        proviceList.setVisibility(View.VISIBLE);

                        //目的地选中的时候隐藏出发地列表
                        if (null != startproviceList) {
                            startproviceList.setVisibility(View.GONE);
                        }

                        addresstype.setSelected(true);
                        setProvinceScreen(contentView, dialog);
                    }
                }
            });
            //出发地
            startAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示进度条

                    if (null != province_progress) {
                        province_progress.setVisibility(View.VISIBLE);
                    }
                    // Same guard as the destination tab, applied to the departure cache.
                    if (TourHelpBean.startprovince == null && null != tiemList) {
                        tiemList.setVisibility(View.GONE);
                    }
                    // Does nothing further until setStartProvinceScreen has created the departure
                    // list.
                    if (null != startproviceList) {

                        resetState();
                        list_province_layout.setVisibility(View.VISIBLE);

                        startproviceList.setVisibility(View.VISIBLE);

                        //切换时隐藏目的地列表
                        if (null != proviceList) {
                            proviceList.setVisibility(View.GONE);
                        }

                        startAddress.setSelected(true);
                        setStartProvinceScreen(contentView, dialog);
                    }
                }
            });
            // Group-type tab: shows the fixed group-type options in the shared list.
            grouptype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState();
                    list_province_layout.setVisibility(View.GONE);
                    if (null != tiemList) {
                        tiemList.setVisibility(View.VISIBLE);
                    }
                    if (null != proviceList) {
                        list_province_layout.setVisibility(View.GONE);
                    }
                    grouptype.setSelected(true);
                    setctlxScreen(contentView, dialog);
                }
            });
            producttype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState();
                    list_province_layout.setVisibility(View.GONE);
                    if (null != tiemList) {
                        tiemList.setVisibility(View.VISIBLE);
                    }
                    if (null != proviceList) {
                        list_province_layout.setVisibility(View.GONE);
                    }
                    producttype.setSelected(true);
                    setcpflScreen(contentView, dialog);
                }
            });
            // Departure-time tab: this one marks itself selected before hiding the region area,
            // unlike the other tabs.
            gotime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState();
                    gotime.setSelected(true);

                    list_province_layout.setVisibility(View.GONE);
                    if (null != tiemList) {
                        tiemList.setVisibility(View.VISIBLE);
                    }
                    if (null != proviceList) {
                        list_province_layout.setVisibility(View.GONE);
                    }
                    setTimeScreen(contentView, dialog);
                }
            });

        }


        // 清除所有筛选选项的选中状态
        private void resetState() {
            // The tabs that are not null-checked here must be bound by setListener before any tab
            // click calls this.
            addresstype.setSelected(false);

            grouptype.setSelected(false);
            producttype.setSelected(false);
            gotime.setSelected(false);
            xctsSelected.setSelected(false);
            // These three tabs are null-checked because a layout may lack them.
            if (null != cgtype) {
                cgtype.setSelected(false);
            }
            if (null != go_product_type) {
                go_product_type.setSelected(false);
            }
            if (null!=startAddress){
                startAddress.setSelected(false);
            }

        }

        /**
         * Optional hook run after an address request finishes, whether it succeeded or failed.
         */
        interface CallBack {
            void callBack();
        }

    }


    /**
     * Fired after confirm has written the new filters to TourHelpBean, and after reset has cleared
     * them.
     */
    public interface ConfirmClick {
        void onConfirmClick();
    }
}
