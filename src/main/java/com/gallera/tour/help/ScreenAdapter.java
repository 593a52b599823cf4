/*
 * Backs a single-choice filter list inside CustomDialog: each row shows one option string, and
 * tapping a row or its radio button writes that option into one of the dialog's filter fields.
 * Which field is read and written depends on static toggles held on CustomDialog.Builder. getView,
 * the click listener and the radio listener each test those toggles in sequence and act on the
 * first one that is selected; gotime being null or selected takes precedence over the rest. The
 * chosen value lives on the dialog, not here, so after every change notifyDataSetChanged repaints
 * all rows, and the set*Select helpers compare each raw option against that field to color it blue
 * or gray. Options "全部" and "不限" clear the field to null, and in all modes except the two address
 * modes a null field highlights row 0.
 */
package com.gallera.tour.help;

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

class ScreenAdapter extends BaseAdapter {

    /**
     * Options for the current mode, indexed by row position. It is kept by reference from setData
     * and must stay non-null, because getCount and getItem call it directly.
     */
    private List<String> list;

    private LayoutInflater inflater;

    /**
     * Owning dialog whose public filter fields hold the current choice; rows read them to
     * highlight and the listeners write them.
     */
    private CustomDialog dialog;

    /**
     * Needed only to resolve the blue and gray highlight colors.
     */
    private Context context;

