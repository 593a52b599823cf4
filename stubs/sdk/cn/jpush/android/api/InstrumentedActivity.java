/*
 * Stand-in for the JPush client SDK's InstrumentedActivity (the vendor jar is not served).
 * In the real SDK it is the activity base that reports the screen's lifecycle to the push
 * service. This stand-in is a plain android.app.Activity: there is no push service to report
 * to, so it adds nothing to the lifecycle and sends nothing anywhere.
 */
package cn.jpush.android.api;

import android.app.Activity;

/**
 * Activity base of screens that the push SDK watches (here: a plain Activity).
 */
public class InstrumentedActivity extends Activity {

    public InstrumentedActivity() {
        super();
    }
}
