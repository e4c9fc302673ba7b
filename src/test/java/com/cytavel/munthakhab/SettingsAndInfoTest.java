/*
 * Reaches Settings, About, Buy, Invite and Send Feedback from drawer rows 7 to 11 and checks the
 * launch counter behind the rating prompt. Tests write preferences before home() builds the
 * activity and read them back after clicks, all in the "Munthakhab" and "apprater" files of the
 * Robolectric application. Settings changes reach preferences only on Save; leaving by back keeps
 * the stored values. After a language change, toolbar texts, labels and drawer rows show Tamil
 * strings at once.
 */
package com.cytavel.munthakhab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytavel.AppTest;
import com.ifelsetech.munthakhabahadees.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, About, Buy, Invite and Send Feedback, and the rating prompt, reached from
 * HomeActivity's drawer as a user does.
 */
public class SettingsAndInfoTest extends AppTest {

    /**
     * SIZES, BARS and KEYS are parallel: index i names the label, the seek bar and the preference
     * key for the same text size.
     */
    private static final int[] SIZES = {R.id.txt_quran_descrip_font_size, R.id.txt_quran_reference_font_size,
            R.id.txt_tamil_verses_font_size, R.id.txt_tamil_reference_font_size, R.id.txt_tamil_definition_font_size};
    private static final int[] BARS = {R.id.seekbar_quran_verses, R.id.seekbar_quran_reference,
            R.id.seekbar_tamil_verses, R.id.seekbar_tamil_reference, R.id.seekbar_tamil_definition};
    private static final String[] KEYS = {"quranVerses", "quranReference", "tamilVerses", "tamilReference", "tamilDefinition"};

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Starts Home with the language already chosen, as on every launch after the first. */
    private static HomeActivity home() {
        // commit writes synchronously, so the stored flag is in place before the activity reads it
        // during setup.
        prefs("Munthakhab").edit().putBoolean("languageDialog", false).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs work posted during setup, such as a rating prompt, before the test looks for
        // it.
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Opens the drawer, taps the row and lets the close end (Robolectric runs no animation frames). */
    private static void row(HomeActivity home, int position) {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.my_drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ListView list = (ListView) home.findViewById(R.id.nav_drawer);
        // Clicks a real row view built by the drawer adapter, with position and id both equal to
        // the row index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        drawer.closeDrawer(GravityCompat.START, false);
        // Runs the posted work from the click so the chosen screen is in the container afterwards.
        ShadowLooper.idleMainLooper();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Gives one digit per id, 1 when activated, so "100" means only the first of three buttons is
     * activated.
     */
    private static String activated(HomeActivity home, int... ids) {
        StringBuilder marks = new StringBuilder();
        for (int id : ids) marks.append(home.findViewById(id).isActivated() ? 1 : 0);
        return marks.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsShowStoredValuesAndSaveAllInOneGo() {
        // Stored: first size 30, display option 0 and share option 1; the other sizes are left
        // unset.
        prefs("Munthakhab").edit().putInt("quranVerses", 30).putInt("ahadeesDisplayOption", 0)
                .putInt("ahadeesShareOption", 1).commit();
        HomeActivity home = home();
        row(home, 7);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        assertEquals("Settings", home.homeToolBar.getSubtitle());
        assertTrue(((RadioButton) home.findViewById(R.id.radio_btn_lang_english)).isChecked());
        // The second size, never stored, shows its default of 18.
        assertEquals("30 18", text(home, SIZES[0]) + " " + text(home, SIZES[1]));
        // Display option 0 activates the first (Arabic) button and share option 1 the second
        // (translation).
        assertEquals("100", activated(home, R.id.btn_settings_display_arabic, R.id.btn_settings_display_translation, R.id.btn_settings_display_both));
        assertEquals("010", activated(home, R.id.btn_settings_share_arabic, R.id.btn_settings_share_translation, R.id.btn_settings_share_both));

        // Leaving without Save keeps the stored values.
        ((SeekBar) home.findViewById(BARS[1])).setProgress(5);
        // Progress 5 on the reference bar shows 18 + 5 = 23.
        assertEquals("23", text(home, SIZES[1]));
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The key is still absent, so nothing was written without Save.
        assertFalse(prefs("Munthakhab").contains("quranReference"));

        row(home, 7);
        // Reopening shows the default 18 again, not the unsaved 23.
        assertEquals("18", text(home, SIZES[1]));
        ((SeekBar) home.findViewById(BARS[1])).setProgress(5);
        home.findViewById(R.id.radio_btn_lang_tamil).performClick();
        home.findViewById(R.id.btn_settings_display_both).performClick();
        home.findViewById(R.id.btn_save).performClick();
        SharedPreferences saved = prefs("Munthakhab");
        assertEquals(30, saved.getInt("quranVerses", 0));
        assertEquals(23, saved.getInt("quranReference", 0));
        // Save writes all sizes, even untouched ones; the Tamil reference bar at progress 0 stores
        // its base, 14.
        assertEquals(14, saved.getInt("tamilReference", 0));
        // Choosing the Tamil radio button stores displayLanguage as false.
        assertFalse(saved.getBoolean("displayLanguage", true));
        assertEquals(2, saved.getInt("ahadeesDisplayOption", 0));
        assertEquals(1, saved.getInt("ahadeesShareOption", 0));
        assertEquals("Settings Successfully Saved", ShadowToast.getTextOfLatestToast());
        // The toolbar title and subtitle switch to Tamil strings straight after Save.
        assertEquals("\u0bae\u0bc1\u0ba9\u0bcd\u0ba4\u0b95\u0baa\u0bcd \u0b85\u0bb9\u0bbe\u0ba4\u0bc0\u0bb8\u0bcd", home.homeToolBar.getTitle());
        assertEquals("அமைப்புகள்", home.homeToolBar.getSubtitle());
        assertEquals("மொழி", text(home, R.id.txt_language_label));
        ListView drawer = (ListView) home.findViewById(R.id.nav_drawer);
        View settingsRow = drawer.getAdapter().getView(7, null, drawer);
        // The drawer row for settings also switches to the Tamil label.
        assertEquals("அமைப்புகள்", ((TextView) settingsRow.findViewById(R.id.item_name)).getText().toString());

        // In Tamil the two-line "Translation" segments stay inside their rows.
        row(home, 7);
        for (int id : new int[]{R.id.btn_settings_display_translation, R.id.btn_settings_share_translation}) {
            TextView segment = (TextView) home.findViewById(id);
            // Native graphics lets the segment wrap for real; its bottom must fit within its
            // parent's height.
            assertEquals(2, segment.getLineCount());
            assertTrue(segment.getBottom() <= ((View) segment.getParent()).getHeight());
        }
    }

    /** Rule: each seek bar's progress is its size less 26, 18, 16, 14 and 16. */
    @Test
    public void seekBarsOffsetTheStoredSizes() {
        // Bases per key, in KEYS order.
        int[] offsets = {26, 18, 16, 14, 16};
        SharedPreferences.Editor editor = prefs("Munthakhab").edit();
        // Stores base plus i+1, e.g. quranReference as 18 + 2 = 20, so its bar must show progress
        // 2.
        for (int i = 0; i < 5; i++) editor.putInt(KEYS[i], offsets[i] + i + 1);
        editor.commit();
        HomeActivity home = home();
        row(home, 7);
        for (int i = 0; i < 5; i++) {
            SeekBar bar = (SeekBar) home.findViewById(BARS[i]);
            assertEquals(KEYS[i], i + 1, bar.getProgress());
            bar.setProgress(10);
            // With progress 10 the label shows base plus 10, e.g. 28 for quranReference.
            assertEquals(KEYS[i], String.valueOf(offsets[i] + 10), text(home, SIZES[i]));
        }
        home.findViewById(R.id.btn_save).performClick();
        // Save stores the label values, base plus 10, for all five keys.
        for (int i = 0; i < 5; i++) assertEquals(KEYS[i], offsets[i] + 10, prefs("Munthakhab").getInt(KEYS[i], 0));
    }

    @Test
    public void aboutShowsTextVersionAndLinksInTheChosenLanguage() {
        HomeActivity home = home();
        row(home, 8);
        // With no language stored, About shows the English text.
        assertEquals(home.getString(R.string.about_english), text(home, R.id.txt_info));
        assertEquals("1.0", text(home, R.id.txt_version_number));
        assertEquals("About Us", home.homeToolBar.getSubtitle());
        home.findViewById(R.id.txt_pub_name).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        // The publisher name opens an ACTION_VIEW intent on its site.
        assertEquals(Intent.ACTION_VIEW + " http://publisher.example/", link.getAction() + " " + link.getData());
        home.findViewById(R.id.txt_dev_name).performClick();
        assertEquals("http://developer.example/", shadowOf(home).getNextStartedActivity().getDataString());

        // displayLanguage false switches About to the Tamil text and subtitle when the screen is
        // opened again.
        prefs("Munthakhab").edit().putBoolean("displayLanguage", false).commit();
        row(home, 8);
        assertEquals(home.getString(R.string.about), text(home, R.id.txt_info));
        assertEquals("எங்களைப்பற்றி", home.homeToolBar.getSubtitle());
    }

    @Test
    public void buyLoadsThePageOnlineAndShowsThePlaceholderOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes a connected Wi-Fi network so the Buy screen sees itself online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HomeActivity home = home();
        row(home, 9);
        assertEquals("Buy", home.homeToolBar.getSubtitle());
        WebView page = (WebView) home.findViewById(R.id.webview_buy_book);
        assertEquals("https://www.publisher.example/buy/", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, home.findViewById(R.id.linear_no_connectivity_container).getVisibility());
        // Reporting 100 percent progress hides the loading bar.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar_loading).getVisibility());

        // With no active network, reopening Buy loads no URL and shows the no-connectivity
        // placeholder.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(home, 9);
        assertNull(shadowOf((WebView) home.findViewById(R.id.webview_buy_book)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_no_connectivity_container).getVisibility());
    }

    @Test
    public void inviteAndFeedbackOpenChoosersAndKeepTheScreen() {
        HomeActivity home = home();
        row(home, 8);
        // Drains the started-activity queue so the next read returns what row 10 started.
        shadowOf(home).getNextStartedActivity();
        row(home, 10);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " text/plain",
                chooser.getAction() + " " + invite.getAction() + " " + invite.getType());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("Munthakhab Ahadees - Official App"));
        // Invite starts a chooser but leaves the drawer selection on About and the InfoFragment in
        // place.
        assertEquals(8, home.drawerAdapter.getSelectedItemPosition());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InfoFragment);