    public ScreenAdapter(Context context, CustomDialog dialog) {
        this.dialog = dialog;
        this.context = context;
        // Starts empty so getCount returns 0 until setData is called.
        list = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     *
     * @param list List<String>
     */
    public void setData(List<String> list) {
        // The caller's list is stored as is, so later changes to it appear on the next redraw. The
        // notify call makes the list view request its rows again.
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
        // The position doubles as the row id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, and the listeners and tags below are attached to
        // that new view every time.
        View view = inflater.inflate(R.layout.screen_time_adapter, null);
        TextView timeTxt = (TextView) view.findViewById(R.id.time_txt);
        RadioButton timeRadio = (RadioButton) view.findViewById(R.id.time_radio);
        String time = list.get(position);

        // Month mode applies when there is no gotime toggle or it is selected. Row 0 shows its
        // text unchanged and other rows get a month suffix: "3" shows as "3月" but stays "3" in the
        // list, so the stored filter and the comparison in setTimeSelect use the bare "3".
        if (CustomDialog.Builder.gotime == null || CustomDialog.Builder.gotime.isSelected()) {//开拓月份
            if (position != 0) {
                timeTxt.setText(time + "月");
            } else {
                timeTxt.setText(time);
            }
            setTimeSelect(timeTxt, timeRadio, position, time);
        } else {
            // Otherwise the first selected toggle in this order picks the mode: grouptype,
            // producttype, cgtype, go_product_type, addresstype, startAddress, xctsSelected.
            // grouptype, producttype, addresstype and xctsSelected are dereferenced without null
            // checks, so they must be set whenever gotime exists and is not selected.
            if (CustomDialog.Builder.grouptype.isSelected()) {
                timeTxt.setText(time);
                setGroupSelect(timeTxt, timeRadio, position, time);

            } else if (CustomDialog.Builder.producttype.isSelected()) {
                timeTxt.setText(time);
                setProductSelect(timeTxt, timeRadio, position, time);

            } else if (CustomDialog.Builder.cgtype != null && CustomDialog.Builder.cgtype.isSelected()) {
                timeTxt.setText(time);
                setcglxSelect(timeTxt, timeRadio, position, time);

            } else if (CustomDialog.Builder.go_product_type != null && CustomDialog.Builder.go_product_type.isSelected()) {
                timeTxt.setText(time);
                setproductlxSelect(timeTxt, timeRadio, position, time);

            } else if (CustomDialog.Builder.addresstype.isSelected()) {
                // Address entries carry a suffix after their last underscore that is hidden from
                // display but kept in the value that is compared and stored; "A_B_7" shows as
                // "A_B". An entry with no underscore makes lastIndexOf return -1, and substring
                // then throws.
                timeTxt.setText(time.substring(0, time.lastIndexOf("_")));
                setAddressSelect(timeTxt, timeRadio, position, time);

            } else if (CustomDialog.Builder.startAddress != null && CustomDialog.Builder.startAddress.isSelected()) {
                timeTxt.setText(time.substring(0, time.lastIndexOf("_")));
                setStartAddressSelect(timeTxt, timeRadio, position, time);
            } else if (CustomDialog.Builder.xctsSelected.isSelected()) {
                // Trip-days mode labels every row but the first with a day suffix; the stored
                // value stays the bare number.
                if (position != 0) {
                    timeTxt.setText(time + "天");
                } else {
                    timeTxt.setText(time);
                }
                setxctsSelect(timeTxt, timeRadio, position, time);
            } else {
                // With no toggle selected the text is shown as is, and no helper runs, so the row
                // keeps the layout's default color and radio state.
                timeTxt.setText(time);
            }
        }
        if (CustomDialog.Builder.gotime == null || CustomDialog.Builder.gotime.isSelected()) {
            if (position != 0) {
                time = time + "月";
                if (time.length() == 1) {
                    time = "0" + time + "月";
                }
            }
        }
        // Both tags hold the position so the shared listeners can look the option up again when
        // they fire.
        timeRadio.setTag(position);
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The raw option is taken from the list, not from the label, so it has no month or
                // day suffix and keeps any underscore suffix.
                int position = Integer.parseInt(v.getTag().toString());
                String time = list.get(position);
                // These two entries mean "no filter" and reset the active field to null, which the
                // helpers then show as row 0 being selected.
                if ("全部".equals(time) || "不限".equals(time)) {
                    if (CustomDialog.Builder.gotime == null || CustomDialog.Builder.gotime.isSelected()) {
                        dialog.timeScreen = null;
                    } else {
                        // Here producttype is tested before grouptype, and startAddress before
                        // addresstype.
                        if (CustomDialog.Builder.producttype.isSelected()) {
                            dialog.cpflScreen = null;

                        } else if (CustomDialog.Builder.grouptype.isSelected()) {
                            dialog.ctlxScreen = null;

                        } else if (CustomDialog.Builder.cgtype != null && CustomDialog.Builder.cgtype.isSelected()) {
                            dialog.cgScreen = null;

                        } else if (CustomDialog.Builder.go_product_type != null && CustomDialog.Builder.go_product_type.isSelected()) {
                            dialog.productScreen = null;

                        } else if (CustomDialog.Builder.startAddress != null && CustomDialog.Builder.startAddress.isSelected()) {
                            dialog.startcityScreen = null;
                        } else if (CustomDialog.Builder.addresstype.isSelected()) {
                            dialog.cityScreen = null;

                        } else if (CustomDialog.Builder.xctsSelected.isSelected()) {
                            dialog.xctsScreen = null;
                        }
                    }
                } else {
                    // Any other option is stored verbatim in the field for the first selected
                    // toggle.
                    if (CustomDialog.Builder.gotime == null || CustomDialog.Builder.gotime.isSelected()) {
                        dialog.timeScreen = time;

                    } else {
                        if (CustomDialog.Builder.grouptype.isSelected()) {
                            dialog.ctlxScreen = time;

                        } else if (CustomDialog.Builder.producttype.isSelected()) {
                            dialog.cpflScreen = time;

                        } else if (CustomDialog.Builder.cgtype != null && CustomDialog.Builder.cgtype.isSelected()) {
                            dialog.cgScreen = time;

                        } else if (CustomDialog.Builder.go_product_type != null && CustomDialog.Builder.go_product_type.isSelected()) {
                            dialog.productScreen = time;

                        } else if (CustomDialog.Builder.startAddress != null && CustomDialog.Builder.startAddress.isSelected()) {
                            dialog.startcityScreen = time;

                        } else if (CustomDialog.Builder.addresstype.isSelected()) {
                            dialog.cityScreen = time;

                        } else if (CustomDialog.Builder.xctsSelected.isSelected()) {
                            dialog.xctsScreen = time;
                        }
                    }
                }
                // Repaints every row so the highlight moves to the new choice and leaves the old
                // one.
                ScreenAdapter.this.notifyDataSetChanged();
            }
        });
        // Repeats the click logic so that tapping the radio button itself updates the same field.
        // isChecked is ignored, so a change in either direction writes the same value.
        timeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same tag-based lookup as the click handler, because the button was tagged with
                // the row position.
                int position = Integer.parseInt(buttonView.getTag().toString());
                String time = list.get(position);
                if ("全部".equals(time) || "不限".equals(time)) {
                    if (CustomDialog.Builder.gotime == null || CustomDialog.Builder.gotime.isSelected()) {
                        dialog.timeScreen = null;
                    } else {
                        if (CustomDialog.Builder.producttype.isSelected()) {
                            dialog.cpflScreen = null;

                        } else if (CustomDialog.Builder.grouptype.isSelected()) {
                            dialog.ctlxScreen = null;

                        } else if (CustomDialog.Builder.cgtype != null && CustomDialog.Builder.cgtype.isSelected()) {
                            dialog.cgScreen = null;

                        } else if (CustomDialog.Builder.go_product_type != null && CustomDialog.Builder.go_product_type.isSelected()) {
                            dialog.productScreen = null;

                        } else if (CustomDialog.Builder.startAddress != null && CustomDialog.Builder.startAddress.isSelected()) {
                            dialog.startcityScreen = null;
                        } else if (CustomDialog.Builder.addresstype.isSelected()) {
                            dialog.cityScreen = null;

                        }  else if (CustomDialog.Builder.xctsSelected.isSelected()) {
                            dialog.xctsScreen = null;
                        }
                    }
                } else {
                    if (CustomDialog.Builder.gotime == null || CustomDialog.Builder.gotime.isSelected()) {
                        dialog.timeScreen = time;

                    } else {
                        if (CustomDialog.Builder.grouptype.isSelected()) {
                            dialog.ctlxScreen = time;

                        } else if (CustomDialog.Builder.producttype.isSelected()) {
                            dialog.cpflScreen = time;

                        } else if (CustomDialog.Builder.cgtype != null && CustomDialog.Builder.cgtype.isSelected()) {
                            dialog.cgScreen = time;

                        } else if (CustomDialog.Builder.go_product_type != null && CustomDialog.Builder.go_product_type.isSelected()) {
                            dialog.productScreen = time;

                        } else if (CustomDialog.Builder.startAddress != null && CustomDialog.Builder.startAddress.isSelected()) {
                            dialog.startcityScreen = time;

                        } else if (CustomDialog.Builder.addresstype.isSelected()) {
                            dialog.cityScreen = time;

                        }  else if (CustomDialog.Builder.xctsSelected.isSelected()) {
                            dialog.xctsScreen = time;
                        }
                    }
                }
                // Redraw needed here too, since setSelected in the helpers, not the checked state,
                // drives the highlight.
                ScreenAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }

    //设置开拓月份是否被选中
    private void setTimeSelect(TextView timeTxt, RadioButton timeRadio, int position, String time) {

        // A row is highlighted when the filter is null and this is row 0, or when the filter
        // equals the raw option. With list ["全部","1","2"] and timeScreen "2", row 2 turns blue and
        // rows 0 and 1 gray. setSelected changes only the selected state, so the radio's checked
        // state is left as the user set it.
        if (dialog.timeScreen == null && position == 0) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.timeScreen != null && dialog.timeScreen.equals(time)) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeTxt.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }
    //设置意向产品类型产品是否被选中
    private void setProductSelect(TextView timeTxt, RadioButton timeRadio, int position, String time) {

        // Same rule as setTimeSelect, applied to cpflScreen for the product-category mode.
        if (dialog.cpflScreen == null && position == 0) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.cpflScreen != null && dialog.cpflScreen.equals(time)) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeTxt.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }

    //设置意向产品是否被选中
    private void setproductlxSelect(TextView timeTxt, RadioButton timeRadio, int position, String time) {

        // Same rule applied to productScreen, used when go_product_type is the active toggle.
        if (dialog.productScreen == null && position == 0) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.productScreen != null && dialog.productScreen.equals(time)) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeTxt.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }
    //设置所属城市是否被选中
    private void setcglxSelect(TextView timeTxt, RadioButton timeRadio, int position, String time) {

        // Same rule applied to cgScreen, used when cgtype is the active toggle.
        if (dialog.cgScreen == null && position == 0) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.cgScreen != null && dialog.cgScreen.equals(time)) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeTxt.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }
    //游玩天数是否被选中
    private void setxctsSelect(TextView timeTxt, RadioButton timeRadio, int position, String time) {

        // Compares against the bare day count, because the day suffix is added only to the label.
        if (dialog.xctsScreen == null && position == 0) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.xctsScreen != null && dialog.xctsScreen.equals(time)) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeTxt.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }
    //设置出团类型产品是否被选中
    private void setGroupSelect(TextView timeTxt, RadioButton timeRadio, int position, String time) {

        // Same rule applied to ctlxScreen, used when grouptype is the active toggle.
        if (dialog.ctlxScreen == null && position == 0) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.ctlxScreen != null && dialog.ctlxScreen.equals(time)) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeTxt.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }

    //设置开拓地点是否被选中
    private void setAddressSelect(TextView timeTxt, RadioButton timeRadio, int position, String time) {

        // Unlike the other helpers there is no row-0 default, so with cityScreen null no row is
        // highlighted, not even a "全部" entry. The full string, including the hidden underscore
        // suffix, must match.
        if (dialog.cityScreen != null && dialog.cityScreen.equals(time)) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeTxt.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }

    //设置出发地点是否被选中
    private void setStartAddressSelect(TextView timeTxt, RadioButton timeRadio, int position, String time) {
        // Same match-only rule for startcityScreen: a null filter leaves every row gray.
        if (dialog.startcityScreen != null && dialog.startcityScreen.equals(time)) {
            timeTxt.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeTxt.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }

}
