/*
 * First builder step: choose the method and URL, then supply parameters to move on to NetProcess.
 */
package com.gallera.common.newNet.core;

import android.support.v4.util.ArrayMap;

public interface NetConfig {
    NetProcess addParameters(Action1<ArrayMap<String, String>> action1);

    NetProcess setParameters(ArrayMap<String, String> arrayMap);

    NetConfig get(String url);

    NetConfig post(String url);

    NetConfig delete(String url);

}
