/*
 * Checks the customer detail screen for a member (type "m"), a local customer (type "c") and an
 * unknown id. open builds the screen with an id and a type, then waits for the name to load.
 * follow taps a row, asserts which activity that tap started and builds that activity from the
 * intent. Both helpers are package-visible and are reused by the deal and history tests.
 */
package com.gallera.customermanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomDetailsActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    /** The detail as "my customers" opens it for a tapped customer. */
    static CustomDetailsActivity open(String id, String type) {
        Intent intent = new Intent().putExtra("id", id).putExtra("type", type);
        CustomDetailsActivity detail = Robolectric.buildActivity(CustomDetailsActivity.class, intent).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.ass_name);
        // The profile arrives after the screen opens, so an empty name means it has not loaded
        // yet.
        MainLooper.until("the customer", () -> name.getText().length() > 0);
        return detail;
    }

    static <T extends android.app.Activity> T follow(android.app.Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        // The intent is taken off Robolectric's queue, so consecutive follow calls on one screen
        // each read a separate start.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails early if the tap opened a different screen from the one about to be built.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aMembersDetailShowsTheProfileAndOpensItsRows() {
        CustomDetailsActivity detail = open("2001", "m");
        assertEquals("赵敏", text(detail, R.id.ass_name));
        assertEquals("13511112001", text(detail, R.id.tv_tel));
        assertEquals("VIP客户", text(detail, R.id.tv_group));
        assertEquals("注册", text(detail, R.id.tv_regist));

        CheckAndModifyCustomActivity view = follow(detail, R.id.tv_more, CheckAndModifyCustomActivity.class);
        assertEquals("赵敏", text(view, R.id.tv_name));
        assertEquals("女", text(view, R.id.tv_sex));
        LinearLayout cards = (LinearLayout) view.findViewById(R.id.ll_cards);
        // One card row is expected, of the type shown as 身份证.
        assertEquals(1, cards.getChildCount());
        assertEquals("身份证", ((TextView) cards.getChildAt(0).findViewById(R.id.typeTxt)).getText().toString());

        HistoryActivity history = follow(detail, R.id.rl_details_foot, HistoryActivity.class);
        assertEquals("2001", history.getIntent().getStringExtra("id"));
        // For the sales row, only the started class is checked.
        follow(detail, R.id.rl_details_sales, AssistantListActivity.class);
    }

    @Test
    public void aLocalCustomerHasNoDealsAndIsMovedToAnotherGroup() {
        CustomDetailsActivity detail = open("4002", "c");
        assertEquals("本地", text(detail, R.id.tv_regist));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_details_jilu).getVisibility());
        assertEquals("默认分组", text(detail, R.id.tv_group));

        SelectGroupActivity select = follow(detail, R.id.rl_details_group, SelectGroupActivity.class);
        // Robolectric records for-result starts separately, so this call still finds the start
        // that follow already took and can check request code 200.
        assertEquals(200, shadowOf(detail).getNextStartedActivityForResult().requestCode);
        ListView list = (ListView) select.findViewById(R.id.list_group);
        MainLooper.until("groups", () -> list.getAdapter().getCount() == 3);
        // Picks the first of the three groups. The move is confirmed by polling until the stored
        // customer 4002 has g_id "1".
        list.performItemClick(null, 0, 0);
        select.findViewById(R.id.other_title).performClick();
        MainLooper.until("the move", () -> "1".equals(StandIn.find("customers", "id", "4002").getString("g_id")));
    }

    @Test
    public void anUnknownCustomerSaysTheDataCouldNotBeHad() {
        Intent intent = new Intent().putExtra("id", "4999").putExtra("type", "c");
        Robolectric.buildActivity(CustomDetailsActivity.class, intent).setup();
        // The id 4999 matches no customer, and the screen reports the failure as a toast instead
        // of showing data.
        MainLooper.until("the refusal", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
