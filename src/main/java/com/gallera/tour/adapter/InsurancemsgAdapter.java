/*
 * Lists insurance options from the InsurancemsgBean items held by SetBaseAdapter, showing each
 * option's name, per-person price and details. The row at selectIndex shows a checked image and
 * every other row shows an unchecked one. Tapping a row's image reads that row's position from the
 * image's tag and stores it as the new selection. It then reports the position through the
 * ChooseInsurance callback and redraws, which clears the old check. setChooseInsurance must be
 * called before any tap, because the click handler calls the callback directly.
 */
package com.gallera.tour.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.tour.activity.calendar_activity.InsurancemsgBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.widget.CusFntTextView;

/**
 * 选择保险详情的 adapter
 */
public class InsurancemsgAdapter extends SetBaseAdapter<InsurancemsgBean> {
    private int selectIndex = 0; // 被选中的 item 索引
    private ChooseInsurance chooseInsurance;

    /**
     * The caller picks the row that starts out checked, and this replaces the field's default of
     * 0.
     */
    public InsurancemsgAdapter(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InsurancemsgBean bean = getItem(position);
        ViewHolder holderView = null;

        if (convertView == null) {
            holderView = new ViewHolder();
            convertView = View.inflate(WeiLvApplication.getApplication(), R.layout.item_insurancemsg, null);
            holderView.tv_tourline_name = (CusFntTextView) convertView
                    .findViewById(R.id.tv_tourline_name);
            holderView.tv_tourline_include = (CusFntTextView) convertView
                    .findViewById(R.id.tv_tourline_include);
            holderView.tv_tourline_details = (CusFntTextView) convertView
                    .findViewById(R.id.tv_tourline_details);
            holderView.rb_tourlines = (ImageView) convertView.findViewById(R.id.rb_tourlines);
            convertView.setTag(holderView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }

        holderView.tv_tourline_name.setText(bean.getName());
        // The price is a fullwidth yen sign, then sel_money, then "/人", so "120" shows as
        // "￥120/人". concat throws if getSel_money returns null.
        holderView.tv_tourline_include.setText("\uffe5".concat(bean.getSel_money()).concat("/人"));
        holderView.tv_tourline_details.setText(bean.getDetailname());
        if (selectIndex == position) {
            holderView.rb_tourlines.setImageResource(R.drawable.choose_insurce_check);
        } else {
            holderView.rb_tourlines.setImageResource(R.drawable.choose_insurce_nocheck);
        }

        // The listener does not capture position, so it reads the row index from this tag instead.
        // The tag is rewritten on every bind, so a recycled view reports its current row and not
        // an earlier one.
        holderView.rb_tourlines.setTag(Integer.valueOf(position));
        holderView.rb_tourlines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectIndex = (Integer) view.getTag();
                chooseInsurance.isChooseInsurance(selectIndex);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public void setChooseInsurance(ChooseInsurance chooseInsurance) {
        this.chooseInsurance = chooseInsurance;
    }

    /**
     * Caches the four child views once per inflated row, so later binds skip findViewById.
     */
    private class ViewHolder {
        private TextView tv_tourline_name;
        private TextView tv_tourline_include;
        private TextView tv_tourline_details;
        private ImageView rb_tourlines;
    }

    public interface ChooseInsurance {
        void isChooseInsurance(int position);
    }

}
