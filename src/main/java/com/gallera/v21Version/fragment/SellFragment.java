/*
 * Runs the tab listing my products by category, switching each page between products on sale and
 * those waiting to be listed. loadTabs asks the server for the categories, and buildTabs rebuilds
 * the per-tab lists, the radio group and the pager together, so one index, pos, addresses all of
 * them. Sort, filter, edit mode and the on-sale switch all act on the page at pos through
 * current(). refreshing passes that tab's sort key and filter JSON to whichever page type it is.
 * Batch off-shelf takes the page's selected ids, asks for confirmation, sends one request per id
 * and reloads once every reply is in.
 */
package com.gallera.v21Version.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallera.base.BaseFragment;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.v21Version.widget.TourAndCruiseFilterPopwid;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "我的店铺" tab: my products on sale (在售) or waiting to be listed (待上架), one page per
 * product category (tabs from the server; category "-5" is cruises and gets a SellCruiseFragment,
 * every other one a SellTourFragment), with sort, filter and an edit mode for picking products and
 * taking them off the shelf together.
 * The pages reach back through {@link #select_all_img}, {@link #select_linear} and
 * {@link #setOperLinearState(boolean)}; other screens set {@link #is_refresh_ptoduct} to have the
 * shown page reloaded when the tab comes back.
 */
public class SellFragment extends BaseFragment {

    /**
     * onActivityResult matches this code together with FilterAct.FILTER_RESULT_OK before storing a
     * filter.
     */
    private static final int REQUEST_FILTER = 10;
    /** Sort keys by the position of the sort popup (综合, 利润, 销量, 价格). */
    private static final String[] SORT_KEYS = {"", "order_by_profit", "order_by_sales", "order_by_price"};

    /** Set by other screens after a product changed; the next onResume reloads the shown page. */
    public static boolean is_refresh_ptoduct = false;

    /** Check mark of "select all" in the edit bar. */
    public ImageView select_all_img;
    /** Edit bar: select all and the batch operation; shown in edit mode only. */
    public LinearLayout select_linear;

    private TextView sortTxt;
    private TextView filterTxt;
    private TextView editTxt;
    private TextView operBtn;
    private TextView onSaleTxt;
    private TextView toListTxt;
    private RadioGroup tabGroup;
    private ViewPager pager;
    /**
     * The warning overlay covers no data, network and server errors; its load-again button retries
     * loadTabs.
     */
    private View wranLay;
    private ImageView wranImg;
    private TextView wranTxt;
    private TourAndCruiseFilterPopwid sortPop;
    private LoadingDialog dialog;

    /**
     * These lists and the three per-tab lists below are filled together in buildTabs, one entry
     * per tab, so each tab uses the same index in every list.
     */
    private final List<String> tabNames = new ArrayList<>();
    private final List<String> tabTypes = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    /** Sort position, filter JSON and the filter screen's state, per tab. */
    private final List<Integer> sorts = new ArrayList<>();
    private final List<String> filters = new ArrayList<>();
    private final List<String> filterArrs = new ArrayList<>();
    /**
     * Index of the shown tab; onPageSelected updates it and buildTabs resets it to 0.
     */
    private int pos = 0;
    private boolean isEdit = false;
    /**
     * Toggled by the select-all tap and cleared by every setEditMode call.
     */
    private boolean isSelectAll = false;
    /**
     * Keeps a second loadTabs, for example a retry tap, from starting while a request is pending.
     */
    private boolean loading = false;
    /** true while the pages show the products waiting to be listed instead of those on sale. */
    private boolean toList = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sell;
    }

    @Override
    public void initViews(View root) {
        sortTxt = (TextView) root.findViewById(R.id.sell_sort_txt);
        filterTxt = (TextView) root.findViewById(R.id.sell_filter_txt);
        editTxt = (TextView) root.findViewById(R.id.sell_edit_txt);
        tabGroup = (RadioGroup) root.findViewById(R.id.rg_nav_content);
        pager = (ViewPager) root.findViewById(R.id.mViewPager);
        wranLay = root.findViewById(R.id.nodata_back_iv_lay);
        wranImg = (ImageView) root.findViewById(R.id.nodata_back_iv);
        wranTxt = (TextView) root.findViewById(R.id.wran_txt);
        select_linear = (LinearLayout) root.findViewById(R.id.select_linear);
        select_all_img = (ImageView) root.findViewById(R.id.select_all_img);
        operBtn = (TextView) root.findViewById(R.id.sell_oper_btn);
        onSaleTxt = (TextView) root.findViewById(R.id.sell_on_sale_txt);
        toListTxt = (TextView) root.findViewById(R.id.sell_to_list_txt);
        onSaleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToList(false);
            }
        });
        toListTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToList(true);
            }
        });
        // Sets the switch labels before any tab exists, with on sale chosen.
        showListLabel();
        dialog = LoadingDialog.createDialog(getActivity());

        root.findViewById(R.id.wran_load_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTabs();
            }
        });
        sortTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the tabs load, sorts is empty and sorts.get(pos) would throw, so the
                // popup is not shown.
                if (!fragments.isEmpty()) {
                    sortPop.setMlistPop(sorts.get(pos));
                    sortPop.showAsDropDown(sortTxt, 0, 0);
                }
            }
        });
        filterTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilter();
            }
        });
        editTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragments.isEmpty()) {
                    setEditMode(!isEdit);
                }
            }
        });
        root.findViewById(R.id.select_all_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After toggling the page's rows, the operation is enabled only if the page
                // reports selected ids, so select-all on an empty page leaves it disabled.
                isSelectAll = !isSelectAll;
                selectAll(current(), isSelectAll);
                select_all_img.setImageResource(isSelectAll ? R.drawable.img_blue_selected : R.drawable.img_uncheck_blue);
                setOperLinearState(GeneralUtil.strNotNull(selectIds(current())));
            }
        });
        operBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOffShelf();
            }
        });
        // A chosen position is stored for the current tab only, and that page reloads with its own
        // filter; positions past SORT_KEYS are ignored.
        sortPop = new TourAndCruiseFilterPopwid(getActivity(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortPop.setMlistPop(position);
                sortPop.dismiss();
                if (!fragments.isEmpty() && position < SORT_KEYS.length) {
                    sorts.set(pos, position);
                    showSortLabel();
                    refreshing(current(), SORT_KEYS[position], filters.get(pos));
                }
            }
        }, 0);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked radio's index is its page. The call is skipped when that page is
                // already shown, because onPageSelected checks the radio in turn.
                int index = group.indexOfChild(group.findViewById(checkedId));
                if (index >= 0 && index != pager.getCurrentItem()) {
                    pager.setCurrentItem(index, false);
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // pos is still the old tab here, so setEditMode and refreshCurrent act on the page
                // being left; pos moves to the new page only afterwards.
                if (isEdit) {
                    setEditMode(false);
                }
                if (toList) {
                    // 待上架 belongs to the page it was chosen on: that page goes back to its
                    // products on sale, and the newly shown one opens on sale as well.
                    toList = false;
                    showListLabel();
                    refreshCurrent();
                }
                pos = position;
                ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
                showSortLabel();
            }
        });
        // Starts outside edit mode: hides the edit bar and disables the operation. current() is
        // still null, so no page is touched.
        setEditMode(false);
        loadTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before the reload, so one change causes one reload.
        if (is_refresh_ptoduct) {
            is_refresh_ptoduct = false;
            refreshCurrent();
        }
    }

    /**
     * Reloads the shown page, or the tabs when they could not be loaded yet. HomeActivity calls it
     * whenever this tab is chosen and after a screen it started reports success.
     */
    public void onRefresh() {
        // A null pager means the views are not created yet, so there is nothing to refresh.
        if (pager == null) {
            return;
        }
        if (fragments.isEmpty()) {
            loadTabs();
        } else {
            if (isEdit) {
                setEditMode(false);
            }
            refreshCurrent();
        }
    }

    /**
     * Enables the batch operation of the edit bar; the pages call it as the selection changes.
     */
    public void setOperLinearState(boolean enable) {
        // The pages call this as their selection changes; it enables the batch button and colours
        // its text to match.
        operBtn.setEnabled(enable);
        operBtn.setTextColor(enable ? 0xffffffff : 0xffcccccc);
    }

    private void loadTabs() {
        if (loading) {
            return;
        }
        loading = true;
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("branch_id", UserUtils.getSellerId());
        // The request sends the housekeeper and seller ids; the reply's data array holds one
        // object per tab.
        NetHelper.bindLifecycel(this).post("https://www.travel-app.example/api/concept_travel/app_my_travel_list_tag")
                .setParameters(map).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                loading = false;
                JSONArray arr = null;
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only status 1 is read. Any other status or unparsable text leaves arr null,
                    // which shows the no-data warning below.
                    if (1 == obj.optInt("status")) {
                        arr = obj.optJSONArray("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty or missing list shows the warning and leaves the tabs already built as
                // they were.
                if (arr == null || arr.length() == 0) {
                    showWarn(R.drawable.no_data_img, "没有找到你要的结果");
                    return;
                }
                buildTabs(arr);
            }

            @Override
            public void onError(int errorType, String result) {
                loading = false;
                // errorType -3 gets the no-network warning; every other error gets the server
                // warning.
                if (errorType == -3) {
                    showWarn(R.drawable.no_net_img, "网络君已失联，请检查您的网络~");
                } else {
                    showWarn(R.drawable.server_wrang_img, "服务器出去旅行了，请稍等片刻~");
                }
            }
        });
    }

    private void showWarn(int img, String text) {
        wranLay.setVisibility(View.VISIBLE);
        wranImg.setImageResource(img);
        wranTxt.setText(text);
    }

    private void buildTabs(JSONArray arr) {
        // Rebuilding clears every per-tab list, so each tab starts on sale, sorted by position 0
        // and unfiltered.
        wranLay.setVisibility(View.GONE);
        toList = false;
        showListLabel();
        tabNames.clear();
        tabTypes.clear();
        fragments.clear();
        sorts.clear();
        filters.clear();
        filterArrs.clear();
        tabGroup.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int pad = GeneralUtil.dip2px(getActivity(), 12);
        ColorStateList tabText = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{0xff3f88f5, 0xff333333});
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Null entries are skipped without adding to any list, so the lists stay in step with
            // the radios.
            if (o == null) {
                continue;
            }
            String type = o.optString("route_type");
            tabNames.add(o.optString("name"));
            tabTypes.add(type);
            // Route type "-5" gets the cruise page; every other type gets a tour page built with
            // that type.
            fragments.add("-5".equals(type) ? new SellCruiseFragment() : new SellTourFragment("", type));
            sorts.add(0);
            filters.add(null);
            filterArrs.add(null);
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.main_top_item, tabGroup, false);
            // Each radio needs its own id so that the checked-change listener can find it and map
            // it to an index.
            rb.setId(View.generateViewId());
            rb.setText(o.optString("name"));
            rb.setPadding(pad, 0, pad, 0);
            rb.setTextColor(tabText);
            tabGroup.addView(rb);
        }
        pos = 0;
        // The adapter hands out the pages already created in fragments instead of building new
        // ones.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabNames.get(position);
            }
        });
        // Checking the first radio selects the first tab in the group.
        if (tabGroup.getChildCount() > 0) {
            ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
        }
        showSortLabel();
    }

    /** Switches the pages between the products on sale and those waiting to be listed. */
    private void showToList(boolean up) {
        // Nothing happens if the pages already show the chosen list or there are no tabs.
        if (toList == up || fragments.isEmpty()) {
            return;
        }
        toList = up;
        if (isEdit) {
            setEditMode(false);
        }
        showListLabel();
        refreshCurrent();
    }

    private void showListLabel() {
        onSaleTxt.setSelected(!toList);
        toListTxt.setSelected(toList);
        onSaleTxt.setTextColor(toList ? 0xff333333 : 0xff3f88f5);
        toListTxt.setTextColor(toList ? 0xff3f88f5 : 0xff333333);
    }

    private void showSortLabel() {
        // Before tabs exist the label falls back to position 0. The names match the SORT_KEYS
        // positions one to one.
        int sort = sorts.isEmpty() ? 0 : sorts.get(pos);
        String[] names = {"排序", "利润", "销量", "价格"};
        sortTxt.setText(names[sort]);
    }

    private void openFilter() {
        if (fragments.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getActivity(), FilterAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "1");
        bundle.putString("cat_id", tabTypes.get(pos));
        bundle.putString("title", tabNames.get(pos));
        // FilterAct gets the category, title and the filter state it returned last time for this
        // tab, so it can reopen with the earlier choices.
        bundle.putString("filters_jsonarr", filterArrs.get(pos));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_FILTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a filter result with data is used. It stores the filter JSON for the page and the
        // state for the next FilterAct visit, then reloads the current tab.
        if (REQUEST_FILTER == requestCode && FilterAct.FILTER_RESULT_OK == resultCode && data != null
                && !fragments.isEmpty()) {
            filters.set(pos, data.getStringExtra("filters_json"));
            filterArrs.set(pos, data.getStringExtra("filters_jsonarr"));
            refreshing(current(), SORT_KEYS[sorts.get(pos)], filters.get(pos));
        }
    }

    private void setEditMode(boolean edit) {
        isEdit = edit;
        // Every switch, on or off, clears select-all and disables the operation, so a new edit
        // session starts with nothing picked.
        isSelectAll = false;
        editTxt.setText(edit ? "完成" : "编辑");
        select_all_img.setImageResource(R.drawable.img_uncheck_blue);
        select_linear.setVisibility(edit ? View.VISIBLE : View.GONE);
        setOperLinearState(false);
        Fragment f = current();
        // A page whose view is not created or has been destroyed is skipped.
        if (f != null && f.getView() != null) {
            if (f instanceof SellTourFragment) {
                if (edit) {
                    ((SellTourFragment) f).toEditMode();
                } else {
                    ((SellTourFragment) f).toReadMode();
                }
            } else if (f instanceof SellCruiseFragment) {
                if (edit) {
                    ((SellCruiseFragment) f).toEditMode();
                } else {
                    ((SellCruiseFragment) f).toReadMode();
                }
            }
        }
    }

    private void confirmOffShelf() {
        // The page returns the picked ids as one comma-separated string; an empty result only
        // shows a prompt.
        final String ids = selectIds(current());
        if (!GeneralUtil.strNotNull(ids)) {
            GeneralUtil.toastShowCenter(getActivity(), "请选择产品");
            return;
        }
        // The one-element array lets the confirm listener dismiss the dialog that is built in the
        // same statement.
        final BaseDialog[] confirm = new BaseDialog[1];
        confirm[0] = new BaseDialog(getActivity(), new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                confirm[0].dismiss();
                // The ids are split into single requests, and the category sent is that of the tab
                // shown when the user confirms.
                offShelf(ids.split(","), tabTypes.get(pos));
            }
        });
        confirm[0].setTitle("温馨提示");
        confirm[0].setCannelTxt("让我再想想");
        try {
            confirm[0].setContentText("下架后该产品将不在您的管家店铺中显示，您确定继续提交吗？");
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirm[0].show();
    }

    /**
     * Takes the picked products off the shelf, one request per product, then leaves edit mode and
     * reloads the page.
     */
    private void offShelf(final String[] ids, String catId) {
        dialog.setMessage("正在下架...");
        dialog.show();
        // One-element arrays serve as counters the callbacks can change: replies counts every
        // answer, errors included, done counts answers with flag 1, and lastMsg keeps the latest
        // failure message.
        final int[] replies = {0};
        final int[] done = {0};
        final String[] lastMsg = {null};
        for (String id : ids) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("product_id", id);
            map.put("assistant_id", UserUtils.getHousekeeperId());
            map.put("status", "2");
            map.put("cat_id", catId);
            NetHelper.bindLifecycel(this).post("https://guanjia.example/travel/api/set_assistant_price/assistant_status")
                    .setParameters(map).resultString(new StringCallback() {
                @Override
                public void onSucceed(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (1 == obj.optInt("flag")) {
                            done[0]++;
                        } else {
                            lastMsg[0] = obj.optString("msg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finishOne();
                }

                @Override
                public void onError(int errorType, String result) {
                    finishOne();
                }

                // Results are shown only after the last reply. With three ids, two succeeding and
                // one failing with a message, the third reply closes the dialog and toasts that
                // message; failures without a message toast 下架失败！.
                private void finishOne() {
                    replies[0]++;
                    if (replies[0] < ids.length) {
                        return;
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (done[0] == ids.length) {
                        GeneralUtil.toastShowCenter(getActivity(), "下架成功！");
                    } else {
                        GeneralUtil.toastShowCenter(getActivity(),
                                GeneralUtil.strNotNull(lastMsg[0]) ? lastMsg[0] : "下架失败！");
                    }
                    // Edit mode ends and the page reloads after every batch, whatever the outcome.
                    setEditMode(false);
                    refreshCurrent();
                }
            });
        }
    }

    private Fragment current() {
        // null when pos is outside the list, as before the tabs have loaded.
        return pos < fragments.size() ? fragments.get(pos) : null;
    }

    private void refreshCurrent() {
        Fragment f = current();
        if (f != null && f.getView() != null) {
            refreshing(f, SORT_KEYS[sorts.get(pos)], filters.get(pos));
        }
    }

    /** Reloads a page with the sort and filter, on sale or waiting to be listed as chosen. */
    private void refreshing(Fragment f, String sort, String filter) {
        // A page whose view does not exist is not asked to reload.
        if (f == null || f.getView() == null) {
            return;
        }
        // toList picks the waiting-to-be-listed load (upRefreshing) on both page types; otherwise
        // tour pages use refreshing and cruise pages use downRefreshing.
        if (f instanceof SellTourFragment) {
            if (toList) {
                ((SellTourFragment) f).upRefreshing(sort, filter);
            } else {
                ((SellTourFragment) f).refreshing(sort, filter);
            }
        } else if (f instanceof SellCruiseFragment) {
            if (toList) {
                ((SellCruiseFragment) f).upRefreshing(sort, filter);
            } else {
                ((SellCruiseFragment) f).downRefreshing(sort, filter);
            }
        }
    }

    private static void selectAll(Fragment f, boolean select) {
        // Any other kind of page is left alone.
        if (f instanceof SellTourFragment) {
            ((SellTourFragment) f).selectAll(select);
        } else if (f instanceof SellCruiseFragment) {
            ((SellCruiseFragment) f).selectAll(select);
        }
    }

    private static String selectIds(Fragment f) {
        if (f instanceof SellTourFragment) {
            return ((SellTourFragment) f).getSelectIds();
        } else if (f instanceof SellCruiseFragment) {
            return ((SellCruiseFragment) f).getSelectIds();
        }
        // Any other kind of page counts as having nothing selected.
        return "";
    }
}
