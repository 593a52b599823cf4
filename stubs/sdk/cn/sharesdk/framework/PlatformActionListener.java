/*
 * Stand-in for ShareSDK's PlatformActionListener (the vendor jar is not served).
 * Only the callback type: the stand-in's Platform.share tells it, on the main thread, whether
 * the share was taken (onComplete) or refused (onError). Nothing ever goes to a real platform.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how an action on a platform (here: a share) ended.
 */
public interface PlatformActionListener {

    /** The action was done; res holds what was shared. */
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    /** The action failed; t says why. */
    void onError(Platform platform, int action, Throwable t);

    /** The user cancelled the action. */
    void onCancel(Platform platform, int action);
}
