package com.gallera.weilv.utils;

/**
 * 广播监听
 */
public class BroadcastActiion {
	/** 网络监听广播 */
	public static final String NO_NETWORK = "no_network";

	/** 软件退出广播 */
	public static final String EXIT_ACTION = "exit_action";

	/**
	 * 登录成功广播
	 */
	public static final String LOGIN_ACTION = "login_action";

	/** 个人信息更新广播 */
	public static final String USER_UPDATE_ACTION = "user_update_action";

}
