/*
 * Shows the followed-supplier list in a fragment and keeps the title bar's right action in step
 * with its edit state. The label itself is the state: setRightTxtAndListener derives isEdit from
 * it, and editListener switches the fragment between read and edit modes.
 */
package com.gallera.newrevision.activity;

import android.os.Bundle;
import android.view.View;

import com.gallera.base.BaseActivity;
import com.gallera.newrevision.fragment.AttentionFragment;
import com.gallera.weilv.R;

/**
 * The suppliers I follow (我的关注): hosts AttentionFragment. The title bar's right action
 * switches the list between reading and editing ("编辑" / "完成").
 */
public class AttentionActivity extends BaseActivity {

    private static final String TAG_LIST = "attention_list";

    private AttentionFragment fragment;
    private boolean isEdit = false;

    private final View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fragment == null) {
                return;
            }
            // Edit mode starts only when setToEditMode returns true; otherwise the label stays 编辑.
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
        setContentView(R.layout.act_attention);
        // After the activity is recreated, the fragment is found by its tag and reused, so no
        // second copy is added.
        fragment = (AttentionFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST);
        if (fragment == null) {
            fragment = new AttentionFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.attention_container, fragment, TAG_LIST)
                    .commit();
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initValue() {
        setTitle("我的关注");
        setRightTxtAndListener("编辑");
    }

    /**
     * Shows text as the right action; "完成" means the list is being edited.
     */
    public void setRightTxtAndListener(String text) {
        isEdit = "完成".equals(text);
        setOtherTitle(text, editListener);
    }

    @Override
    protected void recycle() {
    }
}
