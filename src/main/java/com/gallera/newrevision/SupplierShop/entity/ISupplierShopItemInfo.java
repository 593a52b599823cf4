/*
 * Read-only view of one shop product, implemented by both travel and cruise records, with price
 * and profit given as strings.
 */
package com.gallera.newrevision.SupplierShop.entity;

public interface ISupplierShopItemInfo {
    String getPrice();
    String getTitle();
    String getProductBrand();
    String getMinProfit();
    String getMaxProfit();
    int getPurchaseStatus();
    String getProductImgUrl();
    boolean isTravelProduct();
    String getProductId();
    String getRouteType();
}
