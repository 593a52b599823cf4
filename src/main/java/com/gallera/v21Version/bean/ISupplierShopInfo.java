package com.gallera.v21Version.bean;

/**
 * Read-only view of a supplier shop for display; nullable String getters may return null, and the
 * boolean getters reduce status codes to flags.
 */
public interface ISupplierShopInfo {

    /**
     * 获取供应商头像
     *
     * @return 头像url
     */
    String getFace();

    /**
     * 获取供应商名称
     *
     * @return 供应商名称
     */
    String getName();

    /**
     * 获取是否已认证
     *
     * @return true-已认证；false-未认证
     */
    boolean isAuth();

    /**
     * 获取所在地
     *
     * @return 所在地
     */
    String getCity();

    /**
     * 获取主营业务
     *
     * @return 业务
     */
    String getBusinessType();

    /**
     * 是否关注店铺
     *
     * @return true-关注，false-未关注
     */
    boolean isFollow();

    /**
     * 获取手机号
     * @return 手机号
     */
    String getMobile();

}
