/*
 * Lists favourite products through the shared refreshing list base. getParams builds each page
 * request with the assistant and branch ids, getJSONArray turns the reply into rows for
 * CollectAdapter, and listItemClick opens a cruise or tour detail or, in edit mode, toggles a
 * row's pick. The host activity switches modes with setToEditMode and setToReadMode. Picks are
 * stored as a "select" flag on the row objects, and cancelCollect sends the adapter's picked ids
 * and then removes those rows. onResume checks the static is_refresh flag, so any screen can
 * request one reload.
 */
package com.gallera.newrevision.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.newrevision.activity.CollectActvity;
import com.gallera.newrevision.adapter.CollectAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My favourite products (收藏), paged with pull-to-refresh. A short last page gets a
 * {"finish":true} end row. In edit mode rows are picked with their check mark (or all at once) and
 * removed from the favourites together. Product screens set is_refresh after a purchase so the
 * list reloads when it shows again.
 */
public class CollectFragment extends BaseListRefreshFragment {

    /** Set by other screens to make the list reload on its next resume. */
    public static boolean is_refresh = false;

    /**
     * Bottom bar holding select-all and the remove button; shown only while editing.
     */
    private LinearLayout dellinear, select_all_linear;
    private TextView delBtn;
    private ImageView select_all_img;
    /**
     * Mirrors the select-all icon; cleared whenever a single row is unpicked or the screen leaves
     * edit mode.
     */
    private boolean isSelectAll = false;
    /**
     * True only while this fragment has load-more turned off for an end row, so only that case
     * turns load-more back on.
     */
    private boolean hasChangeFooter = false;
    private LoadingDialog dialog;
    /**
     * Made in getLayoutId and refilled on every request, so getParams needs getLayoutId to have
     * run first.
     */
    private Map<String, String> map;

