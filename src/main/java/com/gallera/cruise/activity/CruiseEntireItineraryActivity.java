/*
 * Shows a cruise's day-by-day schedule as a vertical list of day sections, with a row of day radio
 * buttons that stays in step with the scroll position. The schedule is read from the shared data
 * holder under the key "curCruiseDetailBean" and sorted by day. Each day section is inflated, and
 * after its first layout pass it posts its measured height to the handler. The handler turns these
 * heights into cumulative top offsets kept in layoutList. A day button click uses those offsets to
 * scroll to the day, and scroll callbacks use them in the other direction to choose the day button
 * and header text.
 */
package com.gallera.cruise.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.cruise.adapter.NoScrollGridAdapter;
import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.cruise.bean.DayLayoutHeight;
import com.gallera.cruise.util.Utility;
import com.gallera.cruise.weight.MyScrollView;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.NoScrollGridView;
import com.gallera.weilv.widget.imagepager.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Screen controller that is also the click listener for the back and cancel views and the scroll
 * listener for the custom scroll view.
 */
public class CruiseEntireItineraryActivity extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener {
    private LinearLayout ll_context;
    private RadioGroup rg_days;
    private LinearLayout ll_title;
    private TextView title_day;
    private TextView title_to;
    private LinearLayout ll_canel;
    /**
     * Layout for an unchecked day button, 40x35 dp. The checked button switches to lp2, which is
     * 45x35 dp, through its checked-change listener. Both get a bottom margin of 40 px in
     * initData.
     */
    private RadioGroup.LayoutParams lp;
    private RadioGroup.LayoutParams lp2;
    /**
     * Schedule entries sorted in place by numeric day in initData. List positions match the order
     * of the day sections in ll_context.
     */
    private List<CruiseDetailBean.Schedule> scheduleList;
    /**
     * Day buttons in the same order as scheduleList. Each button's view id is its day number.
     */
    private List<RadioButton> rbList;
    private MyScrollView scrollview;
    /**
     * Set true by every scroll callback and reset to false once getDaysTitle matches a section.
     * While it is true, a button click only updates the header and does not scroll.
     */
    private boolean touch = false;
    /**
     * One entry per measured day section, appended in the order the layout callbacks arrive. The
     * click handler reads index day-1, so day N must sit at index N-1.
     */
    private List<DayLayoutHeight> layoutList;
    private CruiseDetailBean.Schedule selectBean;

    /**
     * Must run before initData, because initData sets margins on the lp and lp2 objects created
     * here.
     */
    @Override
    protected void initView() {//初始化View
        ((TextView) findViewById(R.id.tv_title)).setText("详细行程");
        findViewById(R.id.back_img).setOnClickListener(this);
        ll_context = (LinearLayout) findViewById(R.id.ll_context);
        rg_days = (RadioGroup) findViewById(R.id.rg_days);
        scrollview = (MyScrollView) findViewById(R.id.scrollview);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        title_day = (TextView) findViewById(R.id.title_day);
        title_to = (TextView) findViewById(R.id.title_to);
        ll_canel = (LinearLayout) findViewById(R.id.ll_canel);
        lp = new RadioGroup.LayoutParams(GeneralUtil.dip2px(this, 40), GeneralUtil.dip2px(this, 35));
        lp2 = new RadioGroup.LayoutParams(GeneralUtil.dip2px(this, 45), GeneralUtil.dip2px(this, 35));
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void recycle() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views are bound first, then sections and buttons are built from the
        // data, then listeners are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruise_entire_itinerary);
        initView();
        initData();
        initListeners();
        // Re-checks the button that initData already checked, which is the first day after
        // sorting.
        rg_days.check(rg_days.getCheckedRadioButtonId());
    }

