/*
 * Reads regions from the bundled localarea3.db database, obtained through AssetsDatabaseManager,
 * and turns each row of its region table into a Region1. Every method gets the database from the
 * manager and walks a cursor over the matching rows. It then closes the cursor and only afterwards
 * the database, so no cursor outlives its connection. Callers such as CityPicker walk the
 * hierarchy by passing a region's region_id back as the next parentId.
 */
package com.gallera.weilv.widget.area;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallera.weilv.db.AssetsDatabaseManager;
import com.gallera.weilv.utils.GeneralUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AreaUtil {
	
	/**
	 * Returns the regions whose parent_id is 1; CityPicker uses this list as its top level.
	 */
	public static List<Region1>  getProvinceList(){
		return getAreaList(1);
	}	
	/**
	 * Loads every row of the region table, including rows with an empty region_name, which
	 * getAreaList filters out.
	 */
	public static List<Region1> getAll() {

		List<Region1> regions = new ArrayList<Region1>();
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		SQLiteDatabase db = mg.getDatabase("localarea3.db");
		Cursor cursor = db.rawQuery("select * from region", null);
		while (cursor.moveToNext()) {
			int region_id = cursor.getInt(cursor.getColumnIndex("region_id"));
			int parent_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
			int region_type = cursor.getInt(cursor.getColumnIndex("region_type"));
			int recommended = cursor.getInt(cursor.getColumnIndex("recommended"));
			int is_open = cursor.getInt(cursor.getColumnIndex("is_open"));

			String region_name = cursor.getString(cursor
					.getColumnIndex("region_name"));
			try {
				// Rebuilds the name from its UTF-8 bytes, decoded with the platform default
				// charset. The checked exception can only arise if UTF-8 were unsupported, and in
				// that case the name read from the cursor is kept.
				region_name = new String(region_name.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String py = cursor.getString(cursor
					.getColumnIndex("py"));
			String prefix = cursor.getString(cursor
					.getColumnIndex("prefix"));

			regions.add(new Region1(region_id, parent_id, region_name,region_type, py,recommended,prefix,is_open));

		}
		
		cursor.close();
		mg.closeDatabase("localarea3.db");
		return regions;

	}

	/**
	 * 获取区域的列表， 省份的列表， 展开某个城市的列表，
	 * 
	 * @param parentId
	 * @return
	 */
	public static List<Region1> getAreaList(int parentId) {
		// A fresh list is built on each call, so callers may keep or replace it without affecting
		// later queries.
		List<Region1> regions = new ArrayList<Region1>();
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		SQLiteDatabase db = mg.getDatabase("localarea3.db");
		// parentId is bound as a string argument. Rows with an empty region_name are skipped, so
		// an id with no named children yields an empty list, never null.
		Cursor cursor = db.rawQuery("select * from region where parent_id=? and length(region_name)>0", new String[] { parentId + "" });
		while (cursor.moveToNext()) {
			int region_id = cursor.getInt(cursor.getColumnIndex("region_id"));
			int parent_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
			int region_type = cursor.getInt(cursor.getColumnIndex("region_type"));
			int recommended = cursor.getInt(cursor.getColumnIndex("recommended"));
			int is_open = cursor.getInt(cursor.getColumnIndex("is_open"));

			String region_name = cursor.getString(cursor
					.getColumnIndex("region_name"));
			try {
				region_name = new String(region_name.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String py = cursor.getString(cursor
					.getColumnIndex("py"));
			String prefix = cursor.getString(cursor
					.getColumnIndex("prefix"));

			regions.add(new Region1(region_id, parent_id, region_name,region_type, py,recommended,prefix,is_open));

		}
		
		cursor.close();
		mg.closeDatabase("localarea3.db");
		return regions;

	}
	
	/**
	 * Returns the region_name for rid. It returns an empty string when GeneralUtil.strNotNull
	 * rejects rid or when no row matches. If several rows share the id, the loop keeps the last
	 * one's name.
	 */
	public static String getNameById(String rid){
		String name = "";
		if(GeneralUtil.strNotNull(rid)){
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
			SQLiteDatabase db = mg.getDatabase("localarea3.db");
			Cursor cursor = db.rawQuery("select region_name "
					+ " from region where region_id=?", new String[]{rid});
			while (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("region_name"));
				try {
					name = new String(name.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			mg.closeDatabase("localarea3.db");
		}
		return name;
	}
	
	/**
	 * Works like getNameById but builds the whole Region1, and returns null when rid is rejected
	 * or no row matches.
	 */
	public static Region1 getRegionById(String rid){
		Region1 region = null;
		if(GeneralUtil.strNotNull(rid)){
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
			SQLiteDatabase db = mg.getDatabase("localarea3.db");
			Cursor cursor = db.rawQuery("select * "
					+ " from region where region_id=?", new String[]{rid});
			while (cursor.moveToNext()) {
				int region_id = cursor.getInt(cursor.getColumnIndex("region_id"));
				int parent_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
				int region_type = cursor.getInt(cursor.getColumnIndex("region_type"));
				int recommended = cursor.getInt(cursor.getColumnIndex("recommended"));
				int is_open = cursor.getInt(cursor.getColumnIndex("is_open"));
				String region_name = cursor.getString(cursor.getColumnIndex("region_name"));
				
				try {
					region_name = new String(region_name.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String py = cursor.getString(cursor.getColumnIndex("py"));
				String prefix = cursor.getString(cursor.getColumnIndex("prefix"));

				region = new Region1(region_id, parent_id, region_name,region_type, py,recommended,prefix,is_open);
			}
			cursor.close();
			mg.closeDatabase("localarea3.db");
		}
		return region;
	}
}
