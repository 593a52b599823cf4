package com.gallera.cusmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.BaseDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the customer-book tests do on screen: follow started screens, read lists, toasts and dialogs. */
public final class Book {

    private Book() {
    }

    /** Builds the screen the activity started last, which must be of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Peeked first, so a wrong class fails the assertion without consuming the intent.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Consumed now, so the next follow sees the screen started after this one.
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void back(Activity finished, Activity caller, Intent started) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Idle so whatever the result handler posts has run before the caller is checked.
        MainLooper.idle();
    }

    /** The list on screen whose adapter is of the given type. */
    public static ListView list(View root, Class<?> adapterType) {
        // Depth first. A HeaderViewListAdapter is unwrapped, so a list with headers still matches
        // on its own adapter type.
        if (root instanceof ListView) {
            Adapter a = ((ListView) root).getAdapter();
            if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
            if (adapterType.isInstance(a)) return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((ViewGroup) root).getChildAt(i), adapterType);
                if (found != null) return found;
            }
        }
        // null when no list under root has such an adapter.
        return null;
    }

    /** The text of one view in each row of the list, e.g. the names. */
    public static List<String> texts(ListView list, int viewId) {
        List<String> out = new ArrayList<String>();
        // Every adapter row is built fresh with no convertView, so rows off screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        return out;
    }

    /** Taps a row of the list as a user would (the row is laid out first). */
    public static void tap(ListView list, int position) {
        // Idle first so the list has laid out its rows. getChildAt counts from the first visible
        // position, so an off-screen position gives a null row.
        MainLooper.idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        MainLooper.idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static BaseDialog dialog() {
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    public static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.dialog_msg)).getText().toString();
    }

    public static View popup(int viewId) {
        // The latest popup the app showed; findViewById gives null if the view is not in it.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(viewId);
    }
}
