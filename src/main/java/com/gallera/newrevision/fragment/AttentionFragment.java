/*
 * Shows the followed-supplier list through the shared refreshing list base. getParams builds each
 * page request, getJSONArray turns the reply into rows for AttentionAdapter, and listItemClick
 * either opens a supplier or toggles its pick. The host activity switches modes with setToEditMode
 * and setToReadMode. Picks live as a "select" flag on each row object, which getSelectIds reads
 * when the unfollow button calls cancelAttention. isSelectAll and the select-all icon are kept in
 * step by hand wherever either changes.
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
import com.gallera.newrevision.activity.AttentionActivity;
import com.gallera.newrevision.adapter.AttentionAdapter;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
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
 * The suppliers I follow (关注), paged with pull-to-refresh; a short last page gets a
 * {"finish":true} end row. A supplier opens its shop; in edit mode picked suppliers are unfollowed
 * together.
 */
public class AttentionFragment extends BaseListRefreshFragment {

    /**
     * Bottom bar with select-all and the unfollow button; visible only in edit mode.
     */
    private LinearLayout dellinear, select_all_linear;
    private TextView delBtn;
    private ImageView select_all_img;
    private boolean isSelectAll = false;
    /**
     * Remembers that this fragment switched load-more off for an end row, so it switches load-more
     * back on only after having done so itself.
     */
    private boolean hasChangeFooter = false;
    private LoadingDialog dialog;
    /**
     * Created in getLayoutId and reused for every page request, so getParams relies on getLayoutId
     * having run first; each call overwrites the same keys.
     */
    private Map<String, String> map;

