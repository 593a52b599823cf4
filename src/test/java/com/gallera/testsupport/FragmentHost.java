package com.gallera.testsupport;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.gallera.base.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A bare screen of the app's kind (a BaseActivity, as the app's cards expect of their context)
 * that hosts one fragment, for fragments whose own host screen is not under test.
 */
public class FragmentHost extends BaseActivity {

    /** Builds a host, shows the fragment in it and returns the host. */
    public static FragmentHost show(Fragment fragment) {
        return start(fragment).get();
    }

    /** The same, returning the host's controller, for a test that has the system re-create the screen. */
    public static ActivityController<FragmentHost> start(Fragment fragment) {
        ActivityController<FragmentHost> controller = Robolectric.buildActivity(FragmentHost.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        MainLooper.idle();
        return controller;
    }

    /** The fragment shown: after a re-creation, the one the system restored. */
    public Fragment shown() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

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
