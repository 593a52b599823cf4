/*
 * Names the fields of a wrapped response envelope: the key holding the status, the payload and the
 * error message, plus the status strings that count as success. HttpHandle uses it to unwrap
 * replies.
 */
package com.gallera.common.newNet.core;

public class JsonStyle {
    /**
     * response data style {
     * "status":"succeed",
     * "message":"----",
     * "data":
     * {a:b}
     * }
     *
     * statusRightValue 指 多种结果，当错误的时候   提示消息
     */
    public String statusKey, dataKey, messageKey;
    public String[] statusRightValue;


    public JsonStyle() {
        statusKey = "status";
        dataKey = "data";
        messageKey = "message";
        statusRightValue = new String[]{"succeed"};
    }

    /**
     * With no values or null, the array is empty, so no status matches and every reply goes to
     * onError.
     */
    public JsonStyle(String... rightValue) {
        statusKey = "status";
        dataKey = "data";
        messageKey = "message";
        if (rightValue == null) {
            statusRightValue = new String[0];
        } else {
            statusRightValue = rightValue;
        }
    }
}
