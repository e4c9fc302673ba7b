/*
 * Opens DetailsActivity with the helpers from BookmarksLastSeenTest and checks night mode and the
 * settings dialog reached from the details menu. SEEKBARS and TEXTS are parallel by index, in the
 * same order as the preference keys quranVerses, quranReference, tamilVerses, tamilReference and
 * tamilDefinition. The settings test first saves new values and checks the "Munthakhab"
 * preferences, the sizes of the built page, what is shown and what is shared. It then makes
 * changes and cancels, and checks that neither the preferences nor the page moved.
 */
package com.cytavel.munthakhab;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytavel.AppTest;
import com.ifelsetech.munthakhabahadees.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.cytavel.munthakhab.BookmarksLastSeenTest.details;
import static com.cytavel.munthakhab.BookmarksLastSeenTest.menu;
import static com.cytavel.munthakhab.BookmarksLastSeenTest.pager;
import static com.cytavel.munthakhab.BookmarksLastSeenTest.topic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Night mode and the details settings dialog, from the details menu. */
public class ReadingSettingsTest extends AppTest {

    /**
     * Dialog seek bars, one per text view in TEXTS and one per size key.
     */
    private static final int[] SEEKBARS = {R.id.seekbar_detail_settings_quran_verses, R.id.seekbar_detail_settings_quran_reference,
            R.id.seekbar_detail_settings_tamil_verses, R.id.seekbar_detail_settings_tamil_reference, R.id.seekbar_detail_settings_tamil_definition};
    /**
     * Text views inside each pager page whose size and colour the settings change.
     */
    private static final int[] TEXTS = {R.id.arabic_description, R.id.arabic_reference, R.id.tamil_description, R.id.tamil_reference, R.id.tamil_detail};

    /** Night mode's menu check, and the background and text colours of every built page. */
    private static void assertNightMode(DetailsActivity activity, boolean on) {
        // The toolbar's night mode item must be checked exactly when night mode is on.
        assertEquals(on, ((Toolbar) activity.findViewById(R.id.home_toolbar)).getMenu().findItem(R.id.app_night_mode).isChecked());
        // Night uses a dark_grey background with white text; day uses window_color with dark_grey
        // text.
        int background = ContextCompat.getColor(activity, on ? R.color.dark_grey : R.color.window_color);
        int text = ContextCompat.getColor(activity, on ? android.R.color.white : R.color.dark_grey);
        // Both built pages are checked, not just the current one, so a page built before the
        // toggle must be restyled too.
        assertEquals(2, pager(activity).getChildCount());
        for (int i = 0; i < 2; i++) {
            View page = pager(activity).getChildAt(i);
            // Assumes the page background is a ColorDrawable; any other drawable fails with
            // ClassCastException.
            assertEquals(background, ((ColorDrawable) page.getBackground()).getColor());
            for (int id : TEXTS) assertEquals(text, ((TextView) page.findViewById(id)).getCurrentTextColor());
        }
    }

    /** The text sizes of the first page, in sp. */
    private static String sizes(DetailsActivity activity) {
        float[] sizes = new float[TEXTS.length];
        for (int i = 0; i < TEXTS.length; i++)
            sizes[i] = ((TextView) pager(activity).getChildAt(0).findViewById(TEXTS[i])).getTextSize()
                    / activity.getResources().getDisplayMetrics().scaledDensity;
        // Arrays.toString gives a form such as "[27.0, 20.0, 19.0, 18.0, 21.0]" for one string
        // comparison.
        return Arrays.toString(sizes);
    }

    private static String label(Dialog dialog) {
        // Reads the dialog's label for the first size, the Quran verses font size.
        return ((TextView) dialog.findViewById(R.id.txt_detail_settings_quran_descrip_font_size)).getText().toString();
    }

    @Test
    public void nightModeRedrawsPages() {
        DetailsActivity activity = details(topic(0, 0, 0));
        assertNightMode(activity, false);
        // Toggling twice must return to the day colours, so both directions are checked.
        menu(activity, R.id.app_night_mode);
        assertNightMode(activity, true);
        menu(activity, R.id.app_night_mode);
        assertNightMode(activity, false);
    }

    @Test
    public void settingsDialogSavesOrCancels() {
        DetailsActivity activity = details(topic(0, 0, 1));
        menu(activity, R.id.app_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first size starts at 26 before anything is saved.
        assertEquals("26", label(dialog));
        // Bars are set to progress 1 to 5; each stored size is its base plus progress: 26+1=27,
        // 18+2=20, 16+3=19, 14+4=18 and 16+5=21.
        for (int i = 0; i < SEEKBARS.length; i++) ((SeekBar) dialog.findViewById(SEEKBARS[i])).setProgress(i + 1);
        // Picking translation for display and for share stores option 1 for both.
        dialog.findViewById(R.id.btn_detail_settings_display_translation).performClick();
        dialog.findViewById(R.id.btn_detail_settings_share_translation).performClick();
        dialog.findViewById(R.id.btn_detail_Settings_save).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Settings Successfully Saved", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = activity.getSharedPreferences("Munthakhab", 0);
        assertEquals("27 20 19 18 21 1 1", prefs.getInt("quranVerses", 0) + " " + prefs.getInt("quranReference", 0) + " "
                + prefs.getInt("tamilVerses", 0) + " " + prefs.getInt("tamilReference", 0) + " " + prefs.getInt("tamilDefinition", 0)
                + " " + prefs.getInt("ahadeesDisplayOption", 0) + " " + prefs.getInt("ahadeesShareOption", 0));
        // The page's sizes match the saved values right after Save, so already built pages are
        // resized.
        String saved = sizes(activity);
        assertEquals("[27.0, 20.0, 19.0, 18.0, 21.0]", saved);
        View page = pager(activity).getChildAt(0);
        // Display option 1 hides the Arabic description and keeps the Tamil one.
        assertEquals(View.GONE, page.findViewById(R.id.arabic_description).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tamil_description).getVisibility());
        menu(activity, R.id.share);
        // Share starts a chooser; the shared text is read from the wrapped intent in EXTRA_INTENT.
        String shared = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // With share option 1 the Arabic description must not appear in the shared text.
        assertFalse(shared, shared.contains(((TextView) page.findViewById(R.id.arabic_description)).getText()));

        menu(activity, R.id.app_settings);
        dialog = ShadowDialog.getLatestDialog();
        // Reopening the dialog shows the saved size 27 and the translation option as active.
        assertEquals("27", label(dialog));
        assertTrue(dialog.findViewById(R.id.btn_detail_settings_display_translation).isActivated());
        ((SeekBar) dialog.findViewById(SEEKBARS[0])).setProgress(10);
        dialog.findViewById(R.id.btn_detail_settings_display_arabic).performClick();
        // Cancel after changing a bar and the display option must leave preferences and page sizes
        // as saved.
        dialog.findViewById(R.id.btn_detail_settings_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(27, prefs.getInt("quranVerses", 0));
        assertEquals(1, prefs.getInt("ahadeesDisplayOption", 0));
        assertEquals(saved, sizes(activity));
    }
}