    @Override
    public int getLayoutId() {
        PAGE_SIZE = 10;
        map = new ArrayMap<String, String>();
        return R.layout.fragment_footer_saler_layout;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        dellinear = (LinearLayout) root.findViewById(R.id.del_all_linear);
        select_all_linear = (LinearLayout) root.findViewById(R.id.select_all_linear);
        select_all_img = (ImageView) root.findViewById(R.id.select_all_img);
        delBtn = (TextView) root.findViewById(R.id.delTxt);
        delBtn.setText("取消关注");
        dialog = LoadingDialog.createDialog(getActivity());

        mListView.setDividerHeight(1);
        mListView.setDivider(new ColorDrawable(Color.WHITE));
        setRefreshing(false);
        setNoDataWarn(R.drawable.no_data_img, "暂时没有关注的供应商", "重新加载");

        select_all_linear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and passing it to the adapter marks or clears every row; a
                // later single unpick resets the flag in listItemClick.
                isSelectAll = !isSelectAll;
                ((AttentionAdapter) mAdapter).setSelectAll(isSelectAll);
                select_all_img.setImageResource(isSelectAll ? R.drawable.time_select : R.drawable.time_normal);
            }
        });
        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String ids = ((AttentionAdapter) mAdapter).getSelectIds();
                // An empty id string means nothing is picked, so no request is sent.
                if (ids.length() > 0) {
                    cancelAttention(ids);
                } else {
                    GeneralUtil.toastShowCenter(getActivity(), "请选择要取消关注的供应商");
                }
            }
        });
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new AttentionAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://www.supplier-service.example/api/assistant_follow/get_follow_list";
    }

    @Override
    public Object getParams(int page, int pageSize) {
        // The pageSize argument is ignored; PAGE_SIZE (10) is always sent.
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("page_size", PAGE_SIZE + "");
        map.put("page", page + "");
        return map;
    }

    @Override
    protected JSONArray getJSONArray(String result) throws JSONException {
        JSONArray arr = new JSONArray();
        if (result == null) {
            return arr;
        }
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            // A reply with no data object or no list is treated as an empty page.
            arr = data == null ? null : data.optJSONArray("list");
            if (arr == null) {
                arr = new JSONArray();
            }
            // Example with PAGE_SIZE 10: a page of 4 rows turns load-more off and appends the end
            // row, giving 5 rows. A full page of 10 adds nothing and turns load-more back on if
            // this code had turned it off. An empty page gets the end row only when the adapter
            // already holds rows, so an empty first load stays empty.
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
        // The end row ignores taps.
        if (o.optBoolean("finish")) {
            return;
        }
        // Rows carrying the edit flag toggle their own pick instead of opening the shop.
        if (o.optBoolean("edit")) {
            boolean select = !o.optBoolean("select");
            // Unpicking any row means not everything is picked, so select-all is cleared along
            // with its icon.
            if (!select) {
                isSelectAll = false;
                select_all_img.setImageResource(R.drawable.time_normal);
            }
            // Only the tapped row's icon is redrawn here. The new state is written to the row
            // object below, so the adapter shows it on the next redraw and getSelectIds sees it.
            ImageView selectImg = (ImageView) view.findViewById(R.id.select_img);
            if (selectImg != null) {
                selectImg.setImageResource(select ? R.drawable.time_select : R.drawable.time_normal);
            }
            try {
                o.put("select", select);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(getActivity(), V22SupplierShopListActivity.class);
            intent.putExtra("supplierCompany", o.optString("name"));
            intent.putExtra("supplierId", o.optString("supplier_id"));
            startActivity(intent);
        }
    }

    /**
     * Unfollows the picked suppliers (ids joined by commas); on success their rows go and the
     * screen returns to read mode.
     */
    private void cancelAttention(final String ids) {
        // Without a network the request is skipped before the loading dialog is shown.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            GeneralUtil.toastShowCenter(getActivity(), "连接失败，请检查你的网络后重试");
            return;
        }
        dialog.setMessage("正在保存...");
        dialog.show();
        NetHelper.bindLifecycel(this)
                .post("https://www.supplier-service.example/api/assistant_follow/cancel_follow")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("ids", ids);
                    }
                }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                dialog.dismiss();
                try {
                    JSONObject robj = new JSONObject(result);
                    // Only status "1" counts as success; otherwise the server's msg is shown and
                    // the list is left unchanged.
                    if ("1".equals(robj.optString("status"))) {
                        AttentionAdapter adapter = (AttentionAdapter) mAdapter;
                        adapter.deleteData(ids);
                        // When hosted by AttentionActivity, resets the host's right-hand button to
                        // the edit label, matching the return to read mode below.
                        if (getActivity() instanceof AttentionActivity) {
                            ((AttentionActivity) getActivity()).setRightTxtAndListener("编辑");
                        }
                        setToReadMode();
                        // Example: 10 rows with 3 removed leaves 7, which is at most PAGE_SIZE, so
                        // onRefreshing runs; 15 rows with 2 removed leaves 13 and no refresh
                        // happens.
                        if (adapter.getCount() <= PAGE_SIZE) {
                            onRefreshing();
                        }
                        GeneralUtil.toastShowCenter(getActivity(), "取消关注成功！");
                    } else {
                        GeneralUtil.toastShowCenter(getActivity(), robj.optString("msg"));
                    }
                } catch (JSONException e) {
                    // An unparsable reply is only logged; the dialog is already closed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String error) {
                // Any transport error closes the dialog; the picks and edit mode stay as they
                // were.
                dialog.dismiss();
                GeneralUtil.toastShowCenter(getActivity(), "取消关注失败！");
            }
        });
    }

    /**
     * Clears edit mode and all picks in the adapter and hides the bottom bar; used after a
     * successful unfollow and also by the host.
     */
    public void setToReadMode() {
        AttentionAdapter adapter = (AttentionAdapter) mAdapter;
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
        AttentionAdapter adapter = (AttentionAdapter) mAdapter;
        // An empty list cannot enter edit mode; the host gets false and the bar stays hidden.
        if (adapter.getCount() == 0) {
            return false;
        }
        adapter.setEditMode(true);
        dellinear.setVisibility(View.VISIBLE);
        return true;
    }
}
