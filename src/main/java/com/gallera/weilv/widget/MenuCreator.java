package com.gallera.weilv.widget;

/**
 * Builds the content of a {@link Menu}.
 */
public interface MenuCreator {

    public void create(Menu menu);

}
