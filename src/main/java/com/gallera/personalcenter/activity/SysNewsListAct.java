/*
 * Shows the system message list screen, built entirely from its layout, and stores the launching
 * intent's news_type in a public static field, which is 0 when the extra is missing.
 */
package com.gallera.personalcenter.activity;

import android.os.Bundle;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;

public class SysNewsListAct extends BaseActivity {

    // Taken from the launching intent's "news_type" extra
    public static int news_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so anything created while the layout is inflated already sees
        // this launch's value; being static, it keeps that value until the next onCreate.
        news_type = getIntent().getIntExtra("news_type", 0);
        setContentView(R.layout.activity_sysnews);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initValue() {
        setTitle("系统消息");
    }

    @Override
    protected void recycle() {
    }
}
