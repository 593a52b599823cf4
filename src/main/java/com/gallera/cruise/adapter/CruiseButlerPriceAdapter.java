/*
 * Shows an editable price sheet, one section per cabin under a header of cabin name and stock,
 * each row pairing cost and suggested price with an editable butler price. Typing writes the price
 * back into the shared cabin beans and recomputes a cabin total stored on that cabin's last price
 * row. Rows are rebuilt from the beans on every bind, which re-runs the below-cost and
 * below-minimum toasts. editingSection and editingPosition remember the row last typed in or
 * focused, so after notifyDataSetChanged, fired by the keyboard's done action, its field regains
 * focus.
 */
package com.gallera.cruise.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.cruise.bean.CruiseCabinInfoBean;
import com.gallera.cruise.weight.pinnedHeaderListView.SectionedBaseAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.List;

public class CruiseButlerPriceAdapter extends SectionedBaseAdapter {

    private Context mContext;
    /**
     * Not copied: the text watchers write prices into these beans directly.
     */
    List<CruiseCabinInfoBean.CabinBean> cabinList;
    /**
     * Used as the section count instead of cabinList.size(), so it must not exceed the list size
     * or get(section) throws.
     */
    int sections;
    /**
     * Both are int fields starting at 0, so before any edit row 0 of section 0 is treated as the
     * editing row.
     */
    private int editingPosition;
    private int editingSection;


    public CruiseButlerPriceAdapter(Context context, List<CruiseCabinInfoBean.CabinBean> list, int section) {
        cabinList = list;
        mContext = context;
        sections = section;
    }


    @Override
    public Object getItem(int section, int position) {
        return cabinList.get(section).getPriceListBean().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return sections;
    }

    @Override
    public int getCountForSection(int section) {
        return cabinList.get(section).getPriceListBean().size();
    }


    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each EditText starts
        // with no watcher attached.
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_lv_butlerprice, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_adultprice_12 = (TextView) view.findViewById(R.id.tv_adultprice_12);
        holder.tv_retailprice = (TextView) view.findViewById(R.id.tv_retailprice);
        holder.et_butlerprice = (EditText) view.findViewById(R.id.et_butlerprice);
        holder.viewline_34 = view.findViewById(R.id.viewline_34);
        holder.tv_minprice = (TextView) view.findViewById(R.id.tv_minprice);
        holder.tv_butlerprice = (TextView) view.findViewById(R.id.tv_butlerprice);
        holder.tv_chengben_name = (TextView) view.findViewById(R.id.tv_chengben_name);
        holder.ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
        final CruiseCabinInfoBean.PriceListBean pb = cabinList.get(section).getPriceListBean().get(position);

        //是否是特惠  无法编辑
        if ("1".equals(cabinList.get(section).getIs_favorable())) {
            // Favorable cabins get a read-only butler price field.
            holder.et_butlerprice.setEnabled(false);
        } else {
            holder.et_butlerprice.setEnabled(true);
        }


