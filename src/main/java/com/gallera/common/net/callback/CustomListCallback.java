/*
 * Parses JSON into a list itself, then receives that list or an error.
 */
package com.gallera.common.net.callback;

import java.util.List;

public interface CustomListCallback<T> {
    void resultBeanList(List<T> beans);
    List<T> parseJson(String json);
    void onError(int errorType, String message);
}
