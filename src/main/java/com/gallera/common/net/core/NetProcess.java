/*
 * Final stage of the request builder: optional logging and JSON envelope settings, then one result
 * method that runs the request and delivers the body as a string, JSON object, custom-parsed bean
 * or list, or a fastjson-mapped bean or list of a given class.
 */
package com.gallera.common.net.core;

import com.gallera.common.net.callback.BeanCallback;
import com.gallera.common.net.callback.CustomBeanCallback;
import com.gallera.common.net.callback.CustomListCallback;
import com.gallera.common.net.callback.JsonCallBack;
import com.gallera.common.net.callback.ListCallback;
import com.gallera.common.net.callback.StringCallback;

public interface NetProcess {
    void resultString(StringCallback stringCallback);

    void resultJson(JsonCallBack jsonCallBack);

    <T> void resultCustomBean(CustomBeanCallback<T> customBeanCallback);

    <T> void resultCustomList(CustomListCallback<T> customListCallback);

    <T> void resultBean(Class<T> classType, BeanCallback<T> BeanCallback);

    <T> void resultList(Class<T> classType, ListCallback<T> listCallback);

    NetProcess printData();

    NetProcess setJsonStyle(JsonStyle jsonStyle);
}
