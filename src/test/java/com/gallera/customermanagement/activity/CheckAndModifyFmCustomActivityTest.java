/*
 * Covers editing a customer profile that CustomDetailsActivityTest opens for customer 4001. The
 * title-bar button toggles between read-only and edit mode, and pressing it in edit mode saves.
 * The first test edits fields and certificate rows, checks the saved record in StandIn, and then
 * checks that a refused phone leaves that record unchanged. The second test checks that the
 * birthday wheel writes only a confirmed value and clamps the day to the chosen month.
 */
package com.gallera.customermanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckAndModifyFmCustomActivityTest {

    @Test
    public void aLocalCustomersProfileIsEditedAndSaved() {
        StandIn.reset();
        TestLogin.login();
        // Opens customer 4001 with the "c" argument and follows tv_more to the edit screen.
        CustomDetailsActivity detail = CustomDetailsActivityTest.open("4001", "c");
        CheckAndModifyFmCustomActivity edit = CustomDetailsActivityTest.follow(detail, R.id.tv_more, CheckAndModifyFmCustomActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.edt_name);
        LinearLayout cards = (LinearLayout) edit.findViewById(R.id.ll_cards);
        assertEquals("吴刚", name.getText().toString());
        assertEquals(2, cards.getChildCount());
        // The screen opens read-only with two certificate rows, and the name field takes no focus
        // until edit mode.
        assertFalse(name.isFocusable());

        TextView button = (TextView) edit.findViewById(R.id.other_title);
        button.performClick();
        // The first press enters edit mode and relabels the button 完成; the next press saves.
        assertEquals("完成", button.getText().toString());
        name.setText("吴刚强");
        ((EditText) edit.findViewById(R.id.edt_weixin_num)).setText("wg2024");
        ((EditText) cards.getChildAt(0).findViewById(R.id.card_num)).setText("310115198503035555");
        // Adds a row through the popup. Closing the popup with closeBtn still leaves a third row,
        // whose type shows 军官证.
        edit.findViewById(R.id.add_cards).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.closeBtn).performClick();
        assertEquals("军官证", ((TextView) cards.getChildAt(2).findViewById(R.id.typeTxt)).getText().toString());
        ((EditText) cards.getChildAt(2).findViewById(R.id.card_num)).setText("军字第0012345号");
        button.performClick();

        MainLooper.until("the save", () -> "客户编辑信息成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = StandIn.find("customers", "id", "4001");
        assertEquals("吴刚强", saved.getString("realname"));
        assertEquals("wg2024", saved.getString("wx_num"));
        JSONArray extend = saved.getJSONArray("extend");
        // All three rows are saved in order: the edited number sits on the first, and the added
        // 军官证 row is stored with type "2".
        assertEquals(3, extend.size());
        assertEquals("310115198503035555", extend.getJSONObject(0).getString("number"));
        assertEquals("2", extend.getJSONObject(2).getString("type"));

        // a phone the server refuses is not reported as saved
        button.performClick();
        ((EditText) edit.findViewById(R.id.edt_phone)).setText("1380013800");
        button.performClick();
        MainLooper.until("the refusal", () -> "客户编辑信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("吴刚强", StandIn.find("customers", "id", "4001").getString("realname"));
        assertFalse("1380013800".equals(StandIn.find("customers", "id", "4001").getString("phone")));
    }

    @Test
    public void theBirthdayPickerWritesOnlyAConfirmedDayThatTheMonthHas() {
        StandIn.reset();
        TestLogin.login();
        CustomDetailsActivity detail = CustomDetailsActivityTest.open("4001", "c");
        CheckAndModifyFmCustomActivity edit = CustomDetailsActivityTest.follow(detail, R.id.tv_more, CheckAndModifyFmCustomActivity.class);
        // Finds the birthday row by its 生日 label among the age and birthday rows, since its
        // position is not fixed.
        LinearLayout rows = (LinearLayout) edit.findViewById(R.id.ll_ageandbir);
        TextView birthday = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("生日".equals(((TextView) rows.getChildAt(i).findViewById(R.id.typeTxt)).getText().toString())) {
                birthday = (TextView) rows.getChildAt(i).findViewById(R.id.card_num1);
            }
        }
        assertEquals("1985-03-03", birthday.getText().toString());

        // closed by a touch outside, without confirming: the birthday stays
        birthday.performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Dismissing the picker without pressing time_yes must leave the shown birthday as it was.
        picker.dismiss();
        assertEquals("1985-03-03", birthday.getText().toString());

        // the 31st of January, then April: the 30th is confirmed
        birthday.performClick();
        ((WheelView) picker.getContentView().findViewById(R.id.month)).setCurrentItem(0);
        ((WheelView) picker.getContentView().findViewById(R.id.day)).setCurrentItem(30);
        ((WheelView) picker.getContentView().findViewById(R.id.month)).setCurrentItem(3);
        picker.getContentView().findViewById(R.id.time_yes).performClick();
        assertTrue(birthday.getText().toString(), birthday.getText().toString().endsWith("-04-30"));
    }
}
