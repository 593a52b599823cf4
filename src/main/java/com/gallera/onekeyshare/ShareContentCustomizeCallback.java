package com.gallera.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 分享前自定义各平台分享内容的回调 */
public interface ShareContentCustomizeCallback {
	/**
	 * @param platform 要分享到的平台
	 * @param paramsToShare 该平台的分享参数
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
