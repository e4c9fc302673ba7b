/*
 * Drives bookmarks and last seen through the screens. DetailsActivity's toolbar menu and back key
 * write them; HomeActivity's drawer rows show them in Quran and Ahadees tabs; a tapped row reopens
 * DetailsActivity at the stored page. The only state carried from step to step is what
 * DatabaseHelper holds, so within a test the order of clicks decides what the later lists must
 * show. The last test works on AhadeesDetailsPagerAdapter directly: it writes rows to the database
 * and reads the page titles. The titles carry one prefix for a bookmark and another for last seen,
 * and must be current by the time observers are told of a change.
 */
package com.cytavel.munthakhab;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.AppTest;
import com.cytavel.adapter.AhadeesDetailsPagerAdapter;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.model.PageDetail;
import com.ifelsetech.munthakhabahadees.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Bookmarks and last seen, from the details menu and the drawer, and the page titles' glyphs. */
public class BookmarksLastSeenTest extends AppTest {

    /** The intent AhadeesTopicFragment builds for a sub-topic button. */
    static Intent topic(int chapter, int topic, int subTopic) {
        // Sets the three place extras and no detailIndex, so DetailsActivity decides the page
        // itself.
        return new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("chapterIndex", chapter).putExtra("topicIndex", topic).putExtra("subTopicIndex", subTopic);
    }

    /** Opens details and runs its posted jump to the asked or last-seen page. */
    static DetailsActivity details(Intent intent) {
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // setup alone leaves the posted page jump queued; idling runs it, or the pager would still
        // be on page 0.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    static ViewPager pager(DetailsActivity activity) {
        return (ViewPager) activity.findViewById(R.id.details_viewpager);
    }

