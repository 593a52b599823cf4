/*
 * Shows a list of numbered help entries: initView finds the ListView, and initValue fills it
 * through a SimpleAdapter built from two string-array resources paired by index.
 */
package com.gallera.setting;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelpActivity extends BaseActivity {

    private ListView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_help);
    }

    @Override
    protected void initView() {
        mScrollView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initValue() {
        setTitle("帮助中心");
        // The "title" and "content" values of each row map go into the help_title and help_content
        // views of the help_center row layout, matched by position in the two arrays.
        SimpleAdapter adapter = new SimpleAdapter(this,
                getListM(),
                R.layout.help_center,
                new String[]{"title", "content"},
                new int[]{R.id.help_title, R.id.help_content});
        mScrollView.setAdapter(adapter);
    }

    @Override
    protected void recycle() {

    }

    /**
     * Pairs title[i] with content[i] and prefixes a 1-based number, so a first title "X" becomes
     * "1、X". The loop runs over the title array, so the content array must be at least as long or
     * content[i] throws.
     */
    private List<Map<String, String>> getListM() {
        List<Map<String, String>> list = new ArrayList<>();
        String[] title = getStrs(R.array.help_title);
        String[] content = getStrs(R.array.help_content);

        int size = title.length;
        for (int i = 0; i < size; i++) {
            Map<String, String> map = new ArrayMap<>();
            map.put("title", (i + 1) + "、" + title[i]);
            map.put("content", content[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    public String[] getStrs(int key) {
        return getResources().getStringArray(key);
    }
}
