/*
 * Shows the confirmation after a QR-code upload, with a 完成 action in the title bar.
 */
package com.gallera.tour.activity.uploadercode;

import android.os.Bundle;
import android.view.View;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.ActivityManager;

public class UploadSuccActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_succ);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {
        setTitle("二维码");
        // Recolors otherTxt before setOtherTitle sets its label to 完成 and its click handler.
        otherTxt.setTextColor(getResources().getColor(R.color.blue));
        setOtherTitle("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the upload screen still on the back stack through ActivityManager, then
                // this screen.
                ActivityManager.finishActivity(UploadQRCodeActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void recycle() {

    }
}
