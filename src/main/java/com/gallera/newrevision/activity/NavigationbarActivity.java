/*
 * Shows the assistant's channels as a grid of names. initView builds the grid and its adapter over
 * the shared channels list. initValue sets the title and the "完成" action, then starts
 * loadChannels. A reply with flag 1 refills channels and refreshes the grid and the empty-list
 * note. Any other flag, unparsable JSON or a request error goes through showWarn. The reply
 * callbacks use adapter and warnTxt, so initView must have run before a reply can arrive.
 */
package com.gallera.newrevision.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.newrevision.bean.ColumnItem;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel overview (频道) opened from the "+" of the product tab strip: shows every channel the
 * assistant has, from the same tag list the product tab loads. "完成" closes it and makes the product
 * tab reload its channels.
 */
public class NavigationbarActivity extends BaseActivity {

    private GridView channelGrid;
    private TextView warnTxt;
    /**
     * Written only by loadChannels and read directly by ChannelAdapter, so each change must be
     * followed by notifyDataSetChanged.
     */
    private final List<ColumnItem> channels = new ArrayList<ColumnItem>();
    private ChannelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up its views in this layout.
        setContentView(R.layout.act_navigationbar);
    }

    @Override
    protected void initView() {
        channelGrid = (GridView) findViewById(R.id.channel_grid);
        warnTxt = (TextView) findViewById(R.id.channel_warn);
        adapter = new ChannelAdapter();
        channelGrid.setAdapter(adapter);
    }

    @Override
    protected void initValue() {
        setTitle("频道管理");
        setOtherTitle("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static flag on the product tab's fragment; it is set on every tap of "完成",
                // whether or not anything changed here.
                NewProductHomeFragment.is_refresh = true;
                finish();
            }
        });
        loadChannels();
    }

    private void loadChannels() {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        // The request is made with the id from the cached user info.
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(this, "id"));
        map.put("show_dzy", "show");
        NetHelper.bindLifecycel(this).post("http://api.example/app/assistant_tag/find_tag_new")
                .setParameters(map).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only flag 1 replaces the list; any other flag keeps the previous channels on
                    // screen and shows the warning.
                    if (1 == obj.optInt("flag")) {
                        // Cleared before refilling so that a repeated load does not duplicate
                        // cells.
                        channels.clear();
                        JSONArray arr = obj.optJSONArray("data");
                        // A missing or non-array "data" leaves the list empty, so a flag-1 reply
                        // without data shows "暂无频道".
                        for (int i = 0; arr != null && i < arr.length(); i++) {
                            // An element that is not an object throws JSONException, which leaves
                            // the loop and takes the warning path below.
                            JSONObject o = arr.getJSONObject(i);
                            ColumnItem item = new ColumnItem();
                            // optString gives "" for an absent key, so every field of the item is
                            // non-null.
                            item.setTag_id(o.optString("tag_id"));
                            item.setTag_name(o.optString("tag_name"));
                            item.setProduct_type(o.optString("product_type"));
                            item.setTag_type(o.optString("tag_type"));
                            item.setNew_page(o.optString("new_page"));
                            channels.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        // The text is set again on each success because showWarn may have replaced
                        // it with an error message earlier.
                        warnTxt.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
                        warnTxt.setText("暂无频道");
                    } else {
                        showWarn("获取标签失败,请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showWarn("获取标签失败,请重试");
                }
            }

            @Override
            public void onError(int errorType, String error) {
                // Error type -3 gets the check-your-network message; every other type gets the
                // server message.
                showWarn(errorType == -3 ? "网络君已失联，请检查您的网络~" : "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    /**
     * Shows the message both in the warning text, which stays on screen, and as a centred toast.
     */
    private void showWarn(String msg) {
        warnTxt.setVisibility(View.VISIBLE);
        warnTxt.setText(msg);
        GeneralUtil.toastShowCenter(this, msg);
    }

    @Override
    protected void recycle() {
    }

    /** One cell per channel, showing its name. */
    private class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused as they are; with no holder, the name view is looked
                // up on every call.
                convertView = View.inflate(NavigationbarActivity.this, R.layout.item_tour_filter_grid, null);
            }
            TextView nameTxt = (TextView) convertView.findViewById(R.id.grid_item_txt);
            nameTxt.setText(channels.get(position).getTag_name());
            return convertView;
        }
    }
}
