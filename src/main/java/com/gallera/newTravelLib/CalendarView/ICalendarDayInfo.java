package com.gallera.newTravelLib.CalendarView;

import android.os.Parcelable;

import java.util.Calendar;

/**
 * Data for one calendar cell. It is Parcelable so the list can be passed between components.
 */
public interface ICalendarDayInfo extends Parcelable {
    /**
     * 描述:获取列表中显示的日，如1、2、3
     *
     * @return 显示的日默认，如果有更复杂的需求再另加String
     */
    String getDayNum();

    /**
     * 描述:获取列表中显示的日对应的描述，如：399
     *
     * @return 对应的描述
     */
    String getDayDescription();

    /**
     * 描述:计算是否是今日并且置定
     */
    void setIsToday(boolean setIsToday);

    /**
     * 描述:是否是今日
     *
     * @return 判断是否是今天的标志
     */
    boolean isToday();

    /**
     * 描述:是否被选中
     *
     * @return 是否被选中的标志
     */
    boolean isChecked();

    /**
     * 描述:设置被选中状态
     *
     * @param b 选中状态
     */
    void setChecked(boolean b);

    /**
     * 描述:对应的库存数或者旅游团发团名额，如果用不上可以返回0
     *
     * @return 对应的库存数或者旅游团发团名额
     */
    int getStock();

    /**
     * 获取对应的日历对象
     *
     * @return 对应的日历对象
     */
    Calendar getCalendar();

    void setCalendar(Calendar calendar);

    /**
     * 获取从19700101开始到对应的日期所经过的毫秒数
     *
     * @return 返回从19700101开始到对应的日期所经过的毫秒数
     */
    long getMillisSecond();

    /**
     * 描述:当DayInfo为多选时得到是否为选中，默认为false
     *
     * @return默认是否选中, 默认为false
     */
    public boolean getSelectDay();

    /**
     * 描述:当DayInfo为多选时设置是否为选中，默认为false
     */
    public void setSelectDay(boolean isSelect);
}
