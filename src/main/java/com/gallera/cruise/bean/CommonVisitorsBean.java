package com.gallera.cruise.bean;

import java.io.Serializable;

/**
 * One frequent visitor attached to a cabin of the cruise detail (element of RoomBean.cvb_list).
 * Serializable because it travels inside CruiseDetailBean extras; no field of it is read.
 */
public class CommonVisitorsBean implements Serializable {

    /**
     * A fixed id keeps the serialized form stable when fields are added.
     */
    private static final long serialVersionUID = 1L;
}
