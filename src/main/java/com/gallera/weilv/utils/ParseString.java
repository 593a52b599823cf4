/*
 * Converts strings to numbers and returns zero instead of throwing when the text is null or not a
 * valid number, since every exception is caught and discarded.
 */
package com.gallera.weilv.utils;

public class ParseString {

	public static int parseInt(String str){
		int i=0;
		try {
			i = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return i;
	}
	
	public static float parseFloat(String str){
		float i=0f;
		try {
			i = Float.parseFloat(str);
		} catch (Exception e) {
		}
		return i;
	}
	
	public static long parseLong(String str){
		long i=0l;
		try {
			i = Long.parseLong(str);
		} catch (Exception e) {
		}
		return i;
	}

	public static double parseDouble(String str){
		double i=0;
		try {
			i = Double.parseDouble(str);
		} catch (Exception e) {
		}
		return i;
	}
	
}
