/*
 * Stand-in for ShareSDK's Wechat platform (the vendor jar is not served).
 * Share target: WeChat, sent to one friend or group chat. Sharing to it goes nowhere: the content is
 * recorded with ShareSDK and the listener told the outcome (see Platform).
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Share target: WeChat, sent to one friend or group chat.
 */
public class Wechat extends Platform {

    /** The platform's name. */
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
