package com.gallera.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: inflates getLayoutId() and hands the new view to initViews().
 */
public abstract class BaseFragment extends Fragment {

    /** Layout of the fragment; called first, before any view exists. */
    public abstract int getLayoutId();

    /** Finds and fills the views of the inflated layout. */
    public abstract void initViews(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        // initViews() runs before the view is returned, so views are found and filled before
        // onViewCreated.
        initViews(root);
        return root;
    }
}
