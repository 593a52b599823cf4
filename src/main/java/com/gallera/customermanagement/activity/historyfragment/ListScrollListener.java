/*
 * Receives a list's index, estimated scroll offset and maximum scroll amount.
 */
package com.gallera.customermanagement.activity.historyfragment;

public interface ListScrollListener {
    void onScrolling(int index,int x,int maxScroll);
}
