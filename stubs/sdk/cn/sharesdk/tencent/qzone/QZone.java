/*
 * Stand-in for ShareSDK's QZone platform (the vendor jar is not served).
 * Share target: QZone, the user's QQ space. Sharing to it goes nowhere: the content is
 * recorded with ShareSDK and the listener told the outcome (see Platform).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Share target: QZone, the user's QQ space.
 */
public class QZone extends Platform {

    /** The platform's name. */
    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