        // An assistant price of "0" marks a row not yet edited.
        if (pb.getAssistantPrice().equals("0")) {//未修改
            if ("1".equals(cabinList.get(section).getIs_favorable())) {//是特惠
                // The text is set before setTW attaches the watcher at the end of binding, so
                // filling the field here does not run afterTextChanged.
                holder.et_butlerprice.setText(pb.getSell_price());//特惠默认值
                List<CruiseCabinInfoBean.PriceListBean> pbs = cabinList.get(section).getPriceListBean();
                String price = pb.getSell_price();//管家定价
                if (!GeneralUtil.strNotNull(price)) {
                    price = "0";
                }
                // Writing the sell price back means a later bind of this row takes the edited
                // branch, unless the sell price was empty and "0" was stored.
                pbs.get(position).setAssistantPrice(price);
                int count = 0;
                // Totals by cabin size. 1 line: price*2 (500 gives 1000). 2 lines: first*2 +
                // second*(num-2) (500, 300 with num 3 gives 1300). 3 lines: first*2 + the lower
                // of the other two*(num-2). With num 4 and prices 500, 300, 200 the total is
                // 1000 + 200*2 = 1400. For 4 or more lines no total is stored.
                if (pbs.size() == 1) {//一人间
                    // Parsed as a long, then cast to int when added to count.
                    count = (int) (count + Long.parseLong(pbs.get(0).getAssistantPrice()));
                    pbs.get(pbs.size() - 1).setAssistantPriceCount("" + count * 2);//乘以2后赋值
                } else if (pbs.size() == 2) {
                    count = Integer.parseInt(pbs.get(0).getAssistantPrice()) * 2;//成人1的管家价*2
                    // getNum is parsed as an int; a num below 2 makes the second term negative.
                    count = count + Integer.parseInt(pbs.get(1).getAssistantPrice()) * (Integer.parseInt(cabinList.get(section).getNum()) - 2);//成人2的管家价
                    pbs.get(pbs.size() - 1).setAssistantPriceCount("" + count);//赋值
                } else if (pbs.size() == 3) {
                    int num = Integer.parseInt(cabinList.get(section).getNum());
                    if (Integer.parseInt(pbs.get(1).getAssistantPrice()) > Integer.parseInt(pbs.get(2).getAssistantPrice())) {//成人2和成人3的管家价取较低者，再加上成人1的管家价*2
                        count += Integer.parseInt(pbs.get(0).getAssistantPrice()) * 2;
                        count += Integer.parseInt(pbs.get(2).getAssistantPrice()) * (num - 2);
                    } else if (Integer.parseInt(pbs.get(1).getAssistantPrice()) < Integer.parseInt(pbs.get(2).getAssistantPrice())) {
                        count += Integer.parseInt(pbs.get(0).getAssistantPrice()) * 2;
                        count += Integer.parseInt(pbs.get(1).getAssistantPrice()) * (num - 2);
                    } else if (Integer.parseInt(pbs.get(1).getAssistantPrice()) == Integer.parseInt(pbs.get(2).getAssistantPrice())) {
                        count += Integer.parseInt(pbs.get(0).getAssistantPrice()) * 2;
                        count += Integer.parseInt(pbs.get(1).getAssistantPrice()) * (num - 2);
                    }
                    // The total lands on the cabin's last price row, not necessarily the one being
                    // bound.
                    pbs.get(pbs.size() - 1).setAssistantPriceCount("" + count);
                }
                // Reads this row's own total, so rows other than the last show whatever total they
                // already held.
                holder.tv_butlerprice.setText("管家定价合计：¥" + pb.getAssistantPriceCount());//管家定价合计
            } else {
                // Unedited, non-favorable rows stay empty, with the cost price as hint.
                holder.et_butlerprice.setHint("最低" + pb.getBasic_price() + "起");//默认展示成本价
            }
        } else {     //修改后数据需要刷新
            // Re-checked on every bind: a price of 400 against a cost of 500 shows the toast each
            // time the row is drawn.
            if (Integer.parseInt(pb.getAssistantPrice()) < Integer.parseInt(pb.getBasic_price())) {
                GeneralUtil.toastShowCenter(mContext, "管家定价不得低于成本价");
            }
            // Set before the watcher is attached, so rebinding does not recompute the total.
            holder.et_butlerprice.setText(pb.getAssistantPrice());

        }
        // Must run after the field's text is set, so filling it does not fire the watcher.
        setTW(holder.et_butlerprice, holder.tv_butlerprice, section, position);
        holder.tv_chengben_name.setText(pb.getItem_name());
        holder.tv_adultprice_12.setText(pb.getBasic_price());
        holder.tv_retailprice.setText(pb.getSuggested_price());

        //最低起价
        if (GeneralUtil.strNotNull(pb.getPricecount())) {
            // The minimum-price block is shown only when GeneralUtil.strNotNull accepts this row's
            // pricecount.
            holder.ll_price.setVisibility(View.VISIBLE);
            holder.tv_minprice.setText("最低起价：¥" + pb.getPricecount());
            if (GeneralUtil.strNotNull(pb.getAssistantPriceCount())) {
                holder.tv_butlerprice.setText("管家定价合计：¥" + pb.getAssistantPriceCount());//管家定价合计
                //管家定价合计小于最小定价，弹框提示
                if (Integer.parseInt(pb.getAssistantPriceCount()) < Integer.parseInt(pb.getPricecount())) {
                    // Example: a total of 1300 against a minimum of 1500 raises this toast on
                    // every bind.
                    GeneralUtil.toastShowCenter(mContext, "管家定价不能低于最低起售价");
                }
            }

        } else {
            holder.ll_price.setVisibility(View.GONE);
        }

        // Restores focus to the row recorded by the watcher or focus listener once
        // notifyDataSetChanged has rebuilt the rows.
        if (editingSection == section && editingPosition == position) {
            holder.et_butlerprice.requestFocus();
            // Only the focused row's field is switched to numeric input here.
            holder.et_butlerprice.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        return view;
    }

