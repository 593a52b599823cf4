/*
 * Checks that the help screen shows its title and a list of six numbered questions. The first and
 * last rows are rendered through the adapter's getView to read their question and answer texts. No
 * login or StandIn setup is done, so the content comes from the screen alone.
 */
package com.gallera.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpCentreListsNumberedQuestionsWithAnswers() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();

        assertEquals("帮助中心", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(6, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, so its texts can be read without
        // laying out the ListView.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1、如何采购产品？", ((TextView) first.findViewById(R.id.help_title)).getText().toString());
        assertEquals("在“产品”页选择供应商的产品，点击“一键采购”即可加入我的店铺。",
                ((TextView) first.findViewById(R.id.help_content)).getText().toString());
        View last = list.getAdapter().getView(5, null, list);
        assertEquals("6、为什么要实名认证？", ((TextView) last.findViewById(R.id.help_title)).getText().toString());
    }
}
