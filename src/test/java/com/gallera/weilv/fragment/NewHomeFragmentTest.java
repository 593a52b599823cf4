/*
 * Two tests each start StandIn, reset prefs, log in and show NewHomeFragment in a bare
 * FragmentHost. One taps the hot-news marquee and checks that the detail screen shows the title of
 * the hotspot record named by the intent's hot_id. The other waits for the advertorial text to
 * appear in full.
 */
package com.gallera.weilv.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.newrevision.activity.HotNewsDetail;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Q2: the old news-style home page (hosted nowhere in the app: here in a bare host) and its hot news. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {

    @Test
    public void aHotNewsLineOpensItsArticle() {
        StandIn.start();
        FreshProcess.prefs();
        TestLogin.login();
        NewHomeFragment home = new NewHomeFragment();
        FragmentHost host = FragmentHost.show(home);
        final TextView marquee = (TextView) home.getView().findViewById(R.id.tv_notice);
        // The marquee gets its click listener only once the hot news has arrived, so this is the
        // wait for the data.
        MainLooper.until("the hot news", marquee::hasOnClickListeners);

        // The marquee learns which line it shows when it draws itself.
        marquee.draw(new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)));
        marquee.performClick();
        // The article screen is started from the host activity and not from the fragment.
        Intent next = shadowOf(host).getNextStartedActivity();
        HotNewsDetail detail = Robolectric.buildActivity(HotNewsDetail.class, next).setup().get();
        // Looks up the hotspot record by the id the marquee put in the intent, so the test holds
        // for whichever line was showing.
        JSONObject hot = StandIn.find("hotspots", "id", next.getStringExtra("hot_id"));
        final TextView title = (TextView) detail.findViewById(R.id.hot_news_title);
        // The article arrives asynchronously, so the title is read only once it is non-empty.
        MainLooper.until("the article", () -> title.getText().length() > 0);
        assertEquals(hot.getString("title"), title.getText().toString());
    }

    @Test
    public void aShortAdvertorialShowsItsWholeText() {
        StandIn.start();
        FreshProcess.prefs();
        TestLogin.login();
        NewHomeFragment home = new NewHomeFragment();
        FragmentHost.show(home);
        final TextView content = (TextView) home.getView().findViewById(R.id.tv_wei_content);
        // trim() ignores surrounding whitespace, so only the full text itself has to match.
        MainLooper.until("the advertorial's text", () -> "本周热卖：三亚、丽江、日本".equals(content.getText().toString().trim()));
    }
}