    /** Picks an item of the details toolbar's menu. */
    static void menu(DetailsActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.home_toolbar)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    private static View tab(View tabLayout, int index) {
        // Takes the index-th child of the tab layout's first child, the view drawn for that tab.
        return ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(index);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Home's drawer row: the click closes the drawer (its slide ended at once) and the row's screen fills the container. */
    private static Fragment drawerRow(int row) {
        // A fresh HomeActivity each time, so its lists read the database as it is now.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.my_drawer_layout);
        // Opened without animation so that the item click finds the drawer open.
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        shadowOf((ListView) home.findViewById(R.id.nav_drawer)).performItemClick(row);
        // Ends the close at once, and idling then lets the fragment transaction run.
        drawer.closeDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ListView list(Fragment parent, Class<? extends Fragment> tabType) {
        // Tab pages are child fragments, and one exists only once its tab has been shown, so
        // callers click the tab first; if none matches, the error names the type.
        for (Fragment child : parent.getChildFragmentManager().getFragments())
            if (tabType.isInstance(child)) return (ListView) child.getView().findViewById(R.id.quran_and_ahadees_list_view);
        throw new AssertionError(tabType.getSimpleName());
    }

    /** Clicks a row and follows the DetailsActivity it starts. */
    private static DetailsActivity open(Fragment parent, ListView list) {
        shadowOf(list).performItemClick(0);
        // The started intent is built into a DetailsActivity, the same way the app would start it.
        return details(shadowOf(parent.getActivity()).getNextStartedActivity());
    }

    @Test
    public void bookmarkToggleAndBookmarksScreen() {
        DetailsActivity quran = details(topic(0, 0, 0));
        View pageTabs = quran.findViewById(R.id.page_number_tab);
        // Page index 1 is labelled "2" in the tabs and in the toast.
        pager(quran).setCurrentItem(1);
        menu(quran, R.id.bookmark);
        assertEquals("2. Sample topic 1.1 Bookmark Added", ShadowToast.getTextOfLatestToast());
        // The added bookmark puts its mark in front of the tab's page number.
        assertEquals("\ue830 2", text(tab(pageTabs, 1)));
        menu(quran, R.id.bookmark);
        assertEquals("2. Sample topic 1.1 Bookmark Removed", ShadowToast.getTextOfLatestToast());
        // The second toggle removes the bookmark and the mark with it.
        assertEquals("2", text(tab(pageTabs, 1)));
        // Bookmarks page 1 again and then page 0, leaving two Quran bookmarks in topic 0.
        menu(quran, R.id.bookmark);
        pager(quran).setCurrentItem(0);
        menu(quran, R.id.bookmark);
        DetailsActivity ahadees = details(topic(0, 1, 1));
        pager(ahadees).setCurrentItem(1);
        // One Ahadees bookmark, on page index 1 of topic index 1.
        menu(ahadees, R.id.bookmark);

        // Drawer row 2 is the bookmarks screen.
        Fragment bookmarks = drawerRow(2);
        View tabs = bookmarks.getView().findViewById(R.id.last_seen_and_bookmarks_tab);
        assertEquals("Quran Verses", text(tab(tabs, 0)));
        assertEquals("Ahadees", text(tab(tabs, 1)));
        tab(tabs, 1).performClick();
        ListView ahadeesList = list(bookmarks, BookmarksAhadeesFragment.class);
        assertEquals(1, ahadeesList.getCount());
        DetailsActivity opened = open(bookmarks, ahadeesList);
        // The row reopens the stored page index 1 of topic index 1, whose name is the subtitle.
        assertEquals(1, pager(opened).getCurrentItem());
        assertEquals("Sample topic 1.2", opened.detailToolbar.getSubtitle());

        tab(tabs, 0).performClick();
        ListView quranList = list(bookmarks, BookmarksQuranFragment.class);
        assertEquals(2, quranList.getCount());
        // Checking both rows brings up a view with the text Delete, found by searching the whole
        // window.
        quranList.setItemChecked(0, true);
        quranList.setItemChecked(1, true);
        ShadowLooper.idleMainLooper();
        ArrayList<View> delete = new ArrayList<>();
        bookmarks.getActivity().getWindow().getDecorView().findViewsWithText(delete, "Delete", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        View root = (View) quranList.getParent();
        // Once both rows are gone the list hides and the empty message shows in its place.
        assertEquals(View.GONE, quranList.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.linear_no_container).getVisibility());
        assertEquals("No Bookmarks", text(root.findViewById(R.id.txt_content_text)));
        // Deleting the Quran rows leaves the single Ahadees bookmark of sub-topic 1.
        assertEquals(1, DatabaseHelper.getInstance(opened).getAllBookmarksBySubTopicIndex(1).size());
    }

    @Test
    public void backStoresLastSeenAndLastSeenScreenOpensIt() {
        DetailsActivity first = details(topic(0, 2, 1));
        pager(first).setCurrentItem(1);
        // Back stores page index 1 as the last seen page of this place.
        first.onBackPressed();
        // Opened again without a page, it goes to the stored last-seen page.
        DetailsActivity again = details(topic(0, 2, 1));
        assertEquals(1, pager(again).getCurrentItem());
        // Page 2 of this place is numbered 12 and carries the last-seen mark.
        assertEquals("\ue839 12", text(tab(again.findViewById(R.id.page_number_tab), 1)));

        // Drawer row 1 is the last-seen screen.
        Fragment lastSeen = drawerRow(1);
        tab(lastSeen.getView().findViewById(R.id.last_seen_and_bookmarks_tab), 1).performClick();
        // Only an Ahadees page was stored, so the Quran tab is empty.
        assertEquals(0, list(lastSeen, LastSeenQuranFragment.class).getCount());
        ListView ahadees = list(lastSeen, LastSeenAhadeesFragment.class);
        assertEquals(1, ahadees.getCount());
        View row = ahadees.getChildAt(0);
        assertEquals("12", text(row.findViewById(R.id.page_number_tv)));
        assertEquals("Sample topic 1.3", text(row.findViewById(R.id.topic_name_tv)));
        DetailsActivity opened = open(lastSeen, ahadees);
        assertEquals(1, pager(opened).getCurrentItem());
        assertEquals("Sample topic 1.3", opened.detailToolbar.getSubtitle());
    }

    @Test
    public void pageTitlesMarkBookmarksAndLastSeen() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Chapter and topic are never set here, and the reads and deletes below use 0 for both.
        db.createBookmark(page(0, 1));
        db.createBookmark(page(0, 0));
        db.createLastSeen(page(0, 1));
        // A bookmark in sub-topic 1 must not mark any title in sub-topic 0.
        db.createBookmark(page(1, 0));
        AhadeesDetailsPagerAdapter adapter = new AhadeesDetailsPagerAdapter(RuntimeEnvironment.getApplication().getResources(),
                LayoutInflater.from(RuntimeEnvironment.getApplication()), 0, 0, 0, db);
        assertEquals("\ue830 1", adapter.getPageTitle(0));
        // A page that is both last seen and bookmarked shows the last-seen mark first.
        assertEquals("\ue839 \ue830 2", adapter.getPageTitle(1));
        String[] titleWhenNotified = new String[1];
        // The observer reads a title while it is being notified, to catch bookmarks that are
        // reloaded only after observers run.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                titleWhenNotified[0] = adapter.getPageTitle(0).toString();
            }
        });
        // Both bookmarks are removed straight in the database, so only notifyDataSetChanged can
        // tell the adapter.
        db.deleteBookmark(0, 0, 0, 0);
        db.deleteBookmark(0, 0, 0, 1);
        adapter.notifyDataSetChanged();
        assertEquals("observers already see the reloaded bookmarks", "1", titleWhenNotified[0]);
        assertEquals("1", adapter.getPageTitle(0));
        // The last-seen mark stays, because only bookmarks were removed.
        assertEquals("\ue839 2", adapter.getPageTitle(1));
    }

    /**
     * Sets only sub-topic and page; chapter and topic keep whatever PageDetail starts with.
     */
    private static PageDetail page(int subTopic, int detail) {
        PageDetail page = new PageDetail();
        page.setSubTopicIndex(subTopic);
        page.setDetailIndex(detail);
        return page;
    }
}
