package com.gallera.testsupport;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.gallera.base.BaseActivity;

import org.robolectric.Robolectric;

/**
 * A bare screen of the app's kind (a BaseActivity, as the app's cards expect of their context)
 * that hosts one fragment, for fragments whose own host screen is not under test.
 */
public class FragmentHost extends BaseActivity {

    /** Builds a host, shows the fragment in it and returns the host. */
    public static FragmentHost show(Fragment fragment) {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Runs what the fragment posted while being created, before the test looks at it.
        MainLooper.idle();
        return host;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FrameLayout as content, so android.R.id.content exists for the fragment without
        // any of the app's layouts.
        setContentView(new FrameLayout(this));
    }

    /**
     * The host has no views or values of its own, so BaseActivity's hooks do nothing here.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void recycle() {
    }
}
