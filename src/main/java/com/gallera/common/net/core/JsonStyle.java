/*
 * Describes a response envelope for HttpHandle: status key, accepted status values, data key and
 * message key; null accepted values leave none accepted.
 */
package com.gallera.common.net.core;

public class JsonStyle {
    public JsonStyle() {
    }

    public JsonStyle(String... rightValue) {
        if (rightValue == null)
            statusRightValue = new String[0];
        else
            statusRightValue = rightValue;
    }

    public String[] statusRightValue = new String[]{"1"};
    public String statusKey = "status";
    public String dataKey = "data";
    public String messageKey = "msg";
}
