/*
 * Drives Quick Jump and the two kinds of search, opened as drawer rows of HomeActivity, and checks
 * the intents they start. Result activities are then built from those intents, and their tabs,
 * counts and highlighted rows are read back. startHome builds a fresh HomeActivity for every test,
 * after the preference and the permission it reads are in place. Every user step is followed by
 * idling the main looper for a second, so spinner callbacks, fragment commits and posted work have
 * run before the next assertion. Two helpers read results back: marks turns the
 * ForegroundColorSpans of a first row into start-end ranges, and assertPlace checks the four place
 * extras and the moveTo flag of a DetailsActivity intent.
 */
package com.cytavel.munthakhab;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytavel.AppTest;
import com.cytavel.adapter.AhadeesDetailsPagerAdapter;
import com.cytavel.adapter.QuickSearchResultListAdapter;
import com.cytavel.adapter.SearchResultListAdapter;
import com.cytavel.helper.DatabaseHelper;
import com.ifelsetech.munthakhabahadees.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quick Jump, quick search and advanced search from the drawer of HomeActivity, and
 * the rules they rest on: whole-word highlight, search history kept once, single sub-topic offset.
 */
public class JumpAndSearchTest extends AppTest {

    private HomeActivity home;

    @Before
    public void startHome() {
        // commit writes the value at once, so it is in place before the activity is built and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Munthakhab", 0).edit()
                .putBoolean("languageDialog", false).commit();
        // Granted before the build so that the activity finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void quickJumpOpensTheChosenPage() {
        // Drawer row 3 is Quick Jump; open checks the fragment type.
        View jump = open(3);
        assertEquals("Quick Jump", home.homeToolBar.getSubtitle());
        // Chapter index 2 holds five topics, so its topic spinner lists five names.
        pick(jump, R.id.spinner_chapter_names, 2);
        assertEquals("[Sample topic 3.1, Sample topic 3.2, Sample topic 3.3, Sample topic 3.4, Sample topic 3.5]",
                items(jump, R.id.spinner_topic_names));
        pick(jump, R.id.spinner_topic_names, 1);
        assertEquals("[Quran Verses, Ahadees]", items(jump, R.id.spinner_sub_topic_names));
        // Each spinner fills the next one only after its selection callback runs, so the picks
        // must go in this order.
        pick(jump, R.id.spinner_sub_topic_names, 1);
        // Ahadees of chapter index 2, topic index 1, spans pages 49 and 50.
        assertEquals("[49, 50]", items(jump, R.id.spinner_page_number));
        pick(jump, R.id.spinner_page_number, 1);
        jump.findViewById(R.id.btn_jump).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        // Spinner position 1 on the page spinner becomes detailIndex 1, with moveTo set.
        assertPlace(details, DetailsActivity.class, 2, 1, 1, 1);
        ViewPager pages = (ViewPager) build(DetailsActivity.class, details).findViewById(R.id.details_viewpager);
        assertEquals(1, pages.getCurrentItem());
        // The pager starts on the asked page, and that page's text is the one for page 2.
        assertEquals("Topic 3.2, Ahadees, page 2: sample text on prayer.",
                ((AhadeesDetailsPagerAdapter) pages.getAdapter()).getItemTamilDescription(1));
    }

