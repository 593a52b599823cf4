/*
 * Second builder step: set an optional JSON envelope style and logging, then call a result method,
 * which starts the request and decides how the response is parsed and delivered. In HttpHandle,
 * each result method does the network work off the main thread and calls back on the main thread.
 */
package com.gallera.common.newNet.core;

import com.gallera.common.newNet.callback.BeanCallback;
import com.gallera.common.newNet.callback.CustomBeanCallback;
import com.gallera.common.newNet.callback.CustomListCallback;
import com.gallera.common.newNet.callback.JsonCallBack;
import com.gallera.common.newNet.callback.ListCallback;
import com.gallera.common.newNet.callback.StringCallback;

public interface NetProcess {

    NetProcess setJsonStyle(JsonStyle style);

    NetProcess printData();

    void resultString(StringCallback callback);

    void resultJson(JsonCallBack callBack);

    <T> void resultBean(Class<T> beanClass, BeanCallback<T> callback);

    <T> void resultList(Class<T> beanClass, ListCallback<T> callback);

    <T> void resultCustomBean(CustomBeanCallback<T> callback);

    <T> void resultCustomList(CustomListCallback<T> callback);

}
