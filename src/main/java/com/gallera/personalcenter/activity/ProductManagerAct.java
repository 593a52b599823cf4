/*
 * Screen listing the user's products in four tabbed lists, with a select mode for taking products
 * off sale in bulk. The tab strip and ViewPager stay in step through selectTab, which every page
 * change reaches. Edit state lives in the static isEdit plus allSelected and operEnabled; the
 * current tab's fragment is told about mode and selection changes through type-checked calls. A
 * bulk take-down sends one request per selected row, waits for every reply, then returns to read
 * mode and reloads that tab. initValue uses the views found in initView.
 */
package com.gallera.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseMultipleAdapter;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.SearchProductActivity;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.fragment.ProductCruiseManagerFragment;
import com.gallera.weilv.fragment.ProductTourManagerFragment;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品管理 / 店铺管理: my products in four tabs (跟团游, 当地参团, 主题游, 邮轮), optionally limited to
 * the statuses in the "pro_status" extra. "编辑" switches the lists to select mode with a bottom
 * bar (全选, 下架); "搜索" opens the keyword search over the current tab.
 */
public class ProductManagerAct extends BaseActivity implements View.OnClickListener {

    /** Set by the pricing screens when a product changed; the next resume reloads the list. */
    public static boolean is_refresh_ptoduct = false;
    /** true while the lists are in select mode. */
    public static boolean isEdit = false;

    /**
     * Index order must match tabViews, the fragments list and the search mode numbering.
     */
    private static final String[] TAB_NAMES = {"跟团游", "当地参团", "主题游", "邮轮"};

    public ImageView select_all_img;
    public LinearLayout select_linear;

    private TextView[] tabViews;
    private ViewPager viewPager;
    private TextView selectAllTxt;
    private TextView operDownTxt;
    private TextView searchTxt;
    private LoadingDialog loadingDialog;

