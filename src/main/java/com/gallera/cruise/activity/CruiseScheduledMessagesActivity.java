/*
 * Shows four text pages for a cruise (booking notes, cost, refund and change rules, and visa
 * notes) in a ViewPager with a matching tab row. getIntentData reads the four HTML strings and a
 * starting index from the intent, and initViewData inflates one page per string in tab order.
 * initOnCilckEvent links each tab to its page and sends each page change back to changeTabTvBg.
 * changeTabTvBg keeps the title, underline drawable and text color of the four tabs in step with
 * the page being shown.
 */
package com.gallera.cruise.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.cruise.adapter.ViewPagerAdapter;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：邮轮预定须知等页面
 * 0预订须知  1费用说明   2退改规则   3签证说明
 */
public class CruiseScheduledMessagesActivity extends BaseActivity {

    private View ll_back;

    private TextView tv_title;

    /**
     * Tab n and page n share index n; the list order in initViewData and the cases in
     * changeTabTvBg both rely on this.
     */
    private TextView tv_tab_0, tv_tab_1, tv_tab_2, tv_tab_3;

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    /**
     * Starting page, taken from the "pos" extra, and 0 when the extra is absent.
     */
    private int pos = 0;
    private String book_notice;
    private String cost_include;
    private String unsubscribe_info;
    private String visa_notice;
    /**
     * Filled once by initViewData, in tab order 0 to 3.
     */
    private List<View> lists = new ArrayList<>();

