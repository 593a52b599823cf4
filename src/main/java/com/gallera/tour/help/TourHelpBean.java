/*
 * Holds process-wide static JSON arrays, strings and one Object that any code can assign and read
 * without an instance. Nothing here initialises them, so each field stays null until assigned and
 * keeps its value for the life of the process.
 */
package com.gallera.tour.help;

import org.json.JSONArray;

public class TourHelpBean {
	//行程
	public static JSONArray trip;
	//预定须知
	public static String booking;
	//价格包含
	public static String feeInclude;
	//价格不包含
	public static String feeNoInclude;
	/**
	 * Declared as Object, so a reader has to cast it to whatever type was stored.
	 */
	public static Object rules;
	//日期筛选
	public static String timeScreen;
	public static String ctlxScreen;
	//产品分类筛选
	public static String cpflScreen;
	public static String cglxScreen;
	public static String productlxScreen;
	//排序方式
	public static String sort;
    //目的地
	public static String proScreen;
	//出发城市
	public static String startproScreen;
	//出发地
	public static String startcityScreen;
	//目的地筛选IDS
	public static String cityScreen;
	//行程特色
	public static String xctsScreen;
	/**
	 * Both arrays are null until assigned; check for null before iterating.
	 */
	public static JSONArray province;
	public static JSONArray startprovince;

}
