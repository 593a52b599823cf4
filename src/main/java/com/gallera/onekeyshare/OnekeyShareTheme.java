/*
 * Lists the two visual styles that the share page can use.
 */
package com.gallera.onekeyshare;

/** 分享页面主题样式 */
public enum OnekeyShareTheme {
	 CLASSIC,
	 SKYBLUE
}
