/*
 * Bottom popup that lists strings under a title, with a confirm button, and lets the caller read
 * back the tapped row. The window and its adapter share the outer selectIndex. Row taps and data
 * changes write it, the adapter reads it to draw the selected icon, and getSelectValue uses it to
 * pick the result. show dims the activity and wires the confirm button. The dismiss listener
 * brings back full opacity however the window is closed.
 */
package com.gallera.weilv.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectTextWindow {
    private PopupWindow selectWindow;
    private TextView titleTxt;
    private ListView listView;
    private TextBaseAdpter textAdapter;
    private List<String> dataList = new ArrayList<>();
    private BaseActivity act;
    private int selectIndex;
    private String title;
    private TextView confirmBtn;

    public SelectTextWindow(BaseActivity act, String title, List<String> dataList) {
        this.act = act;
        this.title = title;
        this.dataList = dataList;
        onCreate();
    }

    private void onCreate() {
        View popview = LayoutInflater.from(act).inflate(R.layout.window_select_list, null);
        titleTxt = (TextView) popview.findViewById(R.id.title_txt);
        listView = (ListView) popview.findViewById(R.id.listview);
        titleTxt.setText(title);
        confirmBtn = (TextView) popview.findViewById(R.id.confirmBtn);
        int scW = BaseActivity.scW;
        // The height comes from the row count: dataList.size() * 50 + 90 is passed to
        // GeneralUtil.dip2px and 2 is added, so three rows pass 240. A null list fails here.
        int height = GeneralUtil.dip2px(act, dataList.size() * 50 + 90) + 2;
        selectWindow = new PopupWindow(popview, scW, height);
        selectWindow.setFocusable(true);
        selectWindow.setTouchable(true);
        selectWindow.setOutsideTouchable(true);
        // The background is fully transparent, so only the inflated layout shows over the dimmed
        // activity.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        selectWindow.setBackgroundDrawable(cd);
        // The activity is dimmed by show, not here, so nothing is dimmed before the window shows.
        selectWindow.setAnimationStyle(R.style.MenuBottom);
        selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = act.getWindow().getAttributes();
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
        // The adapter is created only after selectWindow exists, because its setData resizes that
        // window.
        textAdapter = new TextBaseAdpter(act);
        textAdapter.setData(dataList);
        listView.setAdapter(textAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setSelectIndex updates the shared index and redraws only when the row changes.
                // The next line writes the same value again.
                textAdapter.setSelectIndex(position);
                selectIndex = position;
            }
        });
    }

    public void show(View.OnClickListener resultClick) {
        // Dimming happens only when the window goes from hidden to shown. The confirm listener,
        // however, is replaced on every call, even while the window is already up.
        if (!selectWindow.isShowing()) {
            LayoutParams lp = act.getWindow().getAttributes();
            lp.alpha = 0.4f;
            act.getWindow().setAttributes(lp);
            selectWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        confirmBtn.setOnClickListener(resultClick);
    }

    public void dismiss() {
        selectWindow.dismiss();
    }


    public void setDataList(List<String> dataList) {
        // setData below also resets the index, so any earlier choice is dropped when the list
        // changes.
        selectIndex = 0;
        textAdapter.setData(dataList);
    }

    /**
     * If there has been no tap since the last data change, the index is 0 and the first entry is
     * returned. An empty list makes getItem throw.
     */
    public String getSelectValue() {
        return textAdapter.getItem(selectIndex).toString();
    }

    /**
     * The adapter has no index of its own; selectIndex here is the enclosing window's field.
     */
    class TextBaseAdpter extends BaseAdapter {
        private List<String> datalist;
        private Context context;
        private Holder holder;

        public TextBaseAdpter(Context context) {
            this.context = context;
        }

        public void setSelectIndex(int position) {
            if (selectIndex != position) {
                selectIndex = position;
                this.notifyDataSetChanged();
            }
        }

        public void setData(List<String> dataList) {
            datalist = dataList;
            selectIndex = 0;
            this.notifyDataSetChanged();
            // Keeps the popup height in line with the new row count, using the same formula as
            // onCreate.
            selectWindow.setHeight(GeneralUtil.dip2px(act, datalist.size() * 50 + 90) + 2);
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            holder = new Holder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_text_left_right, null);
                holder.leftTextView = (TextView) convertView.findViewById(R.id.text_left);
                holder.rightImg = (ImageView) convertView.findViewById(R.id.img_right);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();

            }
            holder.leftTextView.setText(datalist.get(position));
            // Only the row equal to the shared index gets the blue selected icon and every other
            // row gets the gray one. This also resets rows recycled from another position.
            if (position == selectIndex) {
                holder.rightImg.setImageResource(R.drawable.img_blue_selected);
            } else {
                holder.rightImg.setImageResource(R.drawable.img_gray_unselect);
            }
            return convertView;
        }

        class Holder {
            public TextView leftTextView;
            public ImageView rightImg;
        }
    }


}