    @Test
    public void quickSearchListsHighlightedHitsInEachLanguage() {
        View search = open(4);
        // A one-letter keyword is refused with a toast, and no activity starts.
        search(search, "p");
        assertEquals("Enter Atleast 2 characters", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        search(search, "prayer");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(QuickSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        AppCompatActivity results = build(QuickSearchResultActivity.class, intent);
        assertEquals("Searched Word - ' prayer '", ((Toolbar) results.findViewById(R.id.home_toolbar)).getSubtitle());
        // An English search shows three tabs.
        assertEquals("[Verses, Reference, Notes]", titles(results));
        View verses = tab(results, 0);
        assertEquals("39 Results", text(verses, R.id.txt_search_count));
        ListView hits = verses.findViewById(R.id.list_view_search_result);
        // In the first row the whole word "prayer" is marked from 41 to 47.
        assertEquals("[41-47]", marks(hits.getAdapter()));
        // A tab with no hits shows the not-found view and a count of 0.
        assertEquals(View.VISIBLE, tab(results, 1).findViewById(R.id.txt_not_found).getVisibility());
        assertEquals("0 Results", text(tab(results, 1), R.id.txt_search_count));
        // The first hit is page 1 of chapter 0, topic 0, sub-topic 0.
        hits.performItemClick(null, 0, 0);
        assertPlace(shadowOf(results).getNextStartedActivity(), DetailsActivity.class, 0, 0, 0, 1);

        // Arabic drops the Notes tab, and the highlight falls at a different offset in its own
        // row.
        search.findViewById(R.id.radio_btn_arabic).performClick();
        search(search, "الصلاة");
        results = build(QuickSearchResultActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("[Verses, Reference]", titles(results));
        assertEquals("39 Results", text(tab(results, 0), R.id.txt_search_count));
        assertEquals("[44-50]", marks(((ListView) tab(results, 0).findViewById(R.id.list_view_search_result)).getAdapter()));
    }

    @Test
    public void advancedSearchListsOneSubTopic() {
        View search = open(4);
        search.findViewById(R.id.btn_switch_search).performClick();
        // The switch button shows the advanced search spinners.
        assertEquals(View.VISIBLE, search.findViewById(R.id.linear_advance_search_container).getVisibility());
        // Chapter index 3, topic index 2, then the Ahadees sub-topic; as with Quick Jump, each
        // pick fills the next spinner.
        pick(search, R.id.spinner_chapter_search, 3);
        pick(search, R.id.spinner_topic_search, 2);
        assertEquals("[Quran Verses, Ahadees]", items(search, R.id.spinner_sub_topic_search));
        pick(search, R.id.spinner_sub_topic_search, 1);
        search(search, "prayer");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvanceSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        AppCompatActivity results = build(AdvanceSearchResultActivity.class, intent);
        Toolbar bar = (Toolbar) results.findViewById(R.id.home_toolbar);
        assertEquals("Sample Chapter 4 / Sample topic 4.3", bar.getTitle() + " / " + bar.getSubtitle());
        // Only the chosen sub-topic is searched, so a single page matches.
        assertEquals("1 Results", text(tab(results, 0), R.id.txt_search_count));
        ListView hits = tab(results, 0).findViewById(R.id.list_view_search_result);
        assertEquals("Topic 4.3, Ahadees, page 2: sample text on prayer.", hits.getAdapter().getItem(0));
        hits.performItemClick(null, 0, 0);
        // The hit is page index 1 of the place chosen in the spinners.
        assertPlace(shadowOf(results).getNextStartedActivity(), DetailsActivity.class, 3, 2, 1, 1);
    }

    /** Chapter 1 topic 3 and chapter 4 topic 1 hold only sub-topic 1, listed at position 0. */
    @Test
    public void singleSubTopicListEntryIsSubTopicOne() {
        View jump = open(3);
        pick(jump, R.id.spinner_chapter_names, 1);
        pick(jump, R.id.spinner_topic_names, 3);
        // The lone Ahadees entry sits at spinner position 0, yet stands for sub-topic 1.
        assertEquals("[Ahadees]", items(jump, R.id.spinner_sub_topic_names));
        assertEquals("[29, 30]", items(jump, R.id.spinner_page_number));
        pick(jump, R.id.spinner_page_number, 1);
        jump.findViewById(R.id.btn_jump).performClick();
        // The intent carries sub-topic 1 and not the spinner position 0.
        assertPlace(shadowOf(home).getNextStartedActivity(), DetailsActivity.class, 1, 3, 1, 1);

        View search = open(4);
        search.findViewById(R.id.btn_switch_search).performClick();
        // Chapter index 4, topic index 1, the other place with a single sub-topic.
        pick(search, R.id.spinner_chapter_search, 4);
        pick(search, R.id.spinner_topic_search, 1);
        assertEquals("[Ahadees]", items(search, R.id.spinner_sub_topic_search));
        search(search, "prayer");
        AppCompatActivity results = build(AdvanceSearchResultActivity.class, shadowOf(home).getNextStartedActivity());
        ListView hits = tab(results, 0).findViewById(R.id.list_view_search_result);
        assertEquals("Topic 5.2, Ahadees, page 1: sample text on prayer.", hits.getAdapter().getItem(0));
        hits.performItemClick(null, 0, 0);
        // Here the hit is on page index 0 and the sub-topic is still 1.
        assertPlace(shadowOf(results).getNextStartedActivity(), DetailsActivity.class, 4, 1, 1, 0);
    }

    @Test
    public void searchHistoryKeepsEachWordOnceAndSuggestsByTypedText() throws Exception {
        View search = open(4);
        // Each search stores its word, and a repeated word is stored only once.
        for (String word : new String[] {"prayer", "charity", "prayer"}) search(search, word);
        ArrayList<String> words = DatabaseHelper.getInstance(home).getAllSearchedWords();
        assertEquals(2, words.size());
        assertTrue(words.containsAll(Arrays.asList("prayer", "charity")));
        AutoCompleteTextView field = search.findViewById(R.id.edit_text_search);
        // Typed in capitals, yet the single hint is "prayer", so the match ignores case and
        // "charity" is filtered out.
        field.setText("PRA");
        Adapter hints = field.getAdapter();
        // Filtering finishes off the main thread, so the loop polls up to 200 times, 5 ms apart,
        // and idles the looper to deliver the results.
        for (int i = 0; i < 200 && hints.getCount() != 1; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("prayer", hints.getItem(0));
        assertEquals(1, hints.getCount());
    }

    /** Whole words only, next to punctuation too, every one; a keyword that is no pattern marks nothing. */
    @Test
    public void highlightMarksWholeWordsAndKeywordsWithRegexCharacters() {
        // Offsets: "Prayer" 0-6, "prayer" 13-19, "prayers" 21-28 (not whole), "(" at 29, "prayer"
        // 30-36.
        ArrayList<String> row = new ArrayList<String>(Arrays.asList("Prayer, then prayer; prayers (prayer"));
        ArrayList<String> tamil = new ArrayList<String>(Arrays.asList("மாதிரி உரை: தொழுகை."));
        // Both result adapters must follow the same highlight rules.
        for (boolean quick : new boolean[] {true, false}) {
            assertEquals("[0-6, 13-19, 30-36]", marks(adapter(quick, row, "prayer")));
            // A keyword that is only part of a word marks nothing.
            assertEquals("[]", marks(adapter(quick, row, "pray")));
            // The whole Tamil word between the colon's space and the full stop is marked, 12 to
            // 18.
            assertEquals("[12-18]", marks(adapter(quick, tamil, "தொழுகை")));
            assertEquals("[]", marks(adapter(quick, tamil, "தொழு")));
            Adapter bracket = adapter(quick, row, "(prayer");
            // The bracket is matched as a plain character, so the mark starts at 29 and takes it
            // in.
            assertEquals("[29-36]", marks(bracket));
            // Highlighting changes only spans; the row's text stays exactly as given.
            assertEquals(row.get(0), row(bracket).getText().toString());
        }
    }

    private Adapter adapter(boolean quick, ArrayList<String> rows, String keyword) {
        return quick ? new QuickSearchResultListAdapter(home.getLayoutInflater(), rows, keyword, true)
                : new SearchResultListAdapter(home.getLayoutInflater(), rows, keyword, true);
    }

    /** Opens a drawer row as the user does: open drawer, tap the row, drawer closes. */
    private View open(int row) {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.my_drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ListView rows = (ListView) home.findViewById(R.id.nav_drawer);
        // The click passes a row view built by the adapter, as a real tap would.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // The row starts the close animation, which Robolectric never draws; end it at once.
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Only rows 3 and 4 are opened here: Quick Jump or search.
        assertEquals(row == 3 ? JumpToFragment.class : SearchFragment.class, shown.getClass());
        return shown.getView();
    }

    private static void search(View search, String keyword) {
        ((TextView) search.findViewById(R.id.edit_text_search)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        idle();
    }

    private static void pick(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        idle();
    }

    private static String items(View root, int spinner) {
        Adapter adapter = ((Spinner) root.findViewById(spinner)).getAdapter();
        ArrayList<Object> all = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) all.add(adapter.getItem(i));
        return all.toString();
    }

    private static AppCompatActivity build(Class<? extends AppCompatActivity> type, Intent intent) {
        AppCompatActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static View tab(AppCompatActivity results, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position;
        // only pages already created can be found this way.
        return results.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_search_result + ":" + position).getView();
    }

    private static String titles(AppCompatActivity results) {
        ViewPager pager = (ViewPager) results.findViewById(R.id.viewpager_search_result);
        ArrayList<CharSequence> all = new ArrayList<CharSequence>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) all.add(pager.getAdapter().getPageTitle(i));
        return all.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static TextView row(Adapter adapter) {
        // Builds the first row's view without a parent, just to read its text.
        return (TextView) adapter.getView(0, null, null).findViewById(R.id.txt_search_result);
    }

    /** The highlighted ranges of the first row. */
    private static String marks(Adapter adapter) {
        Spanned shown = (Spanned) row(adapter).getText();
        ArrayList<String> all = new ArrayList<String>();
        for (ForegroundColorSpan span : shown.getSpans(0, shown.length(), ForegroundColorSpan.class))
            all.add(shown.getSpanStart(span) + "-" + shown.getSpanEnd(span));
        return all.toString();
    }

    private static void assertPlace(Intent intent, Class<?> type, int chapter, int topic, int subTopic, int page) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Defaults of -1 and false make a missing extra fail the comparison.
        assertEquals(Arrays.asList(chapter, topic, subTopic, page, true), Arrays.asList(intent.getIntExtra("chapterIndex", -1),
                intent.getIntExtra("topicIndex", -1), intent.getIntExtra("subTopicIndex", -1),
                intent.getIntExtra("detailIndex", -1), intent.getBooleanExtra("moveTo", false)));
    }

    private static void idle() {
        // Runs every task due within the next second, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