    private void initData() {
        lp.setMargins(0, 0, 0, 40);
        lp2.setMargins(0, 0, 0, 40);
        // The holder must already contain a CruiseDetailBean under this key, or the cast and the
        // getScheduleList call fail.
        scheduleList = ((CruiseDetailBean) Utility.DataHolder.getData("curCruiseDetailBean")).getScheduleList();
        layoutList = new ArrayList<>();
        rbList = new ArrayList<>();
        // Sorts numerically, not as text. For example, day "3" comes before day "10" because 3 <
        // 10. A non-numeric day throws NumberFormatException here.
        Collections.sort(scheduleList, new Comparator<CruiseDetailBean.Schedule>() {
            @Override
            public int compare(CruiseDetailBean.Schedule lhs, CruiseDetailBean.Schedule rhs) {  // 从小到大排序
                int d0 = Integer.parseInt(lhs.getDay());
                int d1 = Integer.parseInt(rhs.getDay());
                return d0 < d1 ? -1 : 1;
            }
        });
        // Builds one day section and one day button per entry, in sorted order. The position j is
        // passed so the last section can draw its end-of-timeline line.
        for (int j = 0; j < scheduleList.size(); j++) {
            View dayLayout = getDayLayout(scheduleList.get(j), j);
            ll_context.addView(dayLayout);
            RadioButton btn = setRadioButtonToLayout(scheduleList.get(j));
            rbList.add(btn);
            // Only the first button is checked. Its checked-change listener is already attached,
            // so it takes the wider lp2.
            if (j == 0) {
                rg_days.check(btn.getId());
            }
        }
    }

