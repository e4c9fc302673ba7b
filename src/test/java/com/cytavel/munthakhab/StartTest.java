/*
 * Robolectric tests for the first-run path: the splash screen, the feature tour and the home
 * screen. Each test builds activities directly, then checks what they start, what they store in
 * the "Munthakhab" preferences, what they schedule with the alarm manager or what they show as
 * dialogs. afterSplash polls for the activity the splash starts later. settle runs frames and
 * draws them so that a drawer slide can finish before its state is checked.
 */
package com.cytavel.munthakhab;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cytavel.AppTest;
import com.cytavel.view.LanguageSelectDialog;
import com.cytavel.view.MunthakhabDialog;
import com.ifelsetech.munthakhabahadees.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, feature tour and home. */
public class StartTest extends AppTest {

    private SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Munthakhab", Context.MODE_PRIVATE);
    }

    /** Waits for the splash's 1.5 s thread and returns the activity it opened. */
    private static Intent afterSplash(Activity splash) throws InterruptedException {
        Intent next = null;
        // Polls 40 times with 100 ms sleeps, about 4 s, which is longer than the splash delay; it
        // returns null if nothing started in that time.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** Lets a drawer's slide run: frames pass and the window is drawn, which moves the drawer. */
    private static void settle(DrawerLayout drawerLayout) {
        android.view.View root = drawerLayout.getRootView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Twenty 50 ms steps give the slide about 1 s of looper time, with a draw after each step.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    @Test
    public void splashOpensTheTourOnFirstRunAndHomeAfterThat() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(((ImageView) splash.findViewById(R.id.app_icon)).getDrawable());
        // A fresh launch schedules an alarm and stores alarmManager as false; the second launch
        // below must not schedule it again.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(preferences().getBoolean("alarmManager", true));
        assertEquals(FeatureScreenActivity.class.getName(), afterSplash(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Clearing the recorded alarms lets the null check below tell whether the second launch
        // scheduled a new one.
        shadowOf(alarms).getScheduledAlarms().clear();
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull("the alarm is scheduled once", shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(HomeActivity.class.getName(), afterSplash(again).getComponent().getClassName());
    }

    @Test
    public void tourMovesWithNextAndPreviousAndLeavesBySkipOrFinish() {
        FeatureScreenActivity tour = Robolectric.buildActivity(FeatureScreenActivity.class).setup().get();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.feature_screen_view_pager);
        Button next = (Button) tour.findViewById(R.id.btn_feature_next);
        Button skip = (Button) tour.findViewById(R.id.btn_feature_skip);
        // Next moves to page 1 and turns skip into a previous button; clicking that goes back to
        // page 0 and restores the skip label.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tour.getString(R.string.label_previous), skip.getText().toString());
        skip.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(tour.getString(R.string.label_skip), skip.getText().toString());
        // Five clicks from page 0 reach page 5, where next becomes finish; one more click starts
        // home and finishes the tour.
        for (int i = 0; i < 5; i++) next.performClick();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(tour.getString(R.string.label_finish), next.getText().toString());
        next.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tour.isFinishing());

        FeatureScreenActivity skipped = Robolectric.buildActivity(FeatureScreenActivity.class).setup().get();
        skipped.findViewById(R.id.btn_feature_skip).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeAsksTheLanguageOnceThenOffersTheDrawerAndTheExitDialog() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        LanguageSelectDialog language = null;
        // Keeps the last LanguageSelectDialog among all shown dialogs; if home showed none,
        // language stays null and the next line throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof LanguageSelectDialog) language = (LanguageSelectDialog) dialog;
        ((RadioButton) language.findViewById(R.id.radio_btn_select_tamil)).setChecked(true);
        language.findViewById(R.id.btn_language_save).performClick();
        // Saving with Tamil checked stores both flags as false, then home finishes and starts
        // itself again.
        assertFalse(preferences().getBoolean("displayLanguage", true));
        assertFalse(preferences().getBoolean("languageDialog", true));
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.nav_drawer);
        // The second home is built after the choice; its drawer has 12 rows, and row 1 is compared
        // with its label in Tamil.
        assertEquals("no Create News row without its access code", 12, drawer.getAdapter().getCount());
        assertEquals("கடந்த பக்கம்", drawer.getAdapter().getItem(1));
        DrawerLayout drawerLayout = (DrawerLayout) home.findViewById(R.id.my_drawer_layout);
        // The menu key goes through the decor view as a down event and then an up event, as a
        // hardware key would, and opens the drawer.
        home.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        home.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open only closes it; the next back press, with the drawer closed,
        // shows the exit dialog.
        home.onBackPressed();
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));

        home.onBackPressed();
        MunthakhabDialog exit = (MunthakhabDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // No dismisses the dialog and keeps home; after another back press, yes on the same dialog
        // object finishes home.
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());

        // Code 112 with result -1, which is PERMISSION_DENIED, must show a toast about not being
        // allowed to write.
        home.onRequestPermissionsResult(112, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{-1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write"));

        // With the rationale flag set, as after one denial, a newly built home requests storage
        // again with code 112.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        HomeActivity relaunched = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("denied once, storage is asked again", 112, shadowOf(relaunched).getLastRequestedPermission().requestCode);
    }
}