    private void setTW(final EditText et, final TextView tv, final int section, final int position) {
        // The cabin's live price list, shared with cabinList, so the watcher's writes change the
        // adapter's data.
        final List<CruiseCabinInfoBean.PriceListBean> pbs = cabinList.get(section).getPriceListBean();
        if (et.getTag() == null) {
            et.removeTextChangedListener((TextWatcher) et.getTag());
        }
        // Recomputes the cabin total after every change with the same size rules as the
        // favorable-cabin branch in getItemView.
        TextWatcher tw = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();//管家定价
                if (!GeneralUtil.strNotNull(price)) {
                    // An emptied field counts as "0", so clearing it does not break parsing and
                    // also marks the row as unedited for the next bind.
                    price = "0";
                }
                pbs.get(position).setAssistantPrice(price);
                int count = 0;
                if (pbs.size() == 1) {//一人间
                    // The cast binds before the multiplication, but the result still equals the
                    // price doubled: 500 gives 1000.
                    count = (int) (count + Long.parseLong(pbs.get(0).getAssistantPrice())) * 2;
                    pbs.get(pbs.size() - 1).setAssistantPriceCount("" + count);//乘以2后赋值
                } else if (pbs.size() == 2) {
                    count = Integer.parseInt(pbs.get(0).getAssistantPrice()) * 2;//成人1的管家价*2
                    count = count + Integer.parseInt(pbs.get(1).getAssistantPrice()) * (Integer.parseInt(cabinList.get(section).getNum()) - 2);//成人2的管家价
                    pbs.get(pbs.size() - 1).setAssistantPriceCount("" + count);//赋值
                } else if (pbs.size() == 3) {
                    int num = Integer.parseInt(cabinList.get(section).getNum());
                    if (Integer.parseInt(pbs.get(1).getAssistantPrice()) > Integer.parseInt(pbs.get(2).getAssistantPrice())) {//成人2和成人3的管家价取较低者，再加上成人1的管家价*2
                        count += Integer.parseInt(pbs.get(0).getAssistantPrice()) * 2;
                        count += Integer.parseInt(pbs.get(2).getAssistantPrice()) * (num - 2);
                    } else if (Integer.parseInt(pbs.get(1).getAssistantPrice()) < Integer.parseInt(pbs.get(2).getAssistantPrice())) {
                        count += Integer.parseInt(pbs.get(0).getAssistantPrice()) * 2;
                        count += Integer.parseInt(pbs.get(1).getAssistantPrice()) * (num - 2);
                    } else if (Integer.parseInt(pbs.get(1).getAssistantPrice()) == Integer.parseInt(pbs.get(2).getAssistantPrice())) {
                        count += Integer.parseInt(pbs.get(0).getAssistantPrice()) * 2;
                        count += Integer.parseInt(pbs.get(1).getAssistantPrice()) * (num - 2);
                    }
                    pbs.get(pbs.size() - 1).setAssistantPriceCount("" + count);
                }
                // Recorded so the next rebuild refocuses this field.
                editingSection = section;
                editingPosition = position;
                // Updates this row's label, while the total is stored on the last row; with four
                // or more price rows count stays 0.
                tv.setText("管家定价合计：¥" + count);//管家定价合计
            }
        };
        et.addTextChangedListener(tw);
        // The tag keeps a reference to the watcher on its field.
        et.setTag(tw); // 设置隐藏的tag
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Rebuilds every row, which refreshes the totals shown and re-runs the price
                    // toasts.
                    notifyDataSetChanged();
                }
                // Returning false leaves the action unconsumed, so the editor's default done
                // handling still runs.
                return false;
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus alone, without typing, also moves the remembered editing row.
                    editingSection = section;
                    editingPosition = position;
                }
            }
        });

    }


    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Headers, unlike item rows, reuse convertView and read the holder back from its tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_butlerprice_header, null);
            holder = new ViewHolder();
            holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
            holder.tv_cabin_type = (TextView) convertView.findViewById(R.id.tv_cabin_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_cabin_type.setText(cabinList.get(section).getCabin_name());
        holder.tv_stock.setText(cabinList.get(section).getStock());
        return convertView;
    }

    /**
     * Shared by item rows and headers; headers fill only tv_cabin_type and tv_stock.
     */
    class ViewHolder {
        TextView tv_adultprice_12, tv_retailprice, tv_minprice, tv_butlerprice, tv_chengben_name;
        EditText et_butlerprice;
        View viewline_34;
        // 类型
        TextView tv_cabin_type, tv_stock;
        LinearLayout ll_price;

    }
}
