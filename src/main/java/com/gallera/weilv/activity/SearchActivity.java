/*
 * Runs a keyword search screen with three categories and keeps a separate search history for each
 * one in shared preferences. The index `pos` into `str_list_type` picks the current category, and
 * from it both the preferences key and the list screen that `setIntent` opens. Each category's
 * history is stored as one string, "<id>:term1,term2,...". `sethisList` parses that string into
 * `his_strs`, which the adapter shows with at most five terms, newest first. Pressing the keyboard
 * search key adds the term if it is new, saves it, refreshes the list and then opens the result
 * screen.
 */
package com.gallera.weilv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.cruise.activity.CruiseListActivity;
import com.gallera.order.adapter.SearchTitlteCenterAdapter;
import com.gallera.order.bean.HomeTypeBean;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.ActivityManager;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntEditText;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
    private ImageView back_img;
    private NoScrollListView v_group;
    /**
     * The adapter holds this same list instance. `sethisList` and the clear handler change it in
     * place and then call `notifyDataSetChanged`, so assigning a new list here would leave the
     * adapter showing stale data.
     */
    private List<String> his_strs = new ArrayList<String>();
    /**
     * Raw stored history of the current category, in the form "<id>:a,b,c". An empty string means
     * nothing is stored.
     */
    private String his_str = "";
    private searchAdapter adpater = null;
    private CusFntTextView show_history, clear_crash, search_type;
    private CusFntEditText search_text;// 搜索输入框
    private RelativeLayout top_lay;
    private ImageView search_type_img;
    /**
     * The position of each entry is the value `pos` takes, and its `getId()` is the
     * shared-preferences key under which that category's history lives.
     */
    private List<HomeTypeBean> str_list_type = new ArrayList<HomeTypeBean>();
    public PopupWindow popupWindow;
    private View popview;
    private ListView mPopListView;
    /**
     * Defaults to 0, so the first category's history is loaded at startup. It is changed only by
     * the category popup.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        /**
         * 加入全局集合
         */
        ActivityManager.addActivity(this);
        // The order matters: `initView` fills `str_list_type` and finds the views, and `initData`
        // and `setListener` both read them.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        v_group = (NoScrollListView) findViewById(R.id.v_group);
        show_history = (CusFntTextView) findViewById(R.id.show_history);
        clear_crash = (CusFntTextView) findViewById(R.id.clear_carsh);
        back_img = (ImageView) findViewById(R.id.back_img);
        search_text = (CusFntEditText) findViewById(R.id.search_text);
        top_lay = (RelativeLayout) findViewById(R.id.top_lay);
        search_type = (CusFntTextView) findViewById(R.id.search_type);
        search_type_img = (ImageView) findViewById(R.id.search_type_img);
        // Inflated once. Each call to `showPopUp` wraps this same view and list in a new
        // `PopupWindow`.
        popview = getLayoutInflater().inflate(R.layout.popup_dialog, null);
        mPopListView = (ListView) popview.findViewById(R.id.dialogsimple_list);

        // The order of these entries fixes the meaning of `pos`: `setIntent` and the hint switch
        // treat 0 and 1 as tour lists and 2 as the cruise list.
        str_list_type.add(new HomeTypeBean("跟团游", "gentuanyou", 0));
        str_list_type.add(new HomeTypeBean("当地参团", "dangdicantuan", 0));
        str_list_type.add(new HomeTypeBean("邮轮", "cruise", 0));
        adpater = new searchAdapter(his_strs);
        v_group.setAdapter(adpater);

    }

    private void initData() {
        // Reads the history of category `pos` (0 here), using "" as the default when nothing is
        // stored.
        his_str = (String) SharedPreferencesUtils.getParam(this,
                str_list_type.get(pos).getId(), "");
        if (GeneralUtil.strNotNull(his_str)) {
            sethisList(his_str);
        } else {
            show_history.setText("暂无历史搜索");
            clear_crash.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        back_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }
        });

        /**
         * 选择搜索景区类别
         */
        search_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The item listener is set again on every opening and replaces the previous one;
                // it acts on the popup stored in the `popupWindow` field.
                showPopUp(top_lay, str_list_type, popview);
                mPopListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // `pos` is updated before the history is read below, so the newly
                                // chosen category's key is used.
                                pos = position;
                                search_type
                                        .setText(str_list_type.get(position)
                                                .getName());
                                if(position==2){
                                    search_text.setHint("输入出发港口/关键字");

                                }else{search_text.setHint("输入景区/地区/关键字");}

                                // Loads the new category's history. `sethisList` makes the list
                                // visible again if the previous category had hidden it.
                                his_str = (String) SharedPreferencesUtils
                                        .getParam(SearchActivity.this, str_list_type
                                                .get(pos).getId(), "");
                                if (GeneralUtil.strNotNull(his_str)) {
                                    sethisList(his_str);
                                } else {
                                    show_history.setText("暂无历史搜索");
                                    clear_crash.setVisibility(View.GONE);
                                    // The list is hidden only here. Every call to `sethisList`
                                    // shows it again.
                                    v_group.setVisibility(View.GONE);
                                }
                                search_type_img
                                        .setImageResource(R.drawable.search_down_img);
                                popupWindow.dismiss();
                            }
                        });
            }
        });
        v_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A history tap runs the search with the stored term and leaves the saved history
                // unchanged. `setIntent` already calls `finish`, so the `finish` below repeats it.
                setIntent(his_strs.get(position));
                SearchActivity.this.finish();
            }
        });
        // 为编辑框设置搜索键监听
        search_text
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        // Only the keyboard's search action is handled. Returning false lets the
                        // editor continue its default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(
                                            SearchActivity.this
                                                    .getCurrentFocus()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                            String str = search_text.getText().toString()
                                    .trim();
                            if (TextUtils.isEmpty(str)) {
                                GeneralUtil.toastShowCenter(SearchActivity.this,
                                        "关键字不能为空！");
                            } else {
                                his_str = "";
                                his_str = (String) SharedPreferencesUtils
                                        .getParam(SearchActivity.this, str_list_type
                                                .get(pos).getId(), "");
                                // Only whole entries count as present, so "ab" is still added when
                                // "abc" is stored. A term already present leaves the history as it
                                // is. With no history, the else branch starts the value "<id>:str".
                                if (GeneralUtil.strNotNull(his_str)) {
                                    // Example: with "gentuanyou:a,b" and str "b", the text ",a,b,"
                                    // contains ",b,", so nothing changes. With str "c", the value
                                    // becomes "gentuanyou:a,b,c".
                                    if (!("," + his_str.substring(his_str.indexOf(":") + 1) + ",")
                                            .contains("," + str + ",")) {
                                        his_str = his_str + "," + str;
                                    }
                                } else {
                                    his_str = str_list_type.get(pos).getId()
                                            + ":" + str;
                                }
                                // The value is saved under the current category's key even when it
                                // is unchanged.
                                SharedPreferencesUtils.setParam(
                                        SearchActivity.this, str_list_type.get(pos).getId(),
                                        his_str);
                                // The list is rebuilt before leaving, so the new term is already
                                // in place.
                                sethisList(his_str);
                                // `setIntent` starts the result screen and finishes this one. The
                                // two lines after this block still run on the finishing activity.
                                setIntent(str);
                            }
                            clear_crash.setVisibility(View.VISIBLE);
                            search_text.setText(null);
                        }
                        return false;
                    }
                });

        clear_crash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the current category's stored value is blanked. The other categories keep
                // their history.
                if (his_strs.size() > 0) {
                    SharedPreferencesUtils.setParam(SearchActivity.this,
                            str_list_type
                                    .get(pos).getId(), "");
                    his_strs.clear();
                    adpater.notifyDataSetChanged();
                    show_history.setText("暂无搜索历史");
                    clear_crash.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 使用默认配置（不随系统字体缩放）
     */
    @Override
    public Resources getResources() {
        // Every resource lookup goes through this method, so the configuration is reset on each
        // call. A fresh `Configuration` set to defaults has `fontScale` 1.0.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 页面跳转
     *
     * @param search
     */
    private void setIntent(String search) {
        Intent intent = null;
        // The target depends on `pos`. 0 opens the tour list with `supply_type` "-1", 1 opens it
        // with "1", and 2 opens the cruise list with type "search". The keyword is always passed
        // as the extra "search".
        switch (pos) {
            case 0:
                intent = new Intent(SearchActivity.this, TourListActivity.class);
                intent.putExtra("supply_type", "-1");
                intent.putExtra("route_type_name", " 跟团游");
                break;
            case 1:
                intent = new Intent(SearchActivity.this, TourListActivity.class);
                intent.putExtra("supply_type", "1");
                intent.putExtra("route_type_name", "当地参团");
                break;
            case 2:
                intent = new Intent(SearchActivity.this, CruiseListActivity.class);
                intent.setType("search");
                break;
            default:
                break;
        }
        intent.putExtra("search", search);
        startActivity(intent);
        // Finishing here means that pressing back on the result screen skips this search screen.
        finish();
    }

    /**
     * 处理搜索历史
     *
     * @param str
     */
    private void sethisList(String str) {
        // Clearing first means the list always mirrors the latest string passed in.
        his_strs.clear();
        // Only the text after the first colon is read. If nothing follows the colon, the list
        // stays empty, but the header, list and clear button are still shown below.
        if (str.split(":").length > 1) {
            String[] s = str.split(":")[1].split(",");
            if (s.length > 5) {
                // Newest terms sit at the end of the string, so this walks backwards over the last
                // five. Example: with 7 terms a..g, i runs 6, 5, 4, 3, 2 and adds g, f, e, d, c.
                for (int i = s.length - 1; i > s.length - 6; i--) {
                    his_strs.add(s[i]);
                }
            } else {
                for (int i = s.length - 1; i > -1; i--) {
                    his_strs.add(s[i]);

                }
            }
        }
        // These are set regardless of how many terms were parsed.
        show_history.setText("历史搜索");
        v_group.setVisibility(View.VISIBLE);
        clear_crash.setVisibility(View.VISIBLE);
        adpater.notifyDataSetChanged();
    }

    /**
     * The field below shadows the activity's `his_strs` but holds the same list instance passed in
     * at construction.
     */
    public class searchAdapter extends BaseAdapter {
        private List<String> his_strs = null;

        public searchAdapter(List<String> his_strs) {
            this.his_strs = his_strs;
        }

        @Override
        public int getCount() {
            return his_strs.size();
        }

        @Override
        public Object getItem(int position) {
            return his_strs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh = null;
            // A new row view is inflated only when there is none to recycle. A recycled row keeps
            // its `ViewHolder` in the view's tag, which saves the `findViewById` lookup.
            if (view == null) {
                view = LayoutInflater.from(SearchActivity.this).inflate(
                        R.layout.order_search_item, null);
                vh = new ViewHolder();
                vh.tv = (CusFntTextView) view.findViewById(R.id.search_item_txt);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.tv.setText(his_strs.get(position));
            return view;
        }

        class ViewHolder {
            private CusFntTextView tv;
        }

    }

    // 弹出搜索类别选择框
    private void showPopUp(View v, List<HomeTypeBean> strList, View pview) {
        // A new adapter and a new `PopupWindow` are built on every call, and the field is
        // overwritten with the new popup.
        SearchTitlteCenterAdapter stadapter = new SearchTitlteCenterAdapter(
                strList, SearchActivity.this);
        mPopListView.setAdapter(stadapter);
        popupWindow = new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background lets outside touches and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.MenuPop); // 设置菜单样式
        popupWindow.showAsDropDown(v, 0, 0);
        // The arrow points up while the popup is open. The dismiss listener turns it back down
        // after any dismissal, whether by choosing an item or by touching outside.
        search_type_img.setImageResource(R.drawable.search_up_img);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                search_type_img.setImageResource(R.drawable.search_down_img);
            }
        });
    }
}
