/*
 * Holds the two icons, the label and the click handler of a custom share platform entry.
 */
package com.gallera.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的平台Logo */
public class CustomerLogo {
    public Bitmap enableLogo;
    public Bitmap disableLogo;
    public String label;
    public View.OnClickListener listener;
}
