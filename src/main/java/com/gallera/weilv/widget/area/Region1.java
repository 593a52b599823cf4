/*
 * Plain holder for one row of the region table, with one public field per column as read by
 * AreaUtil; callers pass region_id back as the next parent_id.
 */
package com.gallera.weilv.widget.area;

public class Region1 {

	public int region_id;
	public int parent_id;
	public String region_name;
	public int region_type;
	public String py;
	public int recommended;
	public String prefix;
	public int is_open;

	public Region1(int region_id, int parent_id, String region_name,
			int region_type, String py, int recommended, String prefix,
			int is_open) {
		this.region_id = region_id;
		this.parent_id = parent_id;
		this.region_name = region_name;
		this.region_type = region_type;
		this.py = py;
		this.recommended = recommended;
		this.prefix = prefix;
		this.is_open = is_open;
	}

}
