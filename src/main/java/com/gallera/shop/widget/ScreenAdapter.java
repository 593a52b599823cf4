package com.gallera.shop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for one option column of ShopCustomDialog; each row shows a text and a radio
 * button. The column's mode comes from the selected state of three static views on
 * ShopCustomDialog.Builder: price when pricetype is null or selected, otherwise address or days.
 * Tapping a row or changing its radio stores that row's string in the dialog's matching field, or
 * null for "全部", then redraws. Rows highlight by comparing their string with that stored field.
 */
class ScreenAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<String> list;

    /**
     * The dialog is both read for highlighting and written by the row listeners, so the current
     * choice lives there and not here.
     */
    private ShopCustomDialog dialog;

    public ScreenAdapter(Context context, ShopCustomDialog dialog) {
        this.dialog = dialog;
        this.context = context;
        this.list = new ArrayList<String>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws; passing null makes getCount throw.
     */
    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so tags and listeners are
        // rebuilt for each position.
        View view = inflater.inflate(R.layout.screen_time_adapter, null);
        final TextView timeText = (TextView) view.findViewById(R.id.time_txt);
        final RadioButton timeRadio = (RadioButton) view.findViewById(R.id.time_radio);
        String m = list.get(position);
        // A null pricetype falls to the else branch, so price mode is the default; when neither
        // addresstype nor daystype is selected the row shows plain text with no highlight.
        if (ShopCustomDialog.Builder.pricetype != null && !ShopCustomDialog.Builder.pricetype.isSelected()) {
            if (ShopCustomDialog.Builder.addresstype.isSelected()) {
                // Address entries are shown without the part after the last "_", e.g. "a_b" shows
                // "a", but matching uses the full string; an entry with no "_" gives substring(0,
                // -1) and throws.
                String subMonth = m.substring(0, m.lastIndexOf("_"));
                timeText.setText(subMonth);
                setAddressSelect(timeText, timeRadio, position, m);
            } else if (ShopCustomDialog.Builder.daystype.isSelected()) {
                setDaysSelect(timeText, timeRadio, position, m);
                timeText.setText(m);
            } else {
                timeText.setText(m);
            }
        } else {
            timeText.setText(m);
            setPriceSelect(timeText, timeRadio, position, m);
        }
        // The position is kept in both tags so the listeners can read the row index back with
        // parseInt.
        timeRadio.setTag(position);
        view.setTag(position);
        // "全部" clears the field for the active mode; any other text is stored as is, including an
        // address entry's "_" suffix; redrawing then moves the highlight.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                String time = list.get(index);
                if ("全部".equals(time)) {
                    if (ShopCustomDialog.Builder.pricetype != null &&
                            !ShopCustomDialog.Builder.pricetype.isSelected()) {
                        if (ShopCustomDialog.Builder.daystype.isSelected()) {
                            //筛选天数   天数置空
                            dialog.daysScreen = null;
                        } else if (ShopCustomDialog.Builder.addresstype.isSelected()) {
                            //筛选地址全部
                            dialog.cityScreen=null;
                        }
                    } else {
                        //筛选价格
                        dialog.priceScreen=null;
                    }
                } else {
                    if (ShopCustomDialog.Builder.pricetype != null &&
                            !ShopCustomDialog.Builder.pricetype.isSelected()) {
                        if (ShopCustomDialog.Builder.addresstype.isSelected()) {
                            //筛选地址
                            dialog.cityScreen=time;
                        }else if (ShopCustomDialog.Builder.daystype.isSelected()){
                            //筛选天数
                            dialog.daysScreen=time;
                        }
                    }else{
                        //筛选价格
                        dialog.priceScreen=time;
                    }
                }

                notifyDataSetChanged();
            }
        });
        // Repeats the click logic for radio check changes, so tapping the radio itself records the
        // same choice.
        timeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean check) {
                int index = Integer.parseInt(checkbox.getTag().toString());
                String time = list.get(index);
                if ("全部".equals(time)){
                    if (ShopCustomDialog.Builder.pricetype != null &&
                            !ShopCustomDialog.Builder.pricetype.isSelected()) {
                        if (ShopCustomDialog.Builder.daystype.isSelected()) {
                            //筛选天数   天数置空
                            dialog.daysScreen = null;
                        } else if (ShopCustomDialog.Builder.addresstype.isSelected()) {
                            //筛选地址全部
                            dialog.cityScreen=null;
                        }
                    } else {
                        //筛选价格
                        dialog.priceScreen=null;
                    }
                }else {
                    if (ShopCustomDialog.Builder.pricetype != null &&
                            !ShopCustomDialog.Builder.pricetype.isSelected()) {
                        if (ShopCustomDialog.Builder.addresstype.isSelected()) {
                            //筛选地址
                            dialog.cityScreen=time;
                        }else if (ShopCustomDialog.Builder.daystype.isSelected()){
                            //筛选天数
                            dialog.daysScreen=time;
                        }
                    }else{
                        //筛选价格
                        dialog.priceScreen=time;
                    }
                }

                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Highlights row 0 as the default while no price is stored; otherwise only the row whose full
     * text equals priceScreen turns blue, e.g. with null every row but the first is gray.
     */
    private void setPriceSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
        if (dialog.priceScreen == null && position == 0) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            if (dialog.priceScreen != null && dialog.priceScreen.equals(m)) {
                timeText.setTextColor(context.getResources().getColor(R.color.blue));
                timeRadio.setSelected(true);
            } else {
                timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
                timeRadio.setSelected(false);
            }
        }

    }

    /**
     * Same rule as price: row 0 is the default while daysScreen is null, else only an exact text
     * match is highlighted.
     */
    private void setDaysSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
        if (dialog.daysScreen == null && position == 0) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            if (dialog.daysScreen != null && dialog.daysScreen.equals(m)){
                timeText.setTextColor(context.getResources().getColor(R.color.blue));
                timeRadio.setSelected(true);
            }else {
                timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
                timeRadio.setSelected(false);
            }
        }

    }

    /**
     * Has no first-row default, so while cityScreen is null no address row is highlighted.
     */
    private void setAddressSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
        if (dialog.cityScreen!=null &&
                dialog.cityScreen.equals(m)) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);

        } else{
            timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }
}