    @Override
    public int getLayoutId() {
        PAGE_SIZE = 10;
        map = new ArrayMap<String, String>();
        return R.layout.fragment_footer_product_layout;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        dellinear = (LinearLayout) root.findViewById(R.id.del_all_linear);
        select_all_linear = (LinearLayout) root.findViewById(R.id.select_all_linear);
        select_all_img = (ImageView) root.findViewById(R.id.select_all_img);
        delBtn = (TextView) root.findViewById(R.id.delTxt);
        delBtn.setText("取消收藏");
        dialog = LoadingDialog.createDialog(getActivity());

        mListView.setDividerHeight(1);
        mListView.setDivider(new ColorDrawable(Color.WHITE));
        setRefreshing(false);
        setNoDataWarn(R.drawable.no_data_img, "暂时没有收藏 去看看产品吧", "重新加载");

        select_all_linear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectAll = !isSelectAll;
                ((CollectAdapter) mAdapter).setSelectAll(isSelectAll);
                select_all_img.setImageResource(isSelectAll ? R.drawable.time_select : R.drawable.time_normal);
            }
        });
        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectIds returns a JSONArray here; an empty array means nothing is picked
                // and nothing is sent.
                JSONArray ids = ((CollectAdapter) mAdapter).getSelectIds();
                if (ids.length() > 0) {
                    cancelCollect(ids);
                } else {
                    GeneralUtil.toastShowCenter(getActivity(), "请选择要取消收藏的产品");
                }
            }
        });
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new CollectAdapter(getActivity(), this);
    }

    @Override
    public String getUrl() {
        return "https://www.travel-service.example/api/collect/get_collect_list";
    }

    @Override
    public Object getParams(int page, int pageSize) {
        // The pageSize argument is not used; PAGE_SIZE (10) goes into page_size.
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("branch_id", UserUtils.getSellerId());
        map.put("page_size", PAGE_SIZE + "");
        map.put("page", page + "");
        return map;
    }

    @Override
    protected JSONArray getJSONArray(String result) throws JSONException {
        JSONArray arr = new JSONArray();
        // A null reply is an empty page.
        if (result == null) {
            return arr;
        }
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            // A missing data object or list is read as an empty page, which the check below treats
            // as the last page when rows are already shown.
            arr = data == null ? null : data.optJSONArray("list");
            if (arr == null) {
                arr = new JSONArray();
            }
            // A short page ends the list: an end row is added and load-more is switched off until
            // a full page comes again.
            if ((mAdapter.getCount() > 0 || arr.length() > 0) && arr.length() < PAGE_SIZE) {
                setLoadMore(false);
                JSONObject fobj = new JSONObject();
                fobj.put("finish", true);
                arr.put(fobj);
                hasChangeFooter = true;
            } else if (hasChangeFooter) {
                setLoadMore(true);
                hasChangeFooter = false;
            }
        } catch (JSONException e) {
            // If the reply is not JSON, the empty array made above is returned.
            e.printStackTrace();
        }
        return arr;
    }

    @Override
    protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = mAdapter.getItem(position);
        if (!(item instanceof JSONObject)) {
            return;
        }
        JSONObject o = (JSONObject) item;
        // The end row is not a product, so taps on it do nothing.
        if (o.optBoolean("finish")) {
            return;
        }
        // In edit mode a tap toggles the row's pick instead of opening a detail.
        if (o.optBoolean("edit")) {
            boolean select = !o.optBoolean("select");
            // Any unpick clears select-all and its icon, since not every row is picked any more.
            if (!select) {
                isSelectAll = false;
                select_all_img.setImageResource(R.drawable.time_normal);
            }
            ImageView selectImg = (ImageView) view.findViewById(R.id.select_img);
            if (selectImg != null) {
                selectImg.setImageResource(select ? R.drawable.time_select : R.drawable.time_normal);
            }
            try {
                // Storing the flag in the row object is what getSelectIds reads and what the
                // adapter shows on the next redraw.
                o.put("select", select);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("-5".equals(o.optString("product_category"))) {
            Intent intent = new Intent(getActivity(), CruiseDetailActivity.class);
            intent.putExtra("product_id", o.optString("product_id"));
            intent.putExtra("typeFrom", 0);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
            intent.putExtra("productId", o.optString("product_id"));
            intent.putExtra("productRoute", o.optString("product_category"));
            intent.putExtra("tourState", 0);
            intent.putExtra("sellState", o.optString("is_purchased"));
            intent.putExtra("activityName", "CollectCard");
            startActivity(intent);
        }
    }

    /**
     * Removes the picked products from the favourites; on success the rows go, the screen returns
     * to read mode and a short list reloads.
     */
    private void cancelCollect(final JSONArray ids) {
        // Without a network, shows a toast and returns before the dialog appears.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            GeneralUtil.toastShowCenter(getActivity(), "连接失败，请检查你的网络后重试");
            return;
        }
        dialog.setMessage("正在保存...");
        dialog.show();
        NetHelper.bindLifecycel(this)
                .post("https://www.travel-service.example/api/collect/del_collect")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        // The ids go out as the array's JSON text, not as a comma-separated list.
                        parameters.put("ids", ids.toString());
                    }
                }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                dialog.dismiss();
                try {
                    JSONObject robj = new JSONObject(result);
                    // Only status "1" is success; any other reply shows the server's msg and keeps
                    // the rows.
                    if ("1".equals(robj.optString("status"))) {
                        CollectAdapter adapter = (CollectAdapter) mAdapter;
                        // Removes the rows picked in the adapter locally instead of waiting for a
                        // reload.
                        adapter.deleteSelectData();
                        // When hosted by CollectActvity, its right-hand button goes back to the
                        // edit label, matching read mode.
                        if (getActivity() instanceof CollectActvity) {
                            ((CollectActvity) getActivity()).setRightTxtAndListener("编辑");
                        }
                        setToReadMode();
                        isSelectAll = false;
                        // Example: 12 rows with 5 removed leaves 7, at most PAGE_SIZE 10, so
                        // onRefreshing runs; 20 rows with 3 removed leaves 17 and the list stays
                        // as it is.
                        if (adapter.getCount() <= PAGE_SIZE) {
                            onRefreshing();
                        }
                        GeneralUtil.toastShowCenter(getActivity(), "取消收藏成功！");
                    } else {
                        GeneralUtil.toastShowCenter(getActivity(), robj.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; the dialog has already closed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String error) {
                // Any transport error closes the dialog and keeps the picks and edit mode as they
                // were.
                dialog.dismiss();
                GeneralUtil.toastShowCenter(getActivity(), "取消收藏失败！");
            }
        });
    }

    /**
     * Leaves edit mode, clears every pick and hides the bar.
     */
    public void setToReadMode() {
        CollectAdapter adapter = (CollectAdapter) mAdapter;
        adapter.setEditMode(false);
        adapter.setSelectAll(false);
        isSelectAll = false;
        dellinear.setVisibility(View.GONE);
        select_all_img.setImageResource(R.drawable.time_normal);
    }

    /**
     * @return false when the list is empty, so there is nothing to edit
     */
    public boolean setToEditMode() {
        CollectAdapter adapter = (CollectAdapter) mAdapter;
        // With no rows there is nothing to edit; the caller gets false and the bar stays hidden.
        if (adapter.getCount() == 0) {
            return false;
        }
        adapter.setEditMode(true);
        dellinear.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // is_refresh is static, so every instance shares it; clearing it before onRefreshing makes
        // each request cause only one reload.
        if (is_refresh) {
            is_refresh = false;
            onRefreshing();
        }
    }
}
