/*
 * Defines the app's custom permission name strings, here one for push messages.
 */
package com.gallera.weilv;

/**
 * 所有要添加的权限
 *
 */
public final class Manifest
{
	public static final class permission
	{
		/**
		 * 极光给APP推封推送的权限
		 */
		public static final String JPUSH_MESSAGE = "com.gallera.weilv.permission.JPUSH_MESSAGE";
	}
}
