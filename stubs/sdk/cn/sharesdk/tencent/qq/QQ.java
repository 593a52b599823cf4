/*
 * Stand-in for ShareSDK's QQ platform (the vendor jar is not served).
 * Share target: QQ, sent to one friend or group. Sharing to it goes nowhere: the content is
 * recorded with ShareSDK and the listener told the outcome (see Platform).
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Share target: QQ, sent to one friend or group.
 */
public class QQ extends Platform {

    /** The platform's name. */
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
