package com.cytavel.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AppRater's rules: the prompt needs 7 launches and 3 days since the first; "never" ends it for good. */
public class AppRaterTest extends AppTest {

    private static final long DAYS_3 = 3 * 24 * 3600 * 1000L;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Launches once more after `count` launches, the first one `age` ms ago; returns the prompts shown. */
    private int promptsAfter(long count, long age) {
        activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launch_count", count)
                .putLong("date_firstlaunch", System.currentTimeMillis() - age).commit();
        int before = ShadowDialog.getShownDialogs().size();
        AppRater.app_launched(activity);
        return ShadowDialog.getShownDialogs().size() - before;
    }

    @Test
    public void promptsOnlyPastBothThresholds() {
        assertEquals(0, promptsAfter(5, DAYS_3 + 1000));
        assertEquals(0, promptsAfter(6, DAYS_3 - 60000));
        assertEquals(1, promptsAfter(6, DAYS_3 + 1000));
    }

    @Test
    public void neverStopsAskingAndCounting() {
        assertEquals(1, promptsAfter(9, DAYS_3 + 1000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        AppRater.app_launched(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(10, prefs.getLong("launch_count", 0));
    }
}
