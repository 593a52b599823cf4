package com.gallera.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;

/**
 * Base of the app's screens. Once a subclass sets its layout, the base finds the standard title bar
 * (layout base_title_bar, if the layout includes it) and calls initView() then initValue();
 * recycle() runs when the screen is destroyed.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** Screen width and height in pixels, filled by the first screen created. */
    public static int scW;
    public static int scH;

    protected View backView;
    protected TextView titleText;
    protected TextView otherTxt;
    protected ImageView otherImg;

    /** Finds the views of the screen's layout. */
    protected abstract void initView();

    /** Fills the views found by initView(). */
    protected abstract void initValue();

    /** Releases what the screen holds. */
    protected abstract void recycle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Every screen's onCreate overwrites these values with its own display metrics.
        scW = dm.widthPixels;
        scH = dm.heightPixels;
    }

    @Override
    public void onContentChanged() {
        // This runs on every setContentView call, so setting content twice runs initView() and
        // initValue() twice.
        super.onContentChanged();
        backView = findViewById(R.id.back_img);
        titleText = (TextView) findViewById(R.id.tv_title);
        otherTxt = (TextView) findViewById(R.id.other_title);
        otherImg = (ImageView) findViewById(R.id.other_img);
        // Layouts without back_img get no back handling from the title bar.
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backListener();
                }
            });
        }
        // initView() must come first, because initValue() fills the fields it finds.
        initView();
        initValue();
    }

    /** Shows the title in the title bar. */
    public void setTitle(String title) {
        // On a layout without tv_title this does nothing.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /** Shows a text action on the right of the title bar. */
    public void setOtherTitle(String text, View.OnClickListener listener) {
        if (otherTxt != null) {
            otherTxt.setText(text);
            otherTxt.setOnClickListener(listener);
            otherTxt.setVisibility(View.VISIBLE);
        }
    }

    /** Shows an image action on the right of the title bar. */
    public void setOtherImage(int drawableRes, View.OnClickListener listener) {
        if (otherImg != null) {
            otherImg.setImageResource(drawableRes);
            otherImg.setOnClickListener(listener);
            otherImg.setVisibility(View.VISIBLE);
        }
    }

    /** Shows or hides the right-hand text action. */
    public void visibileOther(boolean visible) {
        if (otherTxt != null) {
            otherTxt.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Called by the title bar's back button; closes the screen. */
    public void backListener() {
        finish();
    }

    public String[] getStrs(int arrayRes) {
        return getResources().getStringArray(arrayRes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recycle() runs after the framework's own onDestroy.
        recycle();
    }
}
