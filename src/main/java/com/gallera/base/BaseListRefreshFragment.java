/*
 * Fills BaseRefreshFragment's view fields from fixed ids. It inflates the pull header and push
 * footer, looks up the list, the refresh layout and the error views, and attaches them in
 * setupListView(). List clicks and swipe-menu clicks are forwarded to listItemClick() and
 * menuItemClick().
 */
package com.gallera.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.widget.Menu;
import com.gallera.weilv.widget.MenuListView;
import com.gallera.weilv.widget.SwipeRefreshLayout;

/**
 * Paged list screen: BaseRefreshFragment wired to its views. The subclass layout holds the
 * swipe_refresh layout with the listview, the wran_lay no-data/error layout (error_img,
 * error_txt, load_again, reset_load) and load_layout; the pull header and push footer come from
 * base_list_refresh_header and base_list_refresh_footer.
 */
public abstract class BaseListRefreshFragment extends BaseRefreshFragment {

    @Override
    protected void initHeaderFooterView(LayoutInflater inflater) {
        // Inflated without a parent; the refresh layout receives them in setupListView().
        mHeaderView = inflater.inflate(R.layout.base_list_refresh_header, null);
        mFooterView = inflater.inflate(R.layout.base_list_refresh_footer, null);
    }

    @Override
    protected void initConfigView(View root) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        mListView = (ListView) root.findViewById(R.id.listview);
        wranLay = root.findViewById(R.id.wran_lay);
        errorImg = (ImageView) root.findViewById(R.id.error_img);
        error = (TextView) root.findViewById(R.id.error_txt);
        loadAgain = (Button) root.findViewById(R.id.load_again);
        resetLoad = (Button) root.findViewById(R.id.reset_load);

        // The layout must contain load_again and reset_load, because their listeners are set
        // without a null check.
        loadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reloads through the base class's refresh path.
                onRefreshing();
            }
        });
        resetLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded because the fragment may already be detached from its activity when the
                // button is pressed.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    protected void setupListView() {
        mSwipeRefreshLayout.setHeaderView(mHeaderView);
        mSwipeRefreshLayout.setFooterView(mFooterView);
        // Uses whatever mAdapter holds at this moment, so the adapter has to be created before
        // this call.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Only a MenuListView has swipe menus, so the menu listener is attached only in that case.
        if (mListView instanceof MenuListView) {
            ((MenuListView) mListView).setOnMenuItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listItemClick(parent, view, position, id);
    }

    @Override
    public void onMenuItemClick(int position, Menu menu, int index) {
        menuItemClick(position, menu, index);
    }
}
