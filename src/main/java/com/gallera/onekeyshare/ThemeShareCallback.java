/*
 * Callback interface with one method that receives share data for several platforms at once.
 */
package com.gallera.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {

	/**
	* data 以平台为键，存放每个平台对应的分享数据
	*/
	void doShare(HashMap<Platform, HashMap<String, Object>> data);
}
