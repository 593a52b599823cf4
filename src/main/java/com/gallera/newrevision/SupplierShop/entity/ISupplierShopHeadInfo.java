/*
 * Read-only view of a supplier shop header: image URL, two status flags, title, business text,
 * follow flag, phone, and a list of code and name pairs.
 */
package com.gallera.newrevision.SupplierShop.entity;

import android.support.v4.util.Pair;

import java.util.List;

public interface ISupplierShopHeadInfo
{
    String getFaceUrl();
    boolean isAuth();
    boolean isSign();
    String getTitle();
    String getBusiness();
    boolean isFollow();
    String getPhone();

    List<Pair<String,String>> getProductTypes();
}
