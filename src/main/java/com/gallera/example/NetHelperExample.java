/*
 * Fragment whose getInternetData method has an empty body.
 */
package com.gallera.example;

import android.support.v4.app.Fragment;

public class NetHelperExample extends Fragment {

    public void getInternetData() {
    }
}
