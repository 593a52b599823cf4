/*
 * Shows two product lists, tour and cruise, inside a paging view, and lets the user switch through
 * a drop-down title between their own purchases and the group's, recording the choice in x_type.
 * initView builds both fragments, hands them with the fragment manager to the page view, gives the
 * title a down arrow and builds the popup; initValue sets the title text. Picking a popup entry
 * updates the title and x_type and reloads both lists. A RESULT_OK from an activity started
 * through start_Activity also reloads both, while a new intent with isRefresh true reloads only
 * the tour list. recycle drops the held references and resets the static filter fields of
 * TourHelpBean.
 */
package com.gallera.personalcenter.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallera.base.BaseActivity;
import com.gallera.order.adapter.SearchTitlteCenterAdapter;
import com.gallera.order.bean.HomeTypeBean;
import com.gallera.personalcenter.fragment.CruiseLibFragment;
import com.gallera.personalcenter.fragment.LibTourFragment;
import com.gallera.personalcenter.fragment.MyProductLibPage;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.widget.OnChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ProductLibActivity extends BaseActivity implements View.OnClickListener,
        OnChangeListener {
    private FragmentManager manager;
    /**
     * Holds the tour fragment first and the cruise fragment second, the same order as the item
     * numbers refreshFragment uses.
     */
    private ArrayList<Fragment> list;
    private Fragment tourFragment;
    private Fragment crusieFragment;
    public MyProductLibPage libPage;
    /**
     * Compound drawables of the title, read again on each title tap; index 2 is the right-hand
     * arrow.
     */
    private Drawable[] drawables;
    /**
     * Down arrow while the popup is closed, up while it is shown; onClick compares the title's
     * arrow to this object to decide whether to open or close.
     */
    private Drawable down;
    private Drawable up;
    private SearchTitlteCenterAdapter stadapter;

    public PopupWindow popupWindow;
    //后台需要的标志位  branch	组内    assistant		我的
    public String x_type="assistant";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_product_lib);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // A missing extra reads as false, so only intents that ask for it reload the tour
            // list.
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            if(isRefresh){
                ((LibTourFragment)tourFragment).onSearch();
            }
        }
    }

    @Override
    protected void initView() {
        list = new ArrayList<Fragment>();
        tourFragment = new LibTourFragment();
        crusieFragment = new CruiseLibFragment();
        list.add(tourFragment);
        list.add(crusieFragment);
        manager = getSupportFragmentManager();
        libPage = (MyProductLibPage) findViewById(R.id.myproductlib);
        libPage.setOnChangeListener(this);
        manager = getSupportFragmentManager();
        libPage.setManager(manager);
        libPage.setFragments(list);
        down = getResources().getDrawable(R.drawable.order_top_title_down);
        up = getResources().getDrawable(R.drawable.order_top_title_up);
        titleText.setCompoundDrawablePadding(DeviceUtils.dip2px(
                ProductLibActivity.this, 10));
        // The title starts with the down arrow, which is the state onClick treats as closed.
        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                down, null);
        titleText.setPadding(DeviceUtils.dip2px(ProductLibActivity.this, 32),0,0,0);
        titleText.setOnClickListener(this);
        initPop();
    }

    @Override
    protected void initValue() {
        setTitle("我的采购");

    }

    private void initPop(){
        View popview=getLayoutInflater().inflate(R.layout.popup_dialog, null);
        ListView mPopListView = (ListView) popview.findViewById(R.id.dialogsimple_list);
        // Two entries; the click handler maps the first name to assistant and any other name to
        // branch.
        final List<HomeTypeBean>strList=new ArrayList<HomeTypeBean>();
        HomeTypeBean bean=new HomeTypeBean("我的采购","",0);
        strList.add(bean);
        HomeTypeBean bean1=new HomeTypeBean("其他采购","",0);
        strList.add(bean1);
        stadapter=new SearchTitlteCenterAdapter(strList,ProductLibActivity.this);
        mPopListView.setAdapter(stadapter);
        // Full-width popup whose height follows the list.
        popupWindow= new PopupWindow(popview,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every dismissal, whether from a pick, a second title tap or an outside touch, restores
        // the down arrow and full window opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleText.setCompoundDrawablesWithIntrinsicBounds(null,null
                        , down, null);
                backgroundAlpha(1f);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key dismiss the popup,
        // which older platform versions require.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.MenuPop);

        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String name = strList.get(position).getName();
                titleText.setText(name);
                // Matching is by name, so only the exact first entry gives assistant and
                // everything else gives branch.
                if("我的采购".equals(name)){
                    x_type="assistant";
                }else{
                    x_type="branch";
                }
                popupWindow.dismiss();
                ((LibTourFragment)tourFragment).onSearch();
                popupWindow.dismiss();
                // The tour list is reloaded directly and the cruise list through
                // refreshFragment(1), so both reload after the scope changes.
                refreshFragment(1);
            }
        });
    }

    /**
     * Changes the alpha of this activity's whole window: 0.5 while the popup is open and 1 once it
     * is dismissed.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    @Override
    protected void recycle() {
        list = null;
        tourFragment = null;
        crusieFragment = null;
        drawables = null;
        down = null;
        up = null;
        // These static filters outlive the activity, so they are cleared here so that later
        // screens do not start with filters chosen on this one.
        TourHelpBean.timeScreen = null;
        TourHelpBean.sort = null;
        TourHelpBean.ctlxScreen = null;
        TourHelpBean.cpflScreen = null;
    }

    @Override
    public void onChangeListener(int item) {

    }

    /**
     * 0 reloads the tour list, 1 reloads the cruise list after a null check, and any other value
     * does nothing.
     */
    public void refreshFragment(int item) {
        if (0 == item) {
            ((LibTourFragment) tourFragment).onSearch();
        }
        if (1 == item && crusieFragment != null) {
            ((CruiseLibFragment) crusieFragment).requestData(0);
        }
    }

    /**
     * Uses request code 0; onActivityResult does not check the code and reloads on any RESULT_OK.
     */
    public void start_Activity(Intent intent) {
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:

                drawables = titleText.getCompoundDrawables();
                if(stadapter!=null){
                    // Passes the current title text to the adapter before the list is shown.
                    stadapter.setChange(titleText.getText().toString());
                }
                if (drawables != null) {
                    // A down arrow means the popup is closed, so it is opened under the title with
                    // the window dimmed and the arrow flipped to up; otherwise it is closed.
                    if (drawables[2].equals(down)) {
                        backgroundAlpha(0.5f);
                        popupWindow.showAsDropDown(v,0,0);
                        titleText.setCompoundDrawablesWithIntrinsicBounds(null,null
                                , up, null);
                    }else {
                        popupWindow.dismiss();
                        titleText.setCompoundDrawablesWithIntrinsicBounds(null,null
                                , down, null);
                    }
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results leave both lists as they are.
        if (RESULT_OK == resultCode) {
            ((LibTourFragment) tourFragment).onSearch();
            // Reloads the cruise list; the line above reloads the tour list.
            refreshFragment(1);
        }
    }
}