        row(home, 11);
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Feedback sends ACTION_SENDTO with a mailto address list, wrapped in a chooser.
        assertEquals(Intent.ACTION_SENDTO + " mailto:info@publisher.example,admin@app.example,info@developer.example",
                mail.getAction() + " " + mail.getDataString());
        assertEquals("Munthakhab Ahadees Feedback From Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(8, home.drawerAdapter.getSelectedItemPosition());

        // checkActivities(true) makes startActivity fail when nothing resolves the intent; the
        // feedback row then shows the toast and keeps the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(home, 11);
        assertEquals("Unable to Send Email", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InfoFragment);
    }

    private static AlertDialog ratingPrompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns the latest alert only while it is showing and titled "Rate this app", otherwise
        // null.
        return dialog != null && dialog.isShowing() && "Rate this app".equals(shadowOf(dialog).getTitle()) ? dialog : null;
    }

    @Test
    public void homeStartsCountLaunchesAndOfferRating() {
        SharedPreferences rater = prefs("apprater");
        home();
        // The first launch sets launch_count to 1 and stores a first-launch time; no prompt shows
        // yet.
        assertEquals(1, rater.getLong("launch_count", 0));
        assertTrue(rater.getLong("date_firstlaunch", 0) > 0);
        assertNull(ratingPrompt());

        // Six launches and a first launch more than three days back (one second past) make the
        // next launch show the prompt.
        rater.edit().putLong("launch_count", 6)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 1000).commit();
        home();
        // The neutral button closes the prompt without setting dontshowagain, so the next launch
        // prompts again.
        ratingPrompt().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ratingPrompt());
        assertFalse(rater.getBoolean("dontshowagain", false));

        HomeActivity home = home();
        // The positive button opens the store page for the app and sets dontshowagain.
        ratingPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.ifelsetech.munthakhabahadees", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(rater.getBoolean("dontshowagain", false));
    }
}
