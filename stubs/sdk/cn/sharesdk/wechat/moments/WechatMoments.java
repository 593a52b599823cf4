/*
 * Stand-in for ShareSDK's WechatMoments platform (the vendor jar is not served).
 * Share target: WeChat Moments, the user's own timeline. Sharing to it goes nowhere: the content is
 * recorded with ShareSDK and the listener told the outcome (see Platform).
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Share target: WeChat Moments, the user's own timeline.
 */
public class WechatMoments extends Platform {

    /** The platform's name. */
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
