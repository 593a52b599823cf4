/*
 * Drives the price section of the filter screen: a grid of up to three preset range tags and a
 * two-thumb range slider, both filled from a price_filter object by fillData. dataResource records
 * which control was used last, with 0 meaning none. Tapping a tag resets the slider to the full
 * range, and moving the slider clears the tags, so only one control holds the choice.
 * getSelectValue reports that choice as {param_name, datasource, value}, and setSelectValueObj
 * restores it from the same shape. fillData must run before the selection calls, since they use
 * the adapter and the range it sets up.
 */
package com.gallera.newfilter.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.newfilter.interfaces.OnRangeSeekbarChangeListener;
import com.gallera.newfilter.widget.CrystalRangeSeekbar;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一处理 价格范围的接管类
 */
public class PriceRangeManager {
    private RelativeLayout contentView;
    private Context context;
    private LinearLayout contentLinear;
    private NoScrollGridView priceGridView;
    private CrystalRangeSeekbar seekbar;
    private ImageView loadImg;
    private AnimationDrawable animDraw;
    /**
     * The price_filter object from the last fillData, holding param_name, min, max and range. It
     * is empty until then, so optInt and optString return defaults.
     */
    private JSONObject rObj;
    /**
     * 0 means nothing is chosen, and getSelectValue then returns null.
     */
    private int dataResource = 0;//1标签 2滑条
    /**
     * Slider choice as whole numbers joined by '-'; for example, thumbs at 200.0 and 800.0 give
     * "200-800".
     */
    private String paramValue;
    private TagAdapter tagAdapter;

    public PriceRangeManager(Context context, RelativeLayout cView) {
        rObj = new JSONObject();
        this.context = context;
        contentView = cView;
        findViewByIds();
    }

    private void findViewByIds() {
        loadImg = (ImageView) contentView.findViewById(R.id.loadImg);
        contentLinear = (LinearLayout) contentView.findViewById(R.id.content_linear);
        priceGridView = (NoScrollGridView) contentView.findViewById(R.id.price_gridview);
        // The loading image's background is cast to AnimationDrawable.
        animDraw = (AnimationDrawable) loadImg.getBackground();
        seekbar = (CrystalRangeSeekbar) contentView.findViewById(R.id.range_seek_bar);
        priceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The slider goes back to the full range so it shows no competing choice, and
                // dataResource is set last to mark the tag as the source.
                initSeekBarMinAndMax();
                tagAdapter.selectIndex(position);
                dataResource = 1;
            }
        });
    }

    public void loadData() {

    }

    /**
     * Returns null when nothing was chosen. For a tag, the value is that tag's value field, or
     * null if no tag is flagged any more; for the slider, it is paramValue.
     */
    public JSONObject getSelectValue() {
        JSONObject obj = null;
        if (dataResource != 0) {
            obj = new JSONObject();
            try {
                obj.put("param_name", rObj.optString("param_name"));
                obj.put("datasource", dataResource);
                if (dataResource == 1) {
                    obj.put("value", tagAdapter.getSelectValue());
                } else {
                    obj.put("value", paramValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Only the first three entries of range become tags; for example, five ranges give three tags.
     * The grid is hidden when range is empty. A new adapter replaces the old one, dropping any tag
     * flag, and the slider returns to the full range, while dataResource keeps its value.
     */
    public void fillData(JSONObject obj) {
        rObj = obj;
        JSONArray rangeArr = rObj.optJSONArray("range");
        List<JSONObject> list = new ArrayList<>();
        int size = Math.min(3, rangeArr.length());
        for (int i = 0; i < size; i++) {
            list.add(rangeArr.optJSONObject(i));
        }
        tagAdapter = new TagAdapter(context, list);
        priceGridView.setAdapter(tagAdapter);
        if (rangeArr.length() > 0) {
            priceGridView.setVisibility(View.VISIBLE);
        } else {
            priceGridView.setVisibility(View.GONE);
        }
        seekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                GeneralUtil.LogMsg("wjz", minValue + "  -------------  " + maxValue);
                // Both thumbs are truncated to int before joining, and a slider move clears any
                // tag so the slider becomes the source.
                paramValue = minValue.intValue() + "-" + maxValue.intValue();
                tagAdapter.clearSelect();
                dataResource = 2;
            }
        });
        initSeekBarMinAndMax();
    }

    /**
     * Sets both bounds and both thumbs to rObj's min and max, showing the full range.
     */
    public void initSeekBarMinAndMax() {
        seekbar.setMinValue(rObj.optInt("min"))
                .setMaxValue(rObj.optInt("max"))
                .setMinStartValue(rObj.optInt("min"))
                .setMaxStartValue(rObj.optInt("max"))
                .apply();
    }

    /**
     * Restores a choice in the shape getSelectValue produces; datasource 0 or a missing datasource
     * only resets dataResource and leaves the views as they are. For datasource 2, the value is
     * split on '-', so "200-800" puts the thumbs at 200 and 800 within the min and max bounds.
     */
    public void setSelectValueObj(JSONObject obj) {
        dataResource = obj.optInt("datasource");
        if (dataResource == 1) {
            initSeekBarMinAndMax();
            tagAdapter.selectValue(obj.optString("value"));
        } else if (dataResource == 2) {
            tagAdapter.clearSelect();
            String[] values = obj.optString("value").split("-");
            seekbar.setMinValue(rObj.optInt("min"))
                    .setMaxValue(rObj.optInt("max"))
                    .setMinStartValue(Integer.parseInt(values[0]))
                    .setMaxStartValue(Integer.parseInt(values[1]))
                    .apply();
        }
    }

    /**
     * Grid adapter for the preset ranges. The selection is stored as a "select" flag inside each
     * item's JSON object, so the flag travels with the object.
     */
    class TagAdapter extends BaseAdapter {
        private Context context;
        public List<JSONObject> dataList;

        public TagAdapter(Context context, List<JSONObject> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        /**
         * Flags every item whose value equals the given one and unflags the rest; a value that
         * matches no tag leaves none flagged.
         */
        public void selectValue(String value) {
            try {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).optString("value").equals(value)) {
                        dataList.get(i).put("select", true);
                    } else {
                        dataList.get(i).remove("select");
                    }
                }
                notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call; convertView is not reused.
            View view = View.inflate(context, R.layout.item_price_tag, null);
            TextView txt = (TextView) view.findViewById(R.id.tagTxt);
            JSONObject itemObj = dataList.get(position);
            txt.setText(itemObj.optString("name"));
            if (itemObj.optBoolean("select")) {
                txt.setSelected(true);
            } else {
                txt.setSelected(false);
            }
            return view;
        }

        /**
         * Removes the flag from every item and redraws, so getSelectValue then returns null.
         */
        public void clearSelect() {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).remove("select");
            }
            notifyDataSetChanged();
        }

        /**
         * Flags only the item at position; a position outside the list leaves none flagged.
         */
        public void selectIndex(int position) {
            try {
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        dataList.get(i).put("select", true);
                    } else {
                        dataList.get(i).remove("select");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the value of the first flagged item, or null when none is flagged.
         */
        public String getSelectValue() {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).optBoolean("select")) {
                    return dataList.get(i).optString("value");
                }
            }
            return null;
        }
    }
}