    /**
     * Null when the extra is absent; passed unchanged to every fragment and to the search screen.
     */
    private String pro_status;
    private List<BaseListRefreshFragment> fragments;
    /**
     * Index into both fragments and tabViews; only selectTab changes it.
     */
    private int currentTab = 0;
    /**
     * Mirrors the select-all icon; cleared whenever the batch operation is disabled.
     */
    private boolean allSelected = false;
    private boolean operEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pro_status = getIntent().getStringExtra("pro_status");
        // isEdit is static and outlives earlier instances, so each new screen starts in read mode.
        isEdit = false;
        setContentView(R.layout.act_product_manager);
    }

    @Override
    protected void initView() {
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tab_group_tour),
                (TextView) findViewById(R.id.tab_local_tour),
                (TextView) findViewById(R.id.tab_theme_tour),
                (TextView) findViewById(R.id.tab_cruise)};
        searchTxt = (TextView) findViewById(R.id.txt_search_product);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        select_linear = (LinearLayout) findViewById(R.id.select_linear);
        select_all_img = (ImageView) findViewById(R.id.select_all_img);
        selectAllTxt = (TextView) findViewById(R.id.select_all_txt);
        operDownTxt = (TextView) findViewById(R.id.txt_oper_down);
    }

    @Override
    protected void initValue() {
        setTitle("产品管理");
        setOtherTitle("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    toReadMode();
                } else {
                    toEditMode();
                }
            }
        });
        loadingDialog = LoadingDialog.createDialog(this);

        fragments = new ArrayList<BaseListRefreshFragment>();
        // The order of these four adds fixes tab indices 0 to 3; the fragment type decides which
        // branch the instanceof dispatches below take.
        fragments.add(new ProductTourManagerFragment("-1", null, pro_status));
        fragments.add(new ProductTourManagerFragment("1", null, pro_status));
        fragments.add(new ProductTourManagerFragment(null, "-16", pro_status));
        fragments.add(new ProductCruiseManagerFragment(pro_status));

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // rebuild a list and drop its adapter.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and tab clicks (through setCurrentItem) arrive here, so tab styling
                // and the edit-mode reset happen in one place.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setText(TAB_NAMES[i]);
            tabViews[i].setOnClickListener(this);
        }
        searchTxt.setOnClickListener(this);
        select_all_img.setOnClickListener(this);
        selectAllTxt.setOnClickListener(this);
        operDownTxt.setOnClickListener(this);
        select_linear.setVisibility(View.GONE);
        setOperLinearState(false);
        // The listener was attached after the adapter, so the first page gets its tab styling only
        // from this call; position equals currentTab, so edit mode is not touched.
        selectTab(0);
    }

    @Override
    protected void recycle() {
        // Resets the static flag so nothing outside this instance still sees select mode after it
        // is gone.
        isEdit = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tab click only moves the pager; styling follows through onPageSelected.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].getId() == id) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
        if (id == R.id.txt_search_product) {
            Intent intent = new Intent(this, SearchProductActivity.class);
            // SearchProductActivity's modes 1-4 are these tabs in the same order.
            intent.putExtra("mode", currentTab + 1);
            intent.putExtra("pro_status", pro_status);
            startActivity(intent);
        } else if (id == R.id.select_all_img || id == R.id.select_all_txt) {
            // Toggles; selectAll does nothing outside select mode or before the list has an
            // adapter.
            selectAll(!allSelected);
        } else if (id == R.id.txt_oper_down) {
            // operEnabled holds the value of the last setOperLinearState call.
            if (operEnabled) {
                confirmTakeDown();
            } else {
                GeneralUtil.toastShowCenter(this, "请选择产品");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one change causes one reload.
        if (is_refresh_ptoduct) {
            is_refresh_ptoduct = false;
            refreshCurrent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns RESULT_OK triggers a reload; requestCode is not checked.
        if (resultCode == RESULT_OK) {
            refreshCurrent();
        }
    }

    /**
     * Enables or disables the batch operation of the bottom bar; the lists call it whenever the
     * selection changes (enabled while at least one product is selected).
     */
    public void setOperLinearState(boolean enable) {
        operEnabled = enable;
        // Guards calls that arrive before initView has found the view.
        if (operDownTxt != null) {
            operDownTxt.setEnabled(enable);
            operDownTxt.setTextColor(getResources().getColor(enable ? R.color.white : R.color.gray_word2));
            operDownTxt.setBackgroundColor(getResources().getColor(enable ? R.color.blue : R.color.gray_line));
        }
        // When the selection empties, e.g. the last row is unticked, the select-all icon is reset
        // to unchecked as well.
        if (!enable && allSelected) {
            allSelected = false;
            select_all_img.setImageResource(R.drawable.img_uncheck_blue);
        }
    }

    private void selectTab(int position) {
        // Must run before currentTab changes, so current() still returns the tab being left and
        // its rows get unselected.
        if (isEdit && position != currentTab) {
            toReadMode();
        }
        currentTab = position;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
            tabViews[i].setTextColor(getResources().getColor(i == position ? R.color.blue : R.color.black_word));
        }
    }

    private BaseListRefreshFragment current() {
        return fragments.get(currentTab);
    }

    private void refreshCurrent() {
        BaseListRefreshFragment f = current();
        // A null adapter means the list has not loaded yet, so there is nothing to refresh.
        if (f.mAdapter != null) {
            f.onRefreshing();
        }
    }

    private void toEditMode() {
        BaseListRefreshFragment f = current();
        // Refuses select mode for an empty or unloaded list and shows a toast instead.
        if (f.mAdapter == null || f.mAdapter.getCount() == 0) {
            GeneralUtil.toastShowCenter(this, "暂无可编辑的产品");
            return;
        }
        isEdit = true;
        otherTxt.setText("完成");
        select_linear.setVisibility(View.VISIBLE);
        allSelected = false;
        select_all_img.setImageResource(R.drawable.img_uncheck_blue);
        setOperLinearState(false);
        if (f instanceof ProductTourManagerFragment) {
            ((ProductTourManagerFragment) f).toEditMode();
        } else if (f instanceof ProductCruiseManagerFragment) {
            ((ProductCruiseManagerFragment) f).toEditMode();
        }
    }

    private void toReadMode() {
        isEdit = false;
        otherTxt.setText("编辑");
        select_linear.setVisibility(View.GONE);
        // Also clears allSelected and resets its icon.
        setOperLinearState(false);
        BaseListRefreshFragment f = current();
        // The bar and title are reset even when the list has no adapter.
        if (f.mAdapter == null) {
            return;
        }
        if (f instanceof ProductTourManagerFragment) {
            ((ProductTourManagerFragment) f).selectAll(false);
            ((ProductTourManagerFragment) f).toReadMode();
        } else if (f instanceof ProductCruiseManagerFragment) {
            ((ProductCruiseManagerFragment) f).selectAll(false);
            ((ProductCruiseManagerFragment) f).toReadMode();
        }
    }

    private void selectAll(boolean select) {
        BaseListRefreshFragment f = current();
        if (!isEdit || f.mAdapter == null) {
            return;
        }
        // Stays empty if the fragment is neither known type, which leaves the operation disabled.
        String ids = "";
        if (f instanceof ProductTourManagerFragment) {
            ((ProductTourManagerFragment) f).selectAll(select);
            ids = ((ProductTourManagerFragment) f).getSelectIds();
        } else if (f instanceof ProductCruiseManagerFragment) {
            ((ProductCruiseManagerFragment) f).selectAll(select);
            ids = ((ProductCruiseManagerFragment) f).getSelectIds();
        }
        // Select-all counts as on only if something was actually selected: on a list with no
        // selectable rows, the bar stays disabled and the icon unchecked.
        boolean any = GeneralUtil.strNotNull(ids);
        setOperLinearState(any);
        allSelected = select && any;
        select_all_img.setImageResource(allSelected ? R.drawable.img_blue_selected : R.drawable.img_uncheck_blue);
    }

    private void confirmTakeDown() {
        final BaseDialog dialog = new BaseDialog(this, null);
        dialog.setOnConfirmAct(new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                dialog.dismiss();
                takeDownSelected();
            }
        });
        dialog.setTitle("温馨提示");
        dialog.setCannelTxt("让我再想想");
        dialog.setContentText("下架后所选产品将不在您的管家店铺中显示，您确定继续提交吗？");
        dialog.show();
    }

    /**
     * Takes every selected product of the current tab off the shelf, one request per product
     * (the same request as a card's 下架), then leaves select mode and reloads the list.
     */
    private void takeDownSelected() {
        final BaseListRefreshFragment f = current();
        if (!(f.mAdapter instanceof BaseMultipleAdapter)) {
            return;
        }
        // Selection is read straight from the adapter's JSON rows: a row counts when both its
        // "edit" and "select" flags are true.
        JSONArray rows = ((BaseMultipleAdapter) f.mAdapter).getDataList();
        final List<JSONObject> selected = new ArrayList<JSONObject>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && row.optBoolean("edit") && row.optBoolean("select")) {
                selected.add(row);
            }
        }
        if (selected.isEmpty()) {
            GeneralUtil.toastShowCenter(this, "请选择产品");
            return;
        }
        loadingDialog.setMessage("正在下架...");
        loadingDialog.show();
        // One-element arrays act as mutable counters shared by all the anonymous callbacks; left
        // starts at the request count, and each reply decrements it once.
        final int[] left = {selected.size()};
        final int[] failed = {0};
        final String[] lastMsg = {null};
        for (JSONObject row : selected) {
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("product_id", row.optString("product_id"));
            map.put("assistant_id", UserInfoCache.getUserBaseInfo(this, "id"));
            map.put("status", "2");
            // The category comes from route_type; cruise rows that lack one are sent with "-5".
            String catId = row.optString("route_type");
            if (!GeneralUtil.strNotNull(catId) && f instanceof ProductCruiseManagerFragment) {
                catId = "-5";
            }
            map.put("cat_id", catId);
            NetHelper.bindLifecycel(this)
                    .post("https://api.app.example/travel/api/set_assistant_price/assistant_status")
                    .setParameters(map)
                    .resultString(new StringCallback() {
                        @Override
                        public void onSucceed(String result) {
                            try {
                                JSONObject data = new JSONObject(result);
                                // Any reply whose flag is not 1 counts as a failure; the message
                                // of the last failing reply is kept for the toast.
                                if (1 != data.optInt("flag")) {
                                    failed[0]++;
                                    lastMsg[0] = data.optString("msg");
                                }
                            } catch (Exception e) {
                                failed[0]++;
                            }
                            done();
                        }

                        @Override
                        public void onError(int errorType, String error) {
                            failed[0]++;
                            done();
                        }

                        private void done() {
                            left[0]--;
                            // Only the final reply continues: with three selected rows, the first
                            // two replies return here and the third closes the dialog.
                            if (left[0] > 0) {
                                return;
                            }
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // The toast shows success only if every request succeeded; otherwise
                            // it shows the last server message, or a generic failure text if there
                            // is none.
                            if (failed[0] == 0) {
                                GeneralUtil.toastShowCenter(ProductManagerAct.this, "下架成功！");
                            } else if (GeneralUtil.strNotNull(lastMsg[0])) {
                                GeneralUtil.toastShowCenter(ProductManagerAct.this, lastMsg[0]);
                            } else {
                                GeneralUtil.toastShowCenter(ProductManagerAct.this, "下架失败！");
                            }
                            toReadMode();
                            // Reloads the fragment the take-down was started from, which was
                            // captured before the requests went out.
                            f.onRefreshing();
                        }
                    });
        }
    }
}
