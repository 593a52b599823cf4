/*
 * First stage of the request builder: choose GET or POST with a URL, then supply parameters or
 * files to reach NetProcess.
 */
package com.gallera.common.net.core;

import android.support.v4.util.ArrayMap;

public interface NetConfig {

    NetProcess addParameters(Action1<ArrayMap<String, String>> parameters);

    NetProcess setParameters(ArrayMap<String, String> parameters);

    NetConfig post(String url);

    NetConfig get(String url);

    NetProcess setFile(ArrayMap<String, String> files, ArrayMap<String, String> parameters);
}
