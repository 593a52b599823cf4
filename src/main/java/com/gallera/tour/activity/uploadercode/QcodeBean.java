/*
 * Holds two QR code strings, set at construction and changeable through setters, with no other
 * logic.
 */
package com.gallera.tour.activity.uploadercode;

public class QcodeBean {
    /**
     * Values are stored as given, with no checks, so either may be null.
     */
    private String qrcode_1;
    private String qrcode_2;

    public QcodeBean(String qrcode_1, String qrcode_2) {
        this.qrcode_1 = qrcode_1;
        this.qrcode_2 = qrcode_2;
    }

    public String getQrcode_1() {
        return qrcode_1;
    }

    public void setQrcode_1(String qrcode_1) {
        this.qrcode_1 = qrcode_1;
    }

    public String getQrcode_2() {
        return qrcode_2;
    }

    public void setQrcode_2(String qrcode_2) {
        this.qrcode_2 = qrcode_2;
    }
}
