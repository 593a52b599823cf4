package com.gallera.shop.bean;

import org.json.JSONArray;

/**
 * Static, process-wide filter strings and one JSONArray, each null until assigned elsewhere.
 */
public class ShopTourHelpBean {

    public static String  priceScreen=null;
    public static String  daysScreen=null;
    public static String  proScreen=null;
    public static String  cityScreen=null;
    public static String  sort=null;
    public static JSONArray province=null;
}