    @Override
    protected void initView() {
        ll_back = this.findViewById(R.id.back_img);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_tab_0 = (TextView) findViewById(R.id.tv_tab_0);
        tv_tab_1 = (TextView) findViewById(R.id.tv_tab_1);
        tv_tab_2 = (TextView) findViewById(R.id.tv_tab_2);
        tv_tab_3 = (TextView) findViewById(R.id.tv_tab_3);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void recycle() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cruise_scheduledmessage);
        // The strings must be read before initViewData builds the pages from them, and the page
        // listener must be set before setCurrentItem so that a move to another page restyles the
        // tabs.
        getIntentData();
        initViewData();
        initOnCilckEvent();
        viewPager.setCurrentItem(pos);
        // changeTabTvBg is also called directly because setCurrentItem to the page already
        // showing, such as the default 0, fires no onPageSelected. Without this call the tab row
        // and title would stay unstyled.
        changeTabTvBg(pos);
    }

    private void initOnCilckEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tab_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tv_tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        tv_tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        tv_tab_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
            }
        });
        // Every page change, whether from a tab tap or a swipe, goes through changeTabTvBg so that
        // the tabs follow the visible page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTabTvBg(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    protected void changeTabTvBg(int key) {

        // Two drawables are built on each call and shared by the four tabs: one tab gets select
        // and the other three get unselect.
        Drawable select = getResources().getDrawable(
                R.drawable.touris_detail_tab_selected);
        Drawable unselect = getResources().getDrawable(
                R.drawable.touris_detail_tab_unselected);

        // setCompoundDrawables draws with the drawable's current bounds, unlike
        // setCompoundDrawablesWithIntrinsicBounds, so the bounds are set to the minimum size
        // first. Without them the underline would have no size.
        select.setBounds(0, 0, select.getMinimumWidth(),
                select.getMinimumHeight());
        unselect.setBounds(0, 0, unselect.getMinimumWidth(),
                unselect.getMinimumHeight());

        // Each case sets the page title and gives the chosen tab blue text and the select
        // underline, and gives the other tabs gray_word and unselect. For example, key 2 titles
        // the page 退改规则 and highlights only tv_tab_2. Keys outside 0 to 3 change nothing.
        switch (key) {
            case 0:
                tv_title.setText("预订须知");
                tv_tab_0.setCompoundDrawables(null, null, null, select);
                tv_tab_1.setCompoundDrawables(null, null, null, unselect);
                tv_tab_2.setCompoundDrawables(null, null, null, unselect);
                tv_tab_3.setCompoundDrawables(null, null, null, unselect);
                tv_tab_0.setTextColor(getResources().getColor(R.color.blue));
                tv_tab_1.setTextColor(getResources().getColor(R.color.gray_word));
                tv_tab_2.setTextColor(getResources().getColor(R.color.gray_word));
                tv_tab_3.setTextColor(getResources().getColor(R.color.gray_word));
                break;

            case 1:
                tv_title.setText("费用说明");
                tv_tab_0.setCompoundDrawables(null, null, null, unselect);
                tv_tab_1.setCompoundDrawables(null, null, null, select);
                tv_tab_2.setCompoundDrawables(null, null, null, unselect);
                tv_tab_3.setCompoundDrawables(null, null, null, unselect);
                tv_tab_0.setTextColor(getResources().getColor(R.color.gray_word));
                tv_tab_1.setTextColor(getResources().getColor(R.color.blue));
                tv_tab_2.setTextColor(getResources().getColor(R.color.gray_word));
                tv_tab_3.setTextColor(getResources().getColor(R.color.gray_word));
                break;

            case 2:
                tv_title.setText("退改规则");
                tv_tab_0.setCompoundDrawables(null, null, null, unselect);
                tv_tab_1.setCompoundDrawables(null, null, null, unselect);
                tv_tab_2.setCompoundDrawables(null, null, null, select);
                tv_tab_3.setCompoundDrawables(null, null, null, unselect);
                tv_tab_0.setTextColor(getResources().getColor(R.color.gray_word));
                tv_tab_1.setTextColor(getResources().getColor(R.color.gray_word));
                tv_tab_2.setTextColor(getResources().getColor(R.color.blue));
                tv_tab_3.setTextColor(getResources().getColor(R.color.gray_word));
                break;
            case 3:
                tv_title.setText("签证说明");
                tv_tab_0.setCompoundDrawables(null, null, null, unselect);
                tv_tab_1.setCompoundDrawables(null, null, null, unselect);
                tv_tab_2.setCompoundDrawables(null, null, null, unselect);
                tv_tab_3.setCompoundDrawables(null, null, null, select);
                tv_tab_0.setTextColor(getResources().getColor(R.color.gray_word));
                tv_tab_1.setTextColor(getResources().getColor(R.color.gray_word));
                tv_tab_2.setTextColor(getResources().getColor(R.color.gray_word));
                tv_tab_3.setTextColor(getResources().getColor(R.color.blue));
                break;


            default:
                break;
        }
    }

    private void initViewData() {
        View tab_view_0 = getViewPagerTextView(book_notice);
        View tab_view_1 = getViewPagerTextView(cost_include);
        View tab_view_2 = getViewPagerTextView(unsubscribe_info);
        View tab_view_3 = getViewPagerTextView(visa_notice);

        lists.add(tab_view_0);
        lists.add(tab_view_1);
        lists.add(tab_view_2);
        lists.add(tab_view_3);

        adapter = new ViewPagerAdapter(lists);
        viewPager.setAdapter(adapter);
    }

    private View getViewPagerTextView(String infoStr) {
        // The view is inflated with a null parent, so the root's layout_ attributes are not
        // applied here.
        View view = getLayoutInflater().inflate(R.layout.view_cruisescheduledmessages, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        // A null or empty string gives an empty page. Any other text is parsed as HTML, so tags
        // become styled text instead of showing literally.
        if (infoStr != null && !infoStr.equals("")) {
            tv.setText(Html.fromHtml(infoStr));
        } else {
            tv.setText("");
        }
        return view;
    }

    private void getIntentData() {
        book_notice = getIntent().getStringExtra("book_notice");
        cost_include = getIntent().getStringExtra("cost_include");
        unsubscribe_info = getIntent().getStringExtra("unsubscribe_info");
        visa_notice = getIntent().getStringExtra("visa_notice");
        // All four texts are optional and may be null, which getViewPagerTextView turns into a
        // blank page.
        pos = getIntent().getIntExtra("pos", 0);
    }

}