    /**
     * Inflates a day button labelled "D<day>", gives it the day number as its id, and adds it to
     * rg_days with the narrow layout. Its click listener updates the header, recolours the buttons
     * and scrolls to the day.
     */
    private RadioButton setRadioButtonToLayout(CruiseDetailBean.Schedule bean) {//动态添加radiobutton
        RadioButton btn = (RadioButton) LayoutInflater.from(this).inflate(R.layout.land_radiobutton, null);
        btn.setText("D" + bean.getDay() + "  ");
        // The id doubles as the day number. For example, day "3" gets id 3, which getDaysTitle
        // later passes to rg_days.check.
        btn.setId(Integer.parseInt(bean.getDay()));
        btn.setGravity(Gravity.CENTER);
        // The first button created is white and all later ones are grey, so the text colours match
        // the initially checked first day.
        if (rbList.size() > 0) {
            btn.setTextColor(Color.parseColor("#B3BEC7"));
        } else {
            btn.setTextColor(Color.parseColor("#FFFFFF"));
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = (RadioButton) v;
                title_day.setText("第" + radioButton.getId() + "天");
                // Maps the day number to a list index. Day 3 reads layoutList.get(2), which only
                // holds if the days run 1, 2, 3 and so on and heights arrived in that order.
                selectBean = layoutList.get(radioButton.getId() - 1).getScheduleBean();
                ll_title.setVisibility(View.GONE);
                if (!Utility.isEmpty(selectBean.getTitle())) {
                    title_to.setText(selectBean.getTitle());
                } else {
                    title_to.setText("行程目的地未知");
                }
                radioButton.setTextColor(Color.parseColor("#FFFFFF"));
                for (int i = 0; i < rbList.size(); i++) {
                    if (radioButton.getId() != rbList.get(i).getId()) {
                        rbList.get(i).setTextColor(Color.parseColor("#B3BEC7"));
                    }
                }
                // A click that follows a scroll only refreshes the header and colours, and leaves
                // the scroll position alone.
                if (touch) return;
                touch = false;
                // Day 1 always scrolls to the very top.
                if (radioButton.getId() == 1) {
                    scrollview.smoothScrollTo(0, 0);
                } else {
                    // The target offset is the sum of the heights of all earlier sections. With
                    // heights 300 and 250, day 3 scrolls to 550.
                    int temp = 0;
                    for (int j = 0; j < radioButton.getId() - 1; j++) {
                        temp += layoutList.get(j).getLayoutHeight();
                    }
                    scrollview.smoothScrollTo(0, temp);
                }
            }
        });
        btn.setTextSize(16);
        rg_days.addView(btn, lp);
        // Swapping layout params on check and uncheck makes the selected button wider than the
        // rest.
        btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//判断选中状态，改变btn的大小
                buttonView.setLayoutParams(isChecked ? lp2 : lp);
            }
        });
        return btn;
    }

    private void initListeners() {
        scrollview.setOnScrollListener(this);
        ll_canel.setOnClickListener(this);
    }

    /**
     * The back arrow and the cancel area both close the screen.
     */
    @Override // 单击事件
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
            case R.id.ll_canel:
                finish();
                break;
        }
    }

    /**
     * Created on the UI thread and handled there. Message 0 records a measured section, 1 hides
     * the floating header, and 2 shows it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int height = msg.getData().getInt("height");
                    CruiseDetailBean.Schedule bean = (CruiseDetailBean.Schedule) msg.getData().getSerializable("bean");
                    DayLayoutHeight dayLayoutHeight = new DayLayoutHeight();
                    // The new section's top offset is the total height of all sections recorded
                    // before it. If the first two sections were 300 and 250 high, the third gets
                    // 550, and the first always gets 0.
                    int toTop = 0;
                    if (layoutList.size() > 0) {
                        for (int i = 0; i < layoutList.size(); i++) {
                            toTop += layoutList.get(i).getLayoutHeight();
                        }
                        dayLayoutHeight.setLayoutToTopHeight(toTop);
                    } else {
                        dayLayoutHeight.setLayoutToTopHeight(toTop);
                    }
                    dayLayoutHeight.setLayoutHeight(height);
                    dayLayoutHeight.setScheduleBean(bean);
                    layoutList.add(dayLayoutHeight);
                    break;
                case 1:
                    ll_title.setVisibility(View.GONE);
                    break;
                case 2:
                    ll_title.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Builds a shore-tour row and appends it inside the ll_land_detail container of the given day
     * section. It shows the tour name with the price or "free", the detail text with HTML
     * stripped, a paid or included label for each meal, and the image grid.
     */
    private void getLandTourDetailLayout(View dayLayout, CruiseDetailBean.TourBean bean) {
        LinearLayout landTourDetailLayout = (LinearLayout) dayLayout.findViewById(R.id.ll_land_detail);
        View convertView = LayoutInflater.from(this).inflate(R.layout.cruise_entireitinerary_item_land, null);
        TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txt_price = (TextView) convertView.findViewById(R.id.txt_price);
        TextView txt_breakfast = (TextView) convertView.findViewById(R.id.txt_breakfast);
        TextView txt_lunch = (TextView) convertView.findViewById(R.id.txt_lunch);
        TextView txt_dinner = (TextView) convertView.findViewById(R.id.txt_dinner);
        TextView day_detial = (TextView) convertView.findViewById(R.id.day_detial);
        NoScrollGridView gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
        if (!Utility.isEmpty(bean.getTour_name())) {
            // A fee_status of "1" marks the tour as free. Any other value shows the price
            // formatted with the "0.00" pattern.
            if (!bean.getFee_status().equals("1")) {
                txt_name.setText(bean.getTour_name() + "   ¥" + GeneralUtil.strPrice(bean.getTour_price(), "0.00"));
            } else {
                txt_name.setText(bean.getTour_name() + "   免费");
            }
        } else {
            if (!bean.getFee_status().equals("1")) {
                txt_name.setText("未知行程" + "   ¥" + GeneralUtil.strPrice(bean.getTour_price(), "0.00"));
            } else {
                txt_name.setText("未知行程" + "   免费");
            }
        }
        if (!Utility.isEmpty(bean.getDetail())) {
            day_detial.setText(Html.fromHtml(bean.getDetail()).toString().trim());
        } else {
            day_detial.setText("未知行程详情");
        }
        // A null, empty or "0" meal value shows the self-paid text. Any other value shows the
        // included text.
        if (Utility.isEmpty(bean.getBreakfast()) || bean.getBreakfast().equals("0")) {
            txt_breakfast.setText("早餐:敬请自理");
        } else {
            txt_breakfast.setText("早餐:含邮轮餐");
        }
        if (Utility.isEmpty(bean.getLunch()) || bean.getLunch().equals("0")) {
            txt_lunch.setText("午餐:敬请自理");
        } else {
            txt_lunch.setText("午餐:含邮轮餐");
        }
        if (Utility.isEmpty(bean.getDinner()) || bean.getDinner().equals("0")) {
            txt_dinner.setText("晚餐:敬请自理");
        } else {
            txt_dinner.setText("晚餐:含邮轮餐");
        }
        if (bean.getAlbumBeanList() != null && bean.getAlbumBeanList().size() > 0) {
            gridview.setVisibility(View.VISIBLE);
            ArrayList<String> imageUrls = bean.getAlbumBeanList();
            if (imageUrls == null || imageUrls.size() < 1) {
                gridview.setVisibility(View.GONE);
            } else {
                gridview.setAdapter(new NoScrollGridAdapter(this, imageUrls));
            }
        }
        landTourDetailLayout.addView(convertView);
    }

    /**
     * Inflates one day section and fills in its timeline icon, day label, arrival and sail times,
     * destination, event type, details, meals and image grid. It also registers a one-shot layout
     * listener that reports the section's height.
     */
    private View getDayLayout(final CruiseDetailBean.Schedule bean, int pos) {
        final View convertView = LayoutInflater.from(this).inflate(R.layout.cruise_entireitinerary_item, null);
        TextView day = (TextView) convertView.findViewById(R.id.txt_day);
        TextView destination = (TextView) convertView.findViewById(R.id.cruise_xingcheng_item_gangkou);
        TextView goTime = (TextView) convertView.findViewById(R.id.cruise_xingcheng_item_time);
        TextView arrTime = (TextView) convertView.findViewById(R.id.cruise_xingcheng_item_arrtime);
        ImageView iv_cruise_detail_tour_event = (ImageView) convertView.findViewById(R.id.iv_cruise_detail_tour_event);
        TextView tv_cruise_detail_tour_event = (TextView) convertView.findViewById(R.id.tv_cruise_detail_tour_event);
        TextView breakfast = (TextView) convertView.findViewById(R.id.txt_breakfast);
        TextView lunch = (TextView) convertView.findViewById(R.id.txt_lunch);
        TextView dinner = (TextView) convertView.findViewById(R.id.txt_dinner);
        TextView day_detial = (TextView) convertView.findViewById(R.id.day_detial);
        NoScrollGridView gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
        LinearLayout ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
        ImageView image = (ImageView) convertView.findViewById(R.id.cruise_item_icon);
        View line0 = convertView.findViewById(R.id.cruise_item_iconline0);
        View line1 = convertView.findViewById(R.id.cruise_item_iconline1);
        View line2 = convertView.findViewById(R.id.cruise_item_iconline2);
        // Day 1 gets the starting location icon and line0. Every other day gets the second icon
        // and line1.
        if (Integer.parseInt(bean.getDay()) == 1) {
            image.setBackgroundResource(R.drawable.cruise_detail_loction_0);
            line1.setVisibility(View.INVISIBLE);
            line0.setVisibility(View.VISIBLE);
        } else {
            image.setBackgroundResource(R.drawable.cruise_detail_loction_1);
            line0.setVisibility(View.INVISIBLE);
            line1.setVisibility(View.VISIBLE);
        }
        // The last position, which is the size of the schedule minus one, shows only the end line,
        // line2.
        if (pos == ((CruiseDetailBean) Utility.DataHolder.getData("curCruiseDetailBean")).getScheduleList().size() - 1) {
            line0.setVisibility(View.INVISIBLE);
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
        // With zero or one day there is no timeline to draw, so all three connector lines are
        // hidden.
        if (((CruiseDetailBean) Utility.DataHolder.getData("curCruiseDetailBean")).getScheduleList().size() <= 1) {
            line0.setVisibility(View.INVISIBLE);
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
        }
        if (!Utility.isEmpty(bean.getDay())) {
            day.setText("第" + bean.getDay() + "天");
        } else {
            day.setText("未知天数");
        }
        if (!Utility.isEmpty(bean.getArrival_time())) {
            arrTime.setText(bean.getArrival_time().trim() + "抵港");
            arrTime.setVisibility(View.VISIBLE);
        } else {
            arrTime.setVisibility(View.GONE);
        }
        if (!Utility.isEmpty(bean.getSail_time())) {
            goTime.setText(bean.getSail_time().trim() + "启航");
            goTime.setVisibility(View.VISIBLE);
        } else {
            goTime.setVisibility(View.GONE);
        }
        // The time row is hidden only when both the arrival time and the sail time are missing.
        if (Utility.isEmpty(bean.getArrival_time()) && Utility.isEmpty(bean.getSail_time())) {
            ll_time.setVisibility(View.GONE);
        } else {
            ll_time.setVisibility(View.VISIBLE);
        }
        if (!Utility.isEmpty(bean.getTitle())) {
            destination.setText(bean.getTitle());
        } else {
            destination.setText("行程目的地未知");
        }
        String typeStr = bean.getType();
        // The event type is shown only when it is non-null, non-empty, and not the literal text
        // "null".
        if (typeStr != null && !typeStr.equals("") && !typeStr.equals("null")) {
            iv_cruise_detail_tour_event.setBackgroundResource(R.drawable.cruise_detail_tour_events);
            tv_cruise_detail_tour_event.setText(typeStr);
        }
        if (bean.getDetail() == null || Utility.isEmpty(bean.getDetail())) {
            day_detial.setText("");
        } else {
            day_detial.setText(Html.fromHtml(bean.getDetail()).toString().trim());
        }
        // A null, empty or "0" meal value means the meal is self-paid. Any other value means it is
        // provided.
        if (Utility.isEmpty(bean.getBreakfast()) || bean.getBreakfast().equals("0")) {
            breakfast.setText("早餐:自理");
        } else {
            breakfast.setText("早餐:提供");
        }
        if (Utility.isEmpty(bean.getLunch()) || bean.getLunch().equals("0")) {
            lunch.setText("午餐:自理");
        } else {
            lunch.setText("午餐:提供");
        }
        if (Utility.isEmpty(bean.getDinner()) || bean.getDinner().equals("0")) {
            dinner.setText("晚餐:自理");
        } else {
            dinner.setText("晚餐:提供");
        }
        // Tapping a thumbnail opens the image pager with the whole URL list and the tapped
        // position.
        if (bean.getAlbumBeanList() != null && bean.getAlbumBeanList().size() > 0) {
            gridview.setVisibility(View.VISIBLE);
            final ArrayList<String> imageUrls = bean.getAlbumBeanList();
            if (imageUrls == null || imageUrls.size() < 1) {
                gridview.setVisibility(View.GONE);
            } else {
                gridview.setAdapter(new NoScrollGridAdapter(this, imageUrls));
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(CruiseEntireItineraryActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", imageUrls);
                        intent.putExtra("image_index", position);
                        startActivity(intent);
                    }
                });
            }
        }
        // Report the measured height of this day's layout once it has been laid out
        convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Read after layout, so this is the section's real measured height, which is 0 if
                // it has not been laid out yet.
                int heigh = convertView.getHeight();
                // Unregistering inside the callback makes each section report its height only
                // once, even if layout passes repeat.
                convertView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Bundle b = new Bundle();
                b.putInt("height", heigh);
                b.putSerializable("bean", bean);
                Message msg = Message.obtain();
                msg.setData(b);
                msg.what = 0;
                // The height is recorded later, on the handler's thread, so layoutList grows in
                // the order these callbacks fire.
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * Marks the change as scroll-driven before syncing the header and buttons to the new offset.
     */
    @Override
    public void onScroll(int scrollY) {
        touch = true;
        getDaysTitle(scrollY);
    }

    /**
     * Chooses the current day from the scroll offset. The loop checks every section, and each one
     * whose top is at or above scrollY overwrites selectBean, so the last match wins. With tops 0,
     * 300 and 550 and scrollY 400, days 1 and 2 match and day 2 is selected.
     */
    private void getDaysTitle(int scrollY) {
        if (layoutList.size() > 0) {
            if (scrollY <= 100) {
                // This message runs after the method returns. Within 100 px of the top, it hides
                // the header again after the loop below has shown it.
                handler.sendEmptyMessage(1);
            } else if (layoutList.get(0).getLayoutToTopHeight() >= scrollY) {
                handler.sendEmptyMessage(2);
            }
            for (int i = 0; i < layoutList.size(); i++) {
                if (layoutList.get(i).getLayoutToTopHeight() <= scrollY) {
                    selectBean = layoutList.get(i).getScheduleBean();
                    ll_title.setVisibility(View.VISIBLE);
                    title_day.setText("第" + selectBean.getDay() + "天");
                    // Checking by id applies the wider layout to the matched button but fires no
                    // click, so no scroll is started from here.
                    rg_days.check(Integer.parseInt(selectBean.getDay()));
                    if (!Utility.isEmpty(selectBean.getTitle())) {
                        title_to.setText(selectBean.getTitle());
                    } else {
                        title_to.setText("行程目的地未知");
                    }
                    touch = false;
                }
            }
            // Colours only the selected day's button white and every other button grey, using the
            // same id-equals-day rule as the click handler.
            for (int j = 0; j < rbList.size(); j++) {
                if (Integer.parseInt(selectBean.getDay()) != rbList.get(j).getId()) {
                    rbList.get(j).setTextColor(Color.parseColor("#B3BEC7"));
                } else {
                    rbList.get(j).setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending height and header messages so none of them touch the views after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        scrollview.RemoveScrollListener();
    }
}
