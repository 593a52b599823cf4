/*
 * Builds a horizontally scrolling row of radio buttons from a list of property maps and exposes
 * the RadioGroup so callers can listen for checks. The constructors inflate a layout that holds
 * the group. setDataList then clears the group and builds one button per map. Each button gets its
 * map's index as its view id, and the one whose tag matches the optional selectTag starts checked.
 * Every button is a fifth of the inner width, so up to five fit without scrolling, and
 * onSizeChanged reapplies that width once the real size is known.
 */
package com.gallera.newrevision.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HorizontalRadioBar extends HorizontalScrollView{
  private Context mContext;
  /**
   * Buttons now in the group, in data order; a rebuild replaces this list with a new one.
   */
  private List<RadioButton> mRadioBtns = new ArrayList<>();
  private RadioGroup mRadiogp ;
  private List<HashMap<String, Object>> mData = new ArrayList<>();

  /**
   * Tag to pre-check on the next rebuild; null leaves every button unchecked.
   */
  private String selectTag;

  public HorizontalRadioBar(Context context) {
    super(context);
    this.mContext = context;
    initViews();
  }

  public HorizontalRadioBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    initViews();
  }

  private int marRight = 0;

  private void initViews() {
    View view =
        LayoutInflater.from(mContext).inflate(R.layout.horizontal_bar_layout, null);
    mRadiogp = view.findViewById(R.id.horizontal_bar_container);
    // The field still holds its initial empty list here, so this call creates no buttons.
    setDataList(mData);
    mRadiogp.setPadding(0,0,0,0);
    addView(view);
  }

  public void setDataList(List<HashMap<String, Object>> mData) {
    this.mData = mData;
    this.selectTag = null;
    refreshItemViews();
  }

  public void setDataList(List<HashMap<String, Object>> mData,String selectTag) {
    this.mData = mData;
    this.selectTag = selectTag;
    refreshItemViews();
  }

  private void refreshItemViews() {
    // The check is cleared before the views go, so the group drops its old checked id instead of
    // keeping an id that no longer exists.
    if (mRadioBtns != null  && mRadioBtns.size() > 0) { // 去除旧view
      mRadiogp.clearCheck();
      mRadiogp.removeAllViews();
      mRadioBtns = new ArrayList<>();
    }

    // Ids come from this index, so the group's checked id maps straight back to a position in
    // mData.
    for (int i =0; i < mData.size(); i ++) { //加入新view
      HashMap<String, Object> map = mData.get(i);
     addOneRadioBtn(i,map);
    }

  }

  /**
   * Each map must hold Integer values for background, textColor and textSize plus String iconTxt
   * and Tag; a missing Integer fails when it is unboxed.
   */
  private void addOneRadioBtn(int i,HashMap<String, Object> map) {
    // Width assumes five items fill the visible row, minus 10dp gaps. Example: 1080px wide, 3
    // items, 10dp = 30px gives (1080 - 60) / 5 = 204px. Before layout getWidth() is 0, so the
    // result can be zero or negative until onSizeChanged updates it.
    int itemWidth = getItemWidth(); //每个item的宽度
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);

    RadioButton radbtn = new RadioButton(mRadiogp.getContext());
    Integer backGournd = ((Integer) map.get("background"));
    radbtn.setBackgroundResource(backGournd);
    Integer textColor = (Integer) map.get("textColor");
    radbtn.setTextColor(getResources().getColorStateList(textColor));
    int textSize = (Integer) map.get("textSize");
    radbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
    String iconTxt = (String) map.get("iconTxt");
    radbtn.setText(iconTxt);
    String tag = (String) map.get("Tag");
    radbtn.setTag(tag);
    radbtn.setId(i);
    // A transparent drawable hides the radio circle, so only the background and the text show.
    radbtn.setButtonDrawable(new ColorDrawable(0));
    radbtn.setGravity(Gravity.CENTER_HORIZONTAL);
    radbtn.setPadding(0, GeneralUtil.dip2px(mContext , 5) , 0,
        GeneralUtil.dip2px(mContext , 5));
    // The RadioGroup swaps these FrameLayout params for its own LinearLayout-type params, which is
    // why the cast after this call succeeds.
    mRadiogp.addView(radbtn, layoutParams);

    // Tags are compared after trimming, and a null Tag fails here when selectTag is set. If
    // several tags match, the group's single-check rule leaves the last of them checked.
    if (selectTag != null && tag.trim().equals(selectTag.trim())) {
      radbtn.setChecked(true);
    }
    mRadioBtns.add(radbtn);
    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)radbtn.getLayoutParams();
    //设置radiobtn 右边距
    param.setMargins(0,0,GeneralUtil.dip2px(mContext , 10) ,0);
  }



  /**
   * Returns the live list; a rebuild swaps in a new list, so an older reference still holds the
   * removed buttons.
   */
  public List<RadioButton> getRadioBtns() {
    return mRadioBtns;
  }

  /**
   * The gap count is capped at four, so with many items the width stays fixed. Example: 8 items,
   * 1080px wide, 10dp = 30px gives (1080 - 4 * 30) / 5 = 192px.
   */
  private int getItemWidth() {
    return (getWidth() - getPaddingLeft() - getPaddingRight()
        - (Math.min(mData.size(), 5) - 1) * GeneralUtil.dip2px(mContext , 10)) / 5;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Only width changes affect item size. With no buttons there is nothing to resize, because
    // later builds read the current width themselves.
    if (w != oldw && mRadioBtns.size() > 0) {
      int itemWidth = getItemWidth();
      for (RadioButton btn : mRadioBtns) {
        btn.getLayoutParams().width = itemWidth;
      }
      mRadiogp.requestLayout();
    }
  }


  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
  }

  /**
   * The same group is returned for the view's whole life; only its children change on a rebuild.
   */
  public RadioGroup getRadioGorup() {
    return mRadiogp;
  }

}
