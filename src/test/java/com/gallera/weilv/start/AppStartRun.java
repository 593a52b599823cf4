package com.gallera.weilv.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * README's start command: starts the app as Android would, against the server stand-in, and saves a
 * screenshot of every screen it reaches into screenshots/ (or -Dweilv.screenshots=DIR). It launches
 * the manifest's launcher activity, then follows each activity the app itself starts: the first-run
 * guide, the login screen (where a fresh start ends up), then it logs in with the stand-in's
 * assistant, goes on to Home, shows each of its five tabs and opens the screens the tabs' controls
 * start (one step deep). Not a test (its name keeps it out of the normal run); run it with
 * {@code mvn -B test -Dtest=AppStartRun -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartRun {

    /**
     * The output folder is the weilv.screenshots system property, otherwise screenshots/ under the
     * working directory.
     */
    private final File dir = new File(System.getProperty("weilv.screenshots", "screenshots"));
    private final List<String> report = new ArrayList<>();
    /**
     * Classes of screens already visited, so each screen class is photographed only once.
     */
    private final Set<String> opened = new LinkedHashSet<>();
    /**
     * Numbers the shots in the order taken. File names begin with it.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        // Only the old .png files go, so the folder holds just this run's shots. index.txt is
        // rewritten at the end.
        for (File old : dir.listFiles()) if (old.getName().endsWith(".png")) old.delete();
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
        // A phone whose storage is mounted (the local customer book waits for it).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();

        // The launcher activity, as the manifest names it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        shot(splash, "start");
        // The splash screen finishes after its wait, and the guide it started is followed next.
        waitUntil(splash::isFinishing);

        // The first-run guide: each page, then its button.
        Activity guide = follow(splash);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_pager);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            // false skips the scroll animation, so the page is in place for the shot after idling.
            pages.setCurrentItem(i, false);
            MainLooper.idle();
            shot(guide, "page" + (i + 1));
        }
        guide.findViewById(R.id.guide_start_btn).performClick();

        // The login screen, where a fresh start ends; then a login with the stand-in's assistant.
        Activity login = follow(guide);
        shot(login, "");
        login.findViewById(R.id.text_login2).performClick();
        shot(login, "sms");
        login.findViewById(R.id.text_login1).performClick();
        // Reset password opens a screen. visitStarted photographs and closes it, leaving login in
        // front for the fill-in.
        login.findViewById(R.id.txt_reset_pwd).performClick();
        visitStarted(login);
        ((EditText) login.findViewById(R.id.edt_phone1)).setText(TestLogin.PHONE);
        ((EditText) login.findViewById(R.id.edt_pwd1)).setText(TestLogin.PASSWORD);
        shot(login, "filled");
        login.findViewById(R.id.loginBtn).performClick();
        // The login reply finishes the login screen, and Home is what it started.
        waitUntil(login::isFinishing);

        // Home and its five tabs, and the screens each tab's controls open.
        Activity home = follow(login);
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // The five tab buttons, in the order their shots are named tab0 to tab4.
        int[] tabs = {R.id.home_layout, R.id.product_layout, R.id.tools, R.id.order_layout, R.id.myself_layout2};
        for (int t = 0; t < tabs.length; t++) {
            home.findViewById(tabs[t]).performClick();
            settle();
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            shot(home, "tab" + t + "-" + page.getClass().getSimpleName());
            // A tab whose fragment has no view gets only its screenshot, with no control clicks.
            if (page.getView() != null) openEachControl(home, page.getView());
        }

        write();
        System.out.println("AppStartRun: " + shots + " screenshots in " + dir.getAbsolutePath());
        for (String line : report) System.out.println("  " + line);
    }

    /** Clicks every shown control of a tab (and the first item of each list or grid) and photographs the screens they start. */
    private void openEachControl(Activity host, View root) {
        List<View> controls = new ArrayList<>();
        collect(root, controls);
        // Each control is tried on its own. A failure goes to the report, and the run goes on.
        for (View control : controls) {
            try {
                // A user's taps are a moment apart (the app drops a second tap within a second).
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                if (control instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) control;
                    // Every row is tapped, not only the first. visitStarted still opens each
                    // screen class only once.
                    for (int i = 0; i < list.getCount(); i++) {
                        // Rows are also spaced a tap apart.
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                        try {
                            View row = list.getChildAt(i);
                            // a row that takes its own taps (a card of several cells) gets no item click
                            if (row != null && row.isClickable()) row.performClick();
                            else list.performItemClick(row, i, list.getItemIdAtPosition(i));
                        } catch (Throwable e) {
                            report.add("click on " + name(control) + " row " + i + " failed: " + e);
                        }
                        visitStarted(host);
                    }
                } else {
                    control.performClick();
                    visitStarted(host);
                }
            } catch (Throwable e) {
                report.add("click on " + name(control) + " failed: " + e);
            }
            // Dialogs a click opened are dismissed so they cannot cover later shots.
            closeDialogs();
        }
    }

    private void collect(View v, List<View> out) {
        // A hidden view and everything under it are skipped.
        if (!v.isShown()) return;
        // A list with an item click listener is taken whole, without walking its children; its
        // rows are tapped by position.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getOnItemClickListener() != null) {
            out.add(v);
            return;
        }
        // Text fields are left out even when they have a click listener.
        if (v.hasOnClickListeners() && !(v instanceof EditText)) out.add(v);
        // A list without an item listener is not walked into either.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Opens, photographs and closes the screen the host has just started, once per screen class. */
    private void visitStarted(Activity host) {
        MainLooper.idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        // A screen started through the application, not the activity, is found on the
        // application's shadow.
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // If nothing was started, or the intent names no component, nothing is visited.
        if (next == null || next.getComponent() == null) return;
        String cls = next.getComponent().getClassName();
        // add returns false for a class already seen, so a screen is opened at most once.
        if (!opened.add(cls)) return;
        try {
            ActivityController<? extends Activity> screen = controller(next);
            settle();
            shot(screen.get(), "");
            // The screen is paused, stopped and destroyed, so it does not stay behind when the
            // next one is started.
            screen.pause().stop().destroy();
        } catch (Throwable e) {
            report.add(cls + " failed: " + e);
        }
        closeDialogs();
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        Activity a = controller(intent).get();
        settle();
        return a;
    }

    /** Starts the activity that the given one started last, as Android would. */
    private Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        // Followed screens count as opened, so a later click that starts one again takes no second
        // shot.
        opened.add(next.getComponent().getClassName());
        return start(next);
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> controller(Intent intent) throws ClassNotFoundException {
        // The class is loaded by the name in the intent's component. A name missing from the
        // classpath throws ClassNotFoundException.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Lets the screen's requests come back: idles until the stand-in has answered nothing new for a while. */
    private void settle() {
        // Idles in 250 ms steps until the request count is the same twice in a row, for at most 20
        // steps (5 s of clock). For example, counts 3, 5, 5 stop after the third step.
        int seen = -1;
        for (int i = 0; i < 20; i++) {
            MainLooper.idleFor(250);
            int now = StandIn.requests().size();
            if (now == seen) break;
            seen = now;
        }
        // A further 500 ms for work the replies schedule.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Idles, moving the clock on, until the condition holds (the splash screen's 2 s wait, a reply). */
    private void waitUntil(MainLooper.Condition condition) {
        MainLooper.until("the app to move on", () -> {
            // Each check moves the clock 200 ms, so timed waits run out while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.holds();
        });
    }

    private void closeDialogs() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.dismiss();
        }
        MainLooper.idle();
    }

    private void shot(Activity activity, String suffix) {
        View decor = activity.getWindow().getDecorView();
        // The size comes from the @Config qualifiers: 360x640 dp at xhdpi is 720x1280 pixels.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor is measured and laid out at the full screen size before it is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes under the drawing, so transparent areas come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        // Example: the 3rd shot, of LoginActivity with suffix sms, is 03-LoginActivity-sms.png. An
        // empty suffix adds no dash.
        String name = String.format("%02d-%s%s.png", ++shots, activity.getClass().getSimpleName(),
                suffix.isEmpty() ? "" : "-" + suffix);
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, and the quality of 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A shot that cannot be written stops the run.
            throw new IllegalStateException(e);
        }
        report.add(name);
    }

    private String name(View v) {
        try {
            // A view without an id is named by its class. So is one whose id has no resource
            // entry, since getResourceEntryName throws for it.
            return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName();
        }
    }

    private void write() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line : report) sb.append(line).append('\n');
        try (OutputStream out = new FileOutputStream(new File(dir, "index.txt"))) {
            // Written as UTF-8, not the platform's default charset.
            out.write(sb.toString().getBytes("UTF-8"));
        }
    }
}
