/*
 * Supplies the rows of a single-choice list inside a LibFilterCustomDialog, where one adapter
 * serves several filter categories. The active category is read from static selectable views on
 * LibFilterCustomDialog.Builder. getView uses it to format each row's text and to pick which
 * dialog field decides the highlighted row. Tapping a row or its radio button writes that row's
 * string, or null for the "全部" entry, into the matching dialog field. The list is then refreshed
 * so every row recomputes its highlight. The constructor starts with an empty list, so no rows
 * appear until setData supplies one.
 */
package com.gallera.tour.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallera.tour.help.LibFilterCustomDialog.Builder;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

class ScreenAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * Owns the per-category selection fields; getView reads them to highlight a row and the
	 * listeners write them.
	 */
	private LibFilterCustomDialog dialog;
	/**
	 * Starts empty, so getCount returns 0 until setData is called; most highlight helpers treat
	 * position 0 as the "nothing chosen" row.
	 */
	private List<String> list;
	private LayoutInflater inflater;
	
	@SuppressWarnings("unchecked")
	public ScreenAdapter2(Context context,LibFilterCustomDialog dialog) {
		this.dialog = dialog;
		this.context = context;
		list = new ArrayList<String>();
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Stores the caller's list reference rather than a copy, so later edits to that list appear on
	 * the next redraw; the notify call forces a redraw now.
	 */
	public void setData(List<String> list) {
		this.list = list;
		ScreenAdapter2.this.notifyDataSetChanged();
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the tags and listeners below are attached to a
		// new view each time.
		View view = inflater.inflate(R.layout.screen_time_adapter, null);
		TextView timeText = (TextView) view.findViewById(R.id.time_txt);
		RadioButton timeRadio = (RadioButton) view.findViewById(R.id.time_radio);
		String m = list.get(position);
		// Category mode applies only when the time toggle exists and is not selected; when it is
		// null or selected, the list is treated as months. In category mode the first selected
		// toggle in this order decides the formatting, and if none is selected the text is shown
		// with no highlight applied.
		if(Builder.gotime != null && !Builder.gotime.isSelected()){
			if(Builder.grouptype.isSelected()){
				timeText.setText(m);
				setGroupSelect(timeText,timeRadio,position,m);
			}else if(Builder.producttype.isSelected()){
				timeText.setText(m);
				setProductSelect(timeText,timeRadio,position,m);
			}else if(Builder.cgtype != null && Builder.cgtype.isSelected()){
				timeText.setText(m);
				setcglxSelect(timeText,timeRadio,position,m);
			}else if(Builder.go_product_type != null && Builder.go_product_type.isSelected()){
				timeText.setText(m);
				setproductlxSelect(timeText,timeRadio,position,m);
			}else if(Builder.addresstype.isSelected()){
				// Address entries carry a suffix after their last underscore that is hidden from
				// the label but kept for matching: "Foo_12" shows "Foo", yet cityScreen must equal
				// "Foo_12" to highlight it. An entry with no underscore makes lastIndexOf return
				// -1, and substring then throws.
				timeText.setText(m.substring(0, m.lastIndexOf("_")));
				setAddressSelect(timeText,timeRadio,position,m);
			}else{
				timeText.setText(m);
			}
		}else{
			// Row 0 is shown verbatim, and other entries get the "月" suffix for display only.
			// Entry "3" reads "3月", while setTimeSelect still compares timeScreen against the raw
			// "3".
			if(position != 0){
				timeText.setText(m + "月");
			}else{
				timeText.setText(m);
			}
			setTimeSelect(timeText,timeRadio,position, m);
		}
		if((Builder.gotime == null || Builder.gotime.isSelected())&& position != 0){
			m = m + "月";
			if(m.length()==1){
				m ="0" + m+"月";
			}
		}
		// Both the radio and the row carry their position so the listeners can find the list
		// entry; the Integer tag is turned back into an index through toString and parseInt.
		timeRadio.setTag(position);
		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing "全部" clears the active category's field to null, which most highlight
				// helpers read as "row 0 selected". Any other entry stores its raw list string,
				// including an address's underscore suffix, not the shortened label.
				int index = Integer.parseInt(v.getTag().toString());
				String screen = list.get(index);
				if("全部".equals(screen)){
					if(Builder.gotime != null && !Builder.gotime.isSelected()){
						if(Builder.producttype.isSelected()){
							dialog.cpflScreen=null;
						}else if(Builder.grouptype.isSelected()){
							dialog.ctlxScreen=null;
						}else if(Builder.cgtype != null && Builder.cgtype.isSelected()){
							dialog.cgScreen=null;
						}else if(Builder.go_product_type != null && Builder.go_product_type.isSelected()){
							dialog.productScreen=null;
						}else if(Builder.addresstype.isSelected()){
							dialog.cityScreen=null;
						}
					}else{
						dialog.timeScreen=null;
					}
				}else{
					if(Builder.gotime != null && !Builder.gotime.isSelected()){
						if(Builder.grouptype.isSelected()){
							dialog.ctlxScreen=screen;
						}else if(Builder.producttype.isSelected()){
							dialog.cpflScreen=screen;
						}else if(Builder.cgtype != null && Builder.cgtype.isSelected()){
							dialog.cgScreen=screen;
						}else if(Builder.go_product_type != null && Builder.go_product_type.isSelected()){
							dialog.productScreen=screen;
						}else if(Builder.addresstype.isSelected()){
							dialog.cityScreen=screen;
						}
					}else{
						dialog.timeScreen=screen;
					}
				}
				// The redraw makes every visible row rerun its highlight helper against the
				// updated field, so the blue text moves to the chosen row.
				ScreenAdapter2.this.notifyDataSetChanged();
			}
		});
		// Records the same choice as the row click when the tap lands on the radio button itself.
		// The helpers call setSelected rather than setChecked, so redrawing rows does not fire
		// this listener.
		timeRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int index = Integer.parseInt(buttonView.getTag().toString());
				String screen = list.get(index);
				if("全部".equals(screen)){
					if(Builder.gotime != null && !Builder.gotime.isSelected()){
						if(Builder.producttype.isSelected()){
							dialog.cpflScreen=null;
						}else if(Builder.grouptype.isSelected()){
							dialog.ctlxScreen=null;
						}else if(Builder.cgtype != null && Builder.cgtype.isSelected()){
							dialog.cgScreen=null;
						}else if(Builder.go_product_type != null && Builder.go_product_type.isSelected()){
							dialog.productScreen=null;
						}else if(Builder.addresstype.isSelected()){
							dialog.cityScreen=null;
						}
					}else{
						dialog.timeScreen=null;
					}
				}else{
					if(Builder.gotime != null && !Builder.gotime.isSelected()){
						if(Builder.grouptype.isSelected()){
							dialog.ctlxScreen=screen;
						}else if(Builder.producttype.isSelected()){
							dialog.cpflScreen=screen;
						}else if(Builder.cgtype != null && Builder.cgtype.isSelected()){
							dialog.cgScreen=screen;
						}else if(Builder.go_product_type != null && Builder.go_product_type.isSelected()){
							dialog.productScreen=screen;
						}else if(Builder.addresstype.isSelected()){
							dialog.cityScreen=screen;
						}
					}else{
						dialog.timeScreen=screen;
					}
				}
				ScreenAdapter2.this.notifyDataSetChanged();
			}
		});
		return view;
	}
	
	/**
	 * Colours the text blue and marks the radio selected for the row whose raw entry equals
	 * timeScreen, or for row 0 when timeScreen is null; every other row gets grey text and an
	 * unselected radio.
	 */
	@SuppressWarnings("deprecation")
	private void setTimeSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
		if(dialog.timeScreen == null && position == 0){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else if(dialog.timeScreen != null && dialog.timeScreen.equals(m)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else{
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			timeRadio.setSelected(false);
		}
	}
	
	/**
	 * Same rule as setTimeSelect, but keyed on cpflScreen; the next three helpers differ only in
	 * the dialog field they compare.
	 */
	@SuppressWarnings("deprecation")
	private void setProductSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
		if(dialog.cpflScreen == null && position == 0){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else if(dialog.cpflScreen != null && dialog.cpflScreen.equals(m)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else{
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			timeRadio.setSelected(false);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setproductlxSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
		if(dialog.productScreen == null && position == 0){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else if(dialog.productScreen != null && dialog.productScreen.equals(m)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else{
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			timeRadio.setSelected(false);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setcglxSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
		if(dialog.cgScreen == null && position == 0){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else if(dialog.cgScreen != null && dialog.cgScreen.equals(m)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else{
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			timeRadio.setSelected(false);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setGroupSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
		if(dialog.ctlxScreen == null && position == 0){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else if(dialog.ctlxScreen != null && dialog.ctlxScreen.equals(m)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else{
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			timeRadio.setSelected(false);
		}
	}
	
	/**
	 * Unlike the other helpers there is no row-0 fallback, so a null cityScreen, including after
	 * "全部" is chosen, leaves every row grey. Matching uses the full entry with its underscore
	 * suffix.
	 */
	@SuppressWarnings("deprecation")
	private void setAddressSelect(TextView timeText, RadioButton timeRadio, int position, String m) {
		if(dialog.cityScreen != null && dialog.cityScreen.equals(m)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			timeRadio.setSelected(true);
		}else{
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			timeRadio.setSelected(false);
		}
	}
	
}
