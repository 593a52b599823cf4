/*
 * Keeps two footprint lists in one container and shows one at a time. Both fragments are added
 * once in onCreate and afterwards only shown or hidden by showTab, which also sets showProduct.
 * The right-action label drives edit mode through isEdit, which only setRightTxtAndListener sets,
 * and editListener applies it to the shown list through setCurrentEditMode and setCurrentReadMode.
 * A tab switch leaves edit mode first, so a hidden list never stays in edit mode.
 */
package com.gallera.newrevision.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.newrevision.fragment.FootProductFragment;
import com.gallera.newrevision.fragment.FootSalerFragment;
import com.gallera.weilv.R;

/**
 * My footprints (足迹): two tabs, the products I viewed (FootProductFragment) and the suppliers I
 * visited (FootSalerFragment). The title bar's right action switches the shown list between
 * reading and editing ("编辑" / "完成"); the lists set it back to "编辑" after deleting. Purchases
 * started from the product list (request code 0) reload it when they report success.
 */
public class FootPrintActivity extends BaseActivity {

    /**
     * The tags let onCreate find both fragments again after the activity is recreated.
     */
    private static final String TAG_PRODUCT = "foot_product";
    private static final String TAG_SALER = "foot_saler";

    private TextView tabProduct;
    private TextView tabSaler;
    private FootProductFragment productFragment;
    private FootSalerFragment salerFragment;
    private boolean showProduct = true;
    private boolean isEdit = false;

    private final View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEdit) {
                setCurrentReadMode();
                setRightTxtAndListener("编辑");
            } else if (setCurrentEditMode()) {
                setRightTxtAndListener("完成");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_foot_print);
        FragmentManager fm = getSupportFragmentManager();
        productFragment = (FootProductFragment) fm.findFragmentByTag(TAG_PRODUCT);
        salerFragment = (FootSalerFragment) fm.findFragmentByTag(TAG_SALER);
        // Only the fragments missing after recreation are added, in one transaction, so each list
        // exists once.
        FragmentTransaction ft = fm.beginTransaction();
        if (productFragment == null) {
            productFragment = new FootProductFragment();
            ft.add(R.id.foot_container, productFragment, TAG_PRODUCT);
        }
        if (salerFragment == null) {
            salerFragment = new FootSalerFragment();
            ft.add(R.id.foot_container, salerFragment, TAG_SALER);
        }
        ft.commit();
        // The product tab starts shown.
        showTab(true);
    }

    @Override
    protected void initView() {
        tabProduct = (TextView) findViewById(R.id.tab_foot_product);
        tabSaler = (TextView) findViewById(R.id.tab_foot_saler);
        tabProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        tabSaler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
    }

    @Override
    protected void initValue() {
        setTitle("足迹");
        setRightTxtAndListener("编辑");
    }

    /**
     * Shows one tab's list; leaving a list in edit mode puts it back to read mode.
     */
    private void showTab(boolean product) {
        // Edit mode ends before showProduct changes, so setCurrentReadMode acts on the list being
        // left.
        if (isEdit) {
            setCurrentReadMode();
            setRightTxtAndListener("编辑");
        }
        showProduct = product;
        tabProduct.setSelected(product);
        tabSaler.setSelected(!product);
        tabProduct.setTextColor(getResources().getColor(product ? R.color.blue : R.color.black_word));
        tabSaler.setTextColor(getResources().getColor(product ? R.color.black_word : R.color.blue));
        // The tab colours are updated even when the fragments are not there yet; showing and
        // hiding needs both.
        if (productFragment == null || salerFragment == null) {
            return;
        }
        Fragment show = product ? productFragment : salerFragment;
        Fragment hide = product ? salerFragment : productFragment;
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
    }

    private boolean setCurrentEditMode() {
        if (showProduct) {
            // Edit mode is refused for a list with no adapter or no items; the false return keeps
            // the label at 编辑.
            if (productFragment.mAdapter == null || productFragment.mAdapter.getCount() == 0) {
                return false;
            }
            productFragment.setToEditMode();
        } else {
            if (salerFragment.mAdapter == null || salerFragment.mAdapter.getCount() == 0) {
                return false;
            }
            salerFragment.setToEditMode();
        }
        return true;
    }

    private void setCurrentReadMode() {
        if (showProduct) {
            // A list without an adapter is left as it is.
            if (productFragment.mAdapter != null) {
                productFragment.setToReadMode();
            }
        } else if (salerFragment.mAdapter != null) {
            salerFragment.setToReadMode();
        }
    }

    /**
     * Shows text as the right action; "完成" means the shown list is being edited.
     */
    public void setRightTxtAndListener(String text) {
        isEdit = "完成".equals(text);
        setOtherTitle(text, editListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads the product list, but only once its adapter
        // exists; the supplier list is not reloaded here.
        if (resultCode == RESULT_OK && productFragment != null && productFragment.mAdapter != null) {
            productFragment.onRefreshing();
        }
    }

    @Override
    protected void recycle() {
    }
}
