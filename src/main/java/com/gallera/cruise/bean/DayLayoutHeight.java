/*
 * Pairs a CruiseDetailBean.Schedule with two int measurements, a height and a distance to the top,
 * both 0 until set. It only stores values and computes nothing.
 */
package com.gallera.cruise.bean;

public class DayLayoutHeight {

	private int layoutHeight;
	private int layoutToTopHeight;

	private CruiseDetailBean.Schedule scheduleBean;

	public int getLayoutToTopHeight() {
		return layoutToTopHeight;
	}

	public void setLayoutToTopHeight(int layoutToTopHeight) {
		this.layoutToTopHeight = layoutToTopHeight;
	}

	public CruiseDetailBean.Schedule getScheduleBean() {
		return scheduleBean;
	}

	public void setScheduleBean(CruiseDetailBean.Schedule scheduleBean) {
		this.scheduleBean = scheduleBean;
	}

	public int getLayoutHeight() {
		return layoutHeight;
	}

	public void setLayoutHeight(int layoutHeight) {
		this.layoutHeight = layoutHeight;
	}

}
