/*
 * Shows today's date header and a four-tile grid of analysis entries; tapping a tile opens the
 * matching analysis screen. initViews reads the current time once to fill the day of month, the
 * year/month label and a Chinese weekday name. It then fills the grid with four StatisticBeans and
 * registers the click listener. The order in which the tiles are added must match the position
 * cases in the listener, because navigation uses the grid position rather than the bean's
 * contents.
 */
package com.gallera.customermanagement.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallera.base.BaseFragment;
import com.gallera.customermanagement.adapter.StatisticAdapter;
import com.gallera.customermanagement.bean.StatisticBean;
import com.gallera.customermanagement.operateanalysis.OperateAnalysisActivity;
import com.gallera.customermanagement.operateanalysis.view.BrowseAnalysisActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 统计分析
 */
public class StatisticAnalysisFragment extends BaseFragment {

    private NoScrollGridView statisticGridView;
    private StatisticAdapter statisticAdapter;
    private List<StatisticBean> statisticBeanList;
    private TextView tv_day, tv_week;
    private TextView tv_year_month;

    /**
     * Set to the current time when the views are created. The header is not refreshed afterwards,
     * so it keeps the date at which the fragment built its views.
     */
    private Calendar calendar;
    private String day_week;

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistic_analysis;
    }

    @Override
    public void initViews(View mainView) {

        calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        tv_day = (TextView) mainView.findViewById(R.id.tv_day);
        tv_week = (TextView) mainView.findViewById(R.id.tv_week);
        tv_year_month = (TextView) mainView.findViewById(R.id.tv_year_month);
        // DAY_OF_WEEK ranges from 1 (SUNDAY) to 7 (SATURDAY).
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        tv_day.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
        // Calendar.MONTH is zero-based, so 1 is added; a MONTH value of 2 shows "3月".
        tv_year_month.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH)+1) + "月");
        // All seven DAY_OF_WEEK constants have a case, so day_week is always set before it is
        // displayed.
        switch (week) {
            case Calendar.SUNDAY:
                day_week = "星期日";
                break;
            case Calendar.MONDAY:
                day_week = "星期一";
                break;
            case Calendar.TUESDAY:
                day_week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                day_week = "星期三";
                break;
            case Calendar.THURSDAY:
                day_week = "星期四";
                break;
            case Calendar.FRIDAY:
                day_week = "星期五";
                break;
            case Calendar.SATURDAY:
                day_week = "星期六";
                break;
        }
        tv_week.setText(day_week);
        statisticGridView = (NoScrollGridView) mainView.findViewById(R.id.gridView);
        statisticAdapter = new StatisticAdapter();
        statisticGridView.setAdapter(statisticAdapter);
        // The index of each bean in this list is the position that initListener switches on: 0
        // business, 1 browse, 2 customer, 3 product.
        statisticBeanList = new ArrayList<>();
        statisticBeanList.add(new StatisticBean(R.drawable.statistic_analysis_manage, "经营分析",
                "Business analysis"));
        statisticBeanList.add(new StatisticBean(R.drawable.statistic_analysis_browse, "浏览分析",
                "Browse analysis"));
        statisticBeanList.add(new StatisticBean(R.drawable.statistic_analysis_custom, "客户分析",
                "Customer analysis"));
        statisticBeanList.add(new StatisticBean(R.drawable.statistic_analysis_bg_product, "产品分析",
                "Product analysis"));
        // The adapter receives all four tiles at once, after the grid already has its adapter.
        statisticAdapter.replaceAll(statisticBeanList);
        initListener();
    }

    private void initListener() {

        statisticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StatisticBean statisticBean = (StatisticBean) parent.getItemAtPosition(position);
                Intent intent = null;
                // Navigation depends only on position, so reordering the list above without
                // updating these cases opens the wrong screen.
                switch (position) {
                    case 0://经营分析
                        intent = new Intent(WeiLvApplication.getApplication(), OperateAnalysisActivity.class);
                        startActivity(intent);
                        break;
                    case 1://浏览分析
                        intent = new Intent(WeiLvApplication.getApplication(), BrowseAnalysisActivity.class);
                        startActivity(intent);
                        break;
                    case 2://客户分析
                        intent = new Intent(WeiLvApplication.getApplication(), ClientAnalyzeActivity.class);
                        startActivity(intent);
                        break;
                    case 3://产品分析
                        // This tile builds its intent with the host activity as context, while the
                        // other three use the application object.
                        intent = new Intent(getActivity(), ProductAnalyzeListActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }
}
