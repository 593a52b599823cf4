/*
 * Static helpers that convert between epoch seconds or milliseconds, date and time strings,
 * Calendar fields and display labels, all in the default time zone and locale. Most methods build
 * their own SimpleDateFormat for each call, while formatDate, parseDate and getAge reassign the
 * shared static format field before using it. getDates walks a date range one day at a time and
 * keeps the days whose weekday appears in a list of names. It relies on weekForNum and getWeekNum
 * to turn those names into a digit string, and on dayForWeek for each day's number. Several
 * methods catch parse failures and return an empty, zero, null or false result instead of
 * throwing.
 */
package com.gallera.weilv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
	/**
	 * Reassigned by formatDate, parseDate and getAge at the start of each call, so its pattern is
	 * whatever the last of those calls set.
	 */
	private static SimpleDateFormat format;

	/**
	 * Length of a 365-day year in milliseconds; the trailing long literal makes the last
	 * multiplication long, since the full product is far beyond int range.
	 */
	private final static long yearMillsecond=365*24*60*60*1000l;



	/**
	 * 毫秒转换成时间
	 * @param time
	 * @return
	 */
	public static String MillisecondToDate(long time){
		// The argument is epoch milliseconds formatted as a local calendar date, e.g. 0 in a UTC
		// zone gives 1970-01-01.
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}


	/**
	 * 秒转换成日期
	 * @param timesLamp
	 * @return
	 */
	public static String SecondToDate(long timesLamp){
		// The argument is epoch seconds; multiplying by 1000 in long arithmetic gives
		// milliseconds, e.g. 86400 becomes 86400000, which is 1970-01-02 in a UTC zone.
		Date date = new Date(timesLamp*1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	public static String SecondToDateNianYueRi(long timesLamp){
		Date date = new Date(timesLamp*1000);
		// Same conversion as SecondToDate but with Chinese year, month and day suffixes, e.g.
		// 2017年09月05日.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		return format.format(date);
	}

	/**
	 * 秒转换成时间
	 * @param timesLamp
	 * @return
	 */
	public static String SecondToTime(long timesLamp){
		Date date = new Date(timesLamp*1000);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		// Keeps only the 24-hour clock time, so timestamps on different days can give the same
		// text.
		return format.format(date);
	}



	/**
	 * Returns the seconds elapsed since local midnight by formatting the current time and
	 * splitting its time part, e.g. 13:05:09 gives 13*3600+5*60+9 = 47109.
	 */
	public static long TimeToSecond(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] my = df.format(new Date()).split(" ");
		long hour=Long.parseLong(my[1].split(":")[0]);
		long min=Long.parseLong(my[1].split(":")[1]);
		long sec=Long.parseLong(my[1].split(":")[2]);
		return hour*60*60+min*60+sec;
	}

	/**
	 * 秒转换成时间
	 * @param timesLamp
	 * @return
	 */
	public static String getyyyMMddHHmm(long timesLamp){
		Date date = new Date(timesLamp*1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	/**
	 * 秒转换成时间
	 * @param timesLamp
	 * @return
	 */
	public static String getyyy_MM_dd_HH_mm_ss(long timesLamp){
		Date date = new Date(timesLamp*1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}



	/**
	 * 按指定格式格式化日期
	 * @param format
	 * @param date
	 * @return
	 */
	public static String formatDate(String format,Date date) {
		// Overwrites the shared format field with the given pattern before formatting.
		DateUtil.format = new SimpleDateFormat(format);
		return DateUtil.format.format(date);

	}
	public static Date parseDate(String formatter,String time){
		DateUtil.format = new SimpleDateFormat(formatter);
		Date date = null;
		try {
			// Returns null when the text does not match the pattern, because the ParseException is
			// swallowed.
			date = DateUtil.format.parse(time);
		} catch (ParseException e) {
		}

		return date;
	}

	public static String getAge(String birthDay){
		String val="";
		// A birthday starting with "0" is treated as unknown and yields an empty string, as does
		// one that fails to parse.
		if(!birthDay.startsWith("0")){
			format=new SimpleDateFormat("yyyy-MM-dd");
			try {
				long between=(new Date().getTime()-format.parse(birthDay).getTime());
				// Age is the number of whole 365-day years since the birthday, truncated, so leap
				// days are not counted.
				val=String.valueOf(between/yearMillsecond);
			} catch (ParseException e) {
			}
		}
		return val;
	}



	public static String[] getDates(String dateFrom, String dateEnd, String weekDays){
		String[] dats={};
		long perDayMilSec=24*60*60*1000;
		List<String> dateList=new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Week names become a digit string, e.g. "星期一|星期二|星期日" gives "120", which is searched
		// below for each day's digit.
		String strWeekNumber=weekForNum(weekDays);
		try {
			// Starts one day before dateFrom because the loop adds a day before each check, so the
			// first date tested is dateFrom itself.
			String s=sdf.format(sdf.parse(dateFrom).getTime()-perDayMilSec);
			long time=0;
			while(true){
				time=sdf.parse(s).getTime();
				Calendar cal=Calendar.getInstance();
				cal.setTimeInMillis(time);
				cal.add(Calendar.DATE, 1);
				Date date=cal.getTime();
				s=sdf.format(date);
				// Plain string comparison is chronological here only because both strings are
				// zero-padded yyyy-MM-dd; dateEnd itself is still included.
				if(s.compareTo(dateEnd)>0){
					break;
				}else{
					// Calendar 的星期从 1（周日）开始，getWeekNum 从 0（周日）开始
					Integer weekDay=dayForWeek(date)-1;
					// Example: 2013-04-01 is a Monday, so DAY_OF_WEEK 2 minus 1 gives 1, which is
					// found in "120", and the date is kept.
					if(strWeekNumber.indexOf(weekDay.toString())!=-1){
						System.out.println(s);
						dateList.add(s);
					}

				}
			}

		} catch (ParseException e1) {
			// On a parse error the dates collected so far are still returned.
			e1.printStackTrace();
		}


		// An empty range or no matching weekday gives an empty array, not null.
		dats=new String[dateList.size()];
		dateList.toArray(dats);
		return dats;

	}

	/**
	 * 获取当前日期是星期几<br>
	 *
	 * @param date
	 * @return 当前日期是星期几
	 */

	public static Integer dayForWeek(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Returns Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, unlike
		// getWeekNum's 0 to 6.
		return cal.get(Calendar.DAY_OF_WEEK);

	}


	public static String weekForNum(String strWeekList){
		String strWeekNumber="";
		// Names are split on | and each number is appended in order; an unrecognized name
		// contributes "-1".
		if(strWeekList.indexOf("|")!=-1){
			String[] strWeeks=strWeekList.split("\\|");
			for(int i=0;i<strWeeks.length;i++){
				strWeekNumber=strWeekNumber+getWeekNum(strWeeks[i]).toString();
			}
		}else{
			strWeekNumber=getWeekNum(strWeekList).toString();
		}
		return strWeekNumber;
	}

	public static Integer getWeekNum(String strWeek){
		// Stays -1 for any name that matches neither the Chinese nor the English spelling;
		// matching is exact and case-sensitive.
		Integer aWeek=-1;
		if("星期日".equals(strWeek)||"Sunday".equals(strWeek)){
			aWeek=0;
		}else if("星期一".equals(strWeek)||"Monday".equals(strWeek)){
			aWeek=1;
		}else if("星期二".equals(strWeek)||"Tuesday".equals(strWeek)){
			aWeek=2;
		}else if("星期三".equals(strWeek)||"Wednesday".equals(strWeek)){
			aWeek=3;
		}else if("星期四".equals(strWeek)||"Thursday".equals(strWeek)){
			aWeek=4;
		}else if("星期五".equals(strWeek)||"Friday".equals(strWeek)){
			aWeek=5;
		}else if("星期六".equals(strWeek)||"Saturday".equals(strWeek)){
			aWeek=6;
		}
		return aWeek;
	}

	/**
	 * 以秒形式传入，返回日期
	 * @param time
	 * @return
	 */
	public static Date getTimestamp_second(String time){
		// The text must be epoch seconds; Long.valueOf throws NumberFormatException for anything
		// else.
		return new Date(Long.valueOf(time)*1000);
	}



	public static Date getDayThisWeek(long second,int DayOfWeek){

		Calendar calendar = Calendar.getInstance();
		// The value goes to setTimeInMillis, so it is read as epoch milliseconds.
		calendar.setTimeInMillis(second);
		// Moves to the given Calendar weekday, 1 for Sunday to 7 for Saturday, within the same
		// week, whose first day depends on the default locale.
		calendar.set(Calendar.DAY_OF_WEEK, DayOfWeek);

		return calendar.getTime();
	}
	public static Date getDayByMs(long second){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(second);
		// The value is read as epoch milliseconds; the time of day is kept.
		return calendar.getTime();
	}

	/**
	 * 功能：获得前几天的日期
	 *
	 * 传入日期字符串进行格式化
	 *
	 * 日期对象
	 */
	public static String getBeforeDay(String date_str,int before) {
		int year = Integer.parseInt(date_str.split("-")[0]);
		int month = Integer.parseInt(date_str.split("-")[1]);
		int date = Integer.parseInt(date_str.split("-")[2]);
		Calendar cl = Calendar.getInstance();
		// The month is 1-based in the text and 0-based in Calendar; the time-of-day fields keep
		// the current time.
		cl.set(year, month - 1, date);
		// 获得变化后的日期
		int day = cl.get(Calendar.DATE);
		// The calendar is lenient, so day - before can fall to zero or below and roll back into
		// earlier months, e.g. 2017-03-01 with before 1 gives 2017-02-28.
		cl.set(Calendar.DATE, day - before);
		int years=cl.get(Calendar.YEAR); //年
		int months=cl.get(Calendar.MONTH) + 1;//月
		int days=cl.get(Calendar.DATE); //日
		//格式化为年月日
		if(days < 10 && months < 10){
			return years + "-" + "0"+ months+ "-" + "0"+days;
		}else if(months < 10){
			return years + "-" + "0"+  months+ "-" + days;
		}else if(days < 10){
			return years + "-" + months + "-" + "0"+days;
		}else{
			return   years + "-" + months + "-" + days;
		}
	}

	/**
	 * 功能：获得后一天的日期
	 *
	 * 传入日期字符串进行格式化
	 *
	 * 日期对象
	 */
	public static String getAfterDay(String date_str) {
		int year = Integer.parseInt(date_str.split("-")[0]);
		int month = Integer.parseInt(date_str.split("-")[1]);
		int date = Integer.parseInt(date_str.split("-")[2]);
		Calendar cl = Calendar.getInstance();
		cl.set(year, month - 1, date);
		// 获得变化后的日期
		int day = cl.get(Calendar.DATE);
		// Lenient rollover carries the day past the month end, e.g. 2017-12-31 gives 2018-01-01.
		cl.set(Calendar.DATE, day + 1);
		int years=cl.get(Calendar.YEAR); //年
		int months=cl.get(Calendar.MONTH) + 1;//月
		int days=cl.get(Calendar.DATE); //日
		//格式化为年月日
		if(days < 10&& months<10){
			return years + "-" + "0"+ months+ "-" + "0"+days;
		}else if(months < 10){
			return years + "-" + "0"+ months+ "-" + days;
		}else if(days < 10){
			return years + "-" + months + "-" + "0"+days;
		}else{
			return   years + "-" + months + "-" + days;
		}
	}

	/**
	 * 由传入的时间（格式yyyy-MM-dd）获得星期
	 */
	public static String getWeekday(String date) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// Pattern E gives the short weekday name in the default locale.
		SimpleDateFormat sdw = new SimpleDateFormat("E"); // 星期
		Date d = null;
		try {
			d = sd.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdw.format(d);
	}


	//    获取月份与日期
	public static String getMonthAndDay(String str){
		// Takes the second and third dash-separated parts, e.g. 2017-09-05 gives 09-05; anything
		// after the day, such as a time, stays attached.
		String mon=str.split("-")[1];
		String day =str.split("-")[2];
		return mon+"-"+day;
	}

	//    获取时分
	public static String getHourAndMin(String str){
		// 10:30:15 gives 10:30; the input needs at least one colon.
		String hour=str.split(":")[0];
		String min=str.split(":")[1];
		return hour+":"+min;
	}


	//获取证件名字
	public static String getCredName(int ntype){
		String credName="";
		switch (ntype){
			case 1:
				credName="身份证";
				break;
			case 2:
				credName="军官证";
				break;
			case 3:
				credName="护照";
				break;
			case 4:
				credName="港澳通行证";
				break;
			case 5:
				credName="台胞证";
				break;
			// Type 0 and every unlisted type map to the same label.
			case 0:
				credName="其他";
				break;
			default:
				credName="其他";
				break;
		}
		return credName;
	}

	public static String getNumsByTwoDays(String dateString1, String dateString2) {
		String strD = "未知天数" ;
		try {
			// With no year in the pattern, both dates parse into the same default year, so a first
			// date earlier in the year than the second is taken to fall in the following year.
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
			java.util.Date d1 = formatter.parse(dateString1);
			java.util.Date d2 = formatter.parse(dateString2);
			if (d1.before(d2)) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(d1);
				cal.add(Calendar.YEAR, 1);
				d1 = cal.getTime();
			}
			long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
			// Example: 01-02 and 12-30 both parse into 1970; the first is earlier, so it moves to
			// 1971-01-02, the difference is 3 days and the result is 3晚.
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
			long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
			System.out.println(""+days+"天"+hours+"小时"+minutes+"分");
			strD = days+"晚";
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return strD ;
	}

	public static String getNowDateAndTomorrow(){
		Date now = new Date();
		// Returns today and tomorrow as MM-dd joined by a comma, with tomorrow padded by hand,
		// e.g. 12-31,01-01.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		String nowDateStr = dateFormat.format(now);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1); // 明天
		int month = c.get(Calendar.MONTH) + 1;// 获取月
		int date = c.get(Calendar.DATE); // 获取日
		if(month<10&&date<10){
			return nowDateStr  + ","+ "0"+month+"-" + "0"+date;
		}else if(date<10&&month>=10){
			return nowDateStr  + ","+ month+"-" + "0"+date;
		}else if(date>=10&&month<10){
			return nowDateStr  + ","+ "0"+month+"-" + date;
		}else {
			return nowDateStr  + ","+ month+"-" + date;
		}
	}

	public static String getFullDateStr(){
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String nowDateStr = dateFormat.format(now);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1); // 明天
		// The result is today's yyyy-MM-dd, a comma, then tomorrow with its own year, so the two
		// years differ on 31 December.
		int year = c.get(c.YEAR);
		int month = c.get(Calendar.MONTH) + 1;// 获取月
		int date = c.get(Calendar.DATE); // 获取日
		if(month<10&&date<10){
			return nowDateStr  + ","+year+"-"+ "0"+month+"-" + "0"+date;
		}else if(date<10&&month>=10){
			return nowDateStr  + ","+year+"-"+ month+"-" + "0"+date;
		}else if(date>=10&&month<10){
			return nowDateStr  + ","+year+"-"+ "0"+month+"-" + date;
		}else {
			return nowDateStr  + ","+year+"-"+ month+"-" + date;
		}
	}


	//获取指定月份的总天数
	//(2017年 ,  09月)
	public static int getLastDay(String str_year,String str_month){
		    int year=0;
		    int month=0;
            String sYear = str_year.replace("年","").trim();
            String sMonth = str_month.replace("月","").trim();
            year=Integer.parseInt(sYear);
            month=Integer.parseInt(sMonth);
		    // Day 1 exists in every month, so the lenient calendar cannot roll into the next month
		    // before the maximum is read; e.g. 2017年 and 09月 give 30, and 2016 and 02 give 29.
		    int day =1;
		    java.util.Calendar cal = java.util.Calendar.getInstance(); //获取单例
            cal.set(year, month-1, day);
		    return cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
	}

	//获取月份与日期
	public static String getMonthDay(String str){
		String mon=str.split("-")[1];
		String day =str.split("-")[2];
		// 2017-09-05 gives 09月05日.
		return mon+"月"+day+"日";
	}

	public static String getFileName(){
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date as yyyy-MM-dd.
		return format1.format(new Date(System.currentTimeMillis()));
	}

	public static String getDateEN(){
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format1.format(new Date(System.currentTimeMillis()));
	}

	//传入的日期与当前时间比较，判断传入时间是否大于当前时间
	public static boolean isBigCurrentTime(String otherTime){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			java.util.Date d1 = new java.util.Date(); // 当前时间
			// The argument is a date only and its midnight is what gets compared, so today or any
			// earlier date returns false; a parse failure also returns false.
			java.util.Date d2 = sdf.parse(otherTime+" 00:00:00"); // 你指定的时间
			if (d1.getTime()<d2.getTime()){
				return true;
			}
		}catch (ParseException e) {
			e.printStackTrace();
		}


		return false;
	}



	public static long getDayFromStimeToEtime(String stime,String etime){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		long days=0;
		try {
			java.util.Date d1 = df.parse(stime);
			java.util.Date d2 = df.parse(etime);
			long diff = d2.getTime() - d1.getTime();
			// Counts whole days, truncated toward zero; the result is negative when etime is
			// before stime and 0 when either date fails to parse.
			days = diff / (1000 * 60 * 60 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;

	}

	public static long getDateToSecond(String time){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date d1=null;
		try {
			d1 = df.parse(time);
		}catch (ParseException e){
			e.printStackTrace();
		}
		// The local midnight of the date, as epoch seconds.
		return (d1.getTime())/1000;
	}




	public static void main(String [] args){
		// Prints and collects every Monday, Tuesday and Sunday in the range.
		getDates("2013-04-01","2014-04-14","星期一|星期二|星期日");
	}

}
