/*
 * Read-only view of one history entry; extending Comparable lets a list of entries be sorted
 * directly.
 */
package com.gallera.customermanagement.bean;

public interface IHistoryInfo extends Comparable<IHistoryInfo> {
     String getDate();

    String getProductUrl();

    String getProductTitle();

    String getProductPrice();

    String getSecend();

    String getTime();
    String getProduct_id() ;
    String getRoute_type();
    int getStatus();
     int getAssistant_status();
}
