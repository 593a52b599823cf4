package com.gallera.order.activity;

/**
 * 申请退款 for a cruise order (category "-5"): the same screen, extras and requests as
 * DrawBackActivity2, under the cruise title.
 */
public class DrawBackActivity extends DrawBackActivity2 {

    /**
     * Only the title differs; extras, requests and layout come from DrawBackActivity2.
     */
    @Override
    protected String screenTitle() {
        return "邮轮退款申请";
    }
}
