package com.gallera.newrevision.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallera.base.BaseActivity;
import com.gallera.newrevision.fragment.CollectFragment;
import com.gallera.weilv.R;

/**
 * My favourites (我的收藏): hosts CollectFragment. The title bar's right action switches the list
 * between reading and editing ("编辑" / "完成"). Purchases started from the list (request codes 0
 * and 1) reload it when they report success.
 */
public class CollectActvity extends BaseActivity {

    private static final String TAG_LIST = "collect_list";

    private CollectFragment fragment;
    private boolean isEdit = false;

    private final View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive before the fragment is set are ignored.
            if (fragment == null) {
                return;
            }
            if (isEdit) {
                fragment.setToReadMode();
                setRightTxtAndListener("编辑");
            } else if (fragment.setToEditMode()) {
                setRightTxtAndListener("完成");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collect);
        // Reuses the fragment the manager restored after recreation. Adding another would put a
        // second list in the container.
        fragment = (CollectFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST);
        if (fragment == null) {
            fragment = new CollectFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.collect_container, fragment, TAG_LIST)
                    .commit();
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initValue() {
        setTitle("我的收藏");
        setRightTxtAndListener("编辑");
    }

    /**
     * Shows text as the right action; "完成" means the list is being edited.
     */
    public void setRightTxtAndListener(String text) {
        // isEdit is derived from the label, so the label and the mode never disagree. Only "完成"
        // counts as editing.
        isEdit = "完成".equals(text);
        setOtherTitle(text, editListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK reloads the list, since the request code is not
        // checked. Cancelled results leave the list as it is.
        if (resultCode == RESULT_OK && fragment != null) {
            fragment.onRefreshing();
        }
    }

    @Override
    protected void recycle() {
    }
}
