/*
 * Adapter for a single-choice option list whose meaning depends on which static tab view on
 * SupplierShopCustomDialog.Builder is selected. When gotime is null or selected, the rows are
 * treated as months. Otherwise the first selected tab wins, checked in this order: group type,
 * product category, cgtype, product type, destination, start city, trip days. getView formats each
 * label for that filter and highlights the row that matches the value stored in the dialog. A tap
 * writes the chosen value into the matching dialog field, or null for a catch-all row, then
 * re-renders so the highlight follows.
 */
package com.gallera.newrevision.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallera.newrevision.widget.SupplierShopCustomDialog.Builder;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

class ScreenAdapter extends BaseAdapter {
    /**
     * Option labels; empty until setData replaces the whole list.
     */
    private List<String> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Target of every selection; its Screen fields are the only selection state this adapter reads
     * or writes.
     */
    private SupplierShopCustomDialog dialog;    

    public ScreenAdapter(Context context,SupplierShopCustomDialog dialog) {
    	this.dialog = dialog;
        this.context = context;
        list = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list is kept by reference, so later changes to it appear on the next refresh.
     */
    public void setData(List<String> list){
        this.list = list;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused, so listeners and
        // highlight are always bound fresh for this position.
        View view = inflater.inflate(R.layout.screen_time_adapter, null);
        TextView timeText = (TextView) view.findViewById(R.id.time_txt);
        RadioButton timeRadio = (RadioButton) view.findViewById(R.id.time_radio);
        String m = list.get(position);
        // grouptype, producttype, addresstype and xctsSelected are read with no null check, so
        // they must exist whenever gotime is set and unselected.
        if (Builder.gotime != null && !Builder.gotime.isSelected()) {
            if (Builder.grouptype.isSelected()) {//出团类型
                timeText.setText(m);

                setGroupSelect(timeText,timeRadio,position,m);
            } else if (Builder.producttype.isSelected()) {//产品分类
                timeText.setText(m);

                setProductSelect(timeText,timeRadio,position,m);
                
            } else if (Builder.cgtype != null && Builder.cgtype.isSelected()) {
                timeText.setText(m);

                setcglxSelect(timeText,timeRadio,position,m);
            }else if (Builder.go_product_type != null && Builder.go_product_type.isSelected()) {//产品类型
                timeText.setText(m);

                setproductlxSelect(timeText,timeRadio,position,m);
            } else if (Builder.addresstype.isSelected()) {//目的地

                // The part from the last underscore on is hidden from the label, and an entry with
                // no underscore makes substring throw. Example: "A_12" shows "A", but the full
                // "A_12" is what gets stored and compared.
                timeText.setText(m.substring(0, m.lastIndexOf("_")));

                setAddressSelect(timeText,timeRadio,position,m);
                
            } else if (Builder.startAddress != null && Builder.startAddress.isSelected()) {//出发城市

                timeText.setText(m.substring(0, m.lastIndexOf("_")));

                setStartAddressSelect(timeText,timeRadio,position,m);
                
            } else if (Builder.xctsSelected.isSelected()) {
            	// Trip days: row 0 shows as it is and later rows get the 天 suffix, so "5" shows as
            	// "5天".
            	if (position != 0) {
            		timeText.setText(m+"天");
				}else {
					timeText.setText(m);
				}

            	setxctsSelect(timeText,timeRadio,position,m);
			} else {
                timeText.setText(m);
            }
        } else {//出团时间
        	// Months: row 0 is the catch-all label and later rows get 月, so "3" shows as "3月".
        	if (position != 0) {
        		timeText.setText(m+"月");
			}else {
				timeText.setText(m);
			}
        	setTimeSelect(timeText,timeRadio,position,m);
        }
        
        if (Builder.gotime == null ||  Builder.gotime.isSelected()) {
			if (position != 0) {
				m = m+"月";
				if (m.length() == 1) {
					m ="0"+m+"月";
				}
			}
		}
        
        // The position is stored on both the radio and the row so the listeners can look the label
        // up in list.
        timeRadio.setTag(position);
        view.setTag(position);
        //点击一行 选中或取消
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int m = Integer.parseInt(v.getTag().toString());
                String select = list.get(m);
                // Both 全部 and 不限 mean no filter, so they reset the field to null instead of
                // storing the label. The set*Select helpers read null as highlighting row 0.
                if (!"全部".equals(select) && !"不限".equals(select)) {
                    // Same tab order as getView, except that start city is tested before
                    // destination here.
                    if (Builder.gotime != null && !Builder.gotime.isSelected()) {
                        if (Builder.grouptype.isSelected()) {//出团类型
                            dialog.ctlxScreen = select;
                        } else if (Builder.producttype.isSelected()) {//产品分类
                            dialog.cpflScreen = select;
                        } else if (Builder.cgtype != null && Builder.cgtype.isSelected()) {
                            dialog.cgScreen = select;
                        }else if (Builder.go_product_type != null && Builder.go_product_type.isSelected()) {
                            dialog.productScreen = select;
                        }else if (Builder.startAddress != null && Builder.startAddress.isSelected()) {//出发城市
                            dialog.startcityScreen = select;
                        }else if (Builder.addresstype.isSelected()) {//目的地
                            dialog.cityScreen = select;
                        }else if (Builder.xctsSelected.isSelected()) {//行程天数
                        	dialog.xctsScreen = select;
                        }
                    } else {
                        dialog.timeScreen = select;
                    }
                } else {
                    if (Builder.gotime != null && !Builder.gotime.isSelected()) {
                        if (Builder.producttype.isSelected()) {
                            dialog.cpflScreen = null;
                        } else if (Builder.grouptype.isSelected()) {
                            dialog.ctlxScreen = null;
                        } else if (Builder.cgtype != null && Builder.cgtype.isSelected()) {
                            dialog.cgScreen = null;
                        }else if (Builder.go_product_type != null && Builder.go_product_type.isSelected()) {
                            dialog.productScreen = null;
                        }else if (Builder.startAddress != null && Builder.startAddress.isSelected()) {
                            dialog.startcityScreen = null;
                        }else if (Builder.addresstype.isSelected()) {
                            dialog.cityScreen = null;
                        }else if (Builder.xctsSelected.isSelected()) {
                            dialog.xctsScreen = null;
                        }
                    } else {
                        dialog.timeScreen = null;
                    }
                }
                // Re-render so every visible row recomputes its highlight from the dialog fields.
                notifyDataSetChanged();
            }
        });
        //点一行radio选中或取消
        timeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same mapping as the row click. It runs on check and uncheck alike, writes the same
            // value either way and never reads isChecked.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int m = Integer.parseInt(buttonView.getTag().toString());
                String select = list.get(m);
                if (!"全部".equals(select) && !"不限".equals(select)) {
                    if (Builder.gotime != null && !Builder.gotime.isSelected()) {
                        if (Builder.grouptype.isSelected()) {//出团类型
                            dialog.ctlxScreen = select;
                        } else if (Builder.producttype.isSelected()) {
                            dialog.cpflScreen = select;
                        } else if (Builder.cgtype != null && Builder.cgtype.isSelected()) {
                            dialog.cgScreen = select;
                        }else if (Builder.go_product_type != null && Builder.go_product_type.isSelected()) {
                            dialog.productScreen = select;
                        }else if (Builder.startAddress != null && Builder.startAddress.isSelected()) {//出发城市
                            dialog.startcityScreen = select;
                        }else if (Builder.addresstype.isSelected()) {//目的地
                            dialog.cityScreen = select;
                        }else if (Builder.xctsSelected.isSelected()) {//行程天数
                        	dialog.xctsScreen = select;
                        }
                    } else {
                        dialog.timeScreen = select;
                    }
                } else {
                    if (Builder.gotime != null && !Builder.gotime.isSelected()) {
                        if (Builder.producttype.isSelected()) {
                            dialog.cpflScreen = null;
                        } else if (Builder.grouptype.isSelected()) {
                            dialog.ctlxScreen = null;
                        } else if (Builder.cgtype != null && Builder.cgtype.isSelected()) {
                            dialog.cgScreen = null;
                        }else if (Builder.go_product_type != null && Builder.go_product_type.isSelected()) {
                            dialog.productScreen = null;
                        }else if (Builder.startAddress != null && Builder.startAddress.isSelected()) {
                            dialog.startcityScreen = null;//出发城市
                        }else if (Builder.addresstype.isSelected()) {
                            dialog.cityScreen = null;
                        }else if (Builder.xctsSelected.isSelected()) {//行程天数
                        	dialog.xctsScreen = null;
                        }
                    } else {
                        dialog.timeScreen = null;
                    }
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }
    
    /**
     * Pattern shared by the set*Select helpers. The row turns blue with a selected radio when the
     * dialog field equals this label, or when the field is null and this is row 0; otherwise it
     * turns grey and unselected. Selection is shown through setSelected, not the radio's checked
     * state. The raw month is compared, not the 月 label.
     */
    private void setTimeSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
    	if (dialog.timeScreen == null && position == 0) {
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		} else if (dialog.timeScreen != null && dialog.timeScreen.equals(m)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
        	timeRadio.setSelected(true);
		} else {
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			timeRadio.setSelected(false);
		}
	}
    
    
    /**
     * Same rule, checked against cpflScreen.
     */
    private void setProductSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
        if (dialog.cpflScreen == null && position == 0) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.cpflScreen != null && dialog.cpflScreen.equals(m)){
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }
    
    /**
     * Same rule, checked against productScreen.
     */
    private void setproductlxSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
        if (dialog.productScreen == null && position == 0) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.productScreen != null && dialog.productScreen.equals(m)){
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }
    
    /**
     * Same rule, checked against cgScreen.
     */
    private void setcglxSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
        if (dialog.cgScreen == null && position == 0) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.cgScreen != null&& dialog.cgScreen.equals(m)) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }

    /**
     * Same rule against xctsScreen, comparing the raw value and not the 天 label.
     */
    private void setxctsSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
        if (dialog.xctsScreen == null && position == 0) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.xctsScreen != null&& dialog.xctsScreen.equals(m)) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }
    
    /**
     * Same rule, checked against ctlxScreen.
     */
    private void setGroupSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
        if (dialog.ctlxScreen == null && position == 0) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else if (dialog.ctlxScreen != null && dialog.ctlxScreen.equals(m)){
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            timeRadio.setSelected(true);
        } else {
            timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
    }
    
    /**
     * Unlike the other helpers this one has no row-0 default: with cityScreen null no destination
     * row is highlighted. The comparison uses the full entry, underscore part included.
     */
    private void setAddressSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
    	if (dialog.cityScreen != null && dialog.cityScreen.equals(m)){
    	    timeText.setTextColor(context.getResources().getColor(R.color.blue));
    	    timeRadio.setSelected(true);
        } else {
            timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
	}
    
    /**
     * Same as the destination rule but against startcityScreen; with no start city stored, no row
     * is highlighted.
     */
    private void setStartAddressSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
    	if (dialog.startcityScreen != null && dialog.startcityScreen.equals(m)){
    	    timeText.setTextColor(context.getResources().getColor(R.color.blue));
    	    timeRadio.setSelected(true);
        } else {
            timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
            timeRadio.setSelected(false);
        }
	}
    
    

}
