/*
 * Checks two DatabaseHelper rules against the real database under Robolectric. A bookmark is keyed
 * by all four page indices and creating it twice is refused. Last seen keeps a single page per
 * chapter, topic and sub-topic, and a new write replaces the old one. Rows are built by page, and
 * results are read back by position lists and by per-sub-topic counts.
 */
package com.cytavel.helper;

import com.cytavel.AppTest;
import com.cytavel.model.PageDetail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the bookmark toggle and the last-seen replacement. */
public class DatabaseHelperTest extends AppTest {

    /**
     * Builds a page from all four indices, the key that both bookmarks and last seen compare.
     */
    private static PageDetail page(int chapter, int topic, int subTopic, int detail) {
        PageDetail page = new PageDetail();
        page.setChapterIndex(chapter);
        page.setTopicIndex(topic);
        page.setSubTopicIndex(subTopic);
        page.setDetailIndex(detail);
        return page;
    }

    @Test
    public void bookmarkIsOnePerPageAndTogglesOff() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(db.createBookmark(page(1, 2, 0, 1)));
        // The same four indices a second time return false, so no duplicate row is made.
        assertFalse(db.createBookmark(page(1, 2, 0, 1)));
        // Each of the next three pages differs from the first in only one index, and each one
        // counts as a new bookmark.
        assertTrue(db.createBookmark(page(1, 2, 1, 1)));
        assertTrue(db.createBookmark(page(1, 3, 0, 1)));
        assertTrue(db.createBookmark(page(1, 2, 0, 0)));
        List<Integer> positions = db.getBookmarksPosition(1, 2, 0);
        // The order of the returned detail indices is not fixed, so they are sorted before
        // comparing.
        Collections.sort(positions);
        assertEquals(Arrays.asList(0, 1), positions);
        // Counts across chapters and topics: (1,2,0,1), (1,3,0,1) and (1,2,0,0) have sub-topic 0,
        // but (1,2,1,1) does not.
        assertEquals(3, db.getAllBookmarksBySubTopicIndex(0).size());

        // Only the page that matches all four indices goes; its neighbours in other sub-topics and
        // topics stay.
        db.deleteBookmark(1, 2, 0, 1);
        assertEquals(Arrays.asList(0), db.getBookmarksPosition(1, 2, 0));
        assertEquals(Arrays.asList(1), db.getBookmarksPosition(1, 2, 1));
        assertEquals(Arrays.asList(1), db.getBookmarksPosition(1, 3, 0));
        // Once deleted, the page can be bookmarked again, which is the toggle.
        assertTrue(db.createBookmark(page(1, 2, 0, 1)));
    }

    @Test
    public void lastSeenKeepsOnePagePerSubTopic() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // With no row for the place, -1 comes back.
        assertEquals(-1, db.getLastSeenPosition(2, 1, 1));
        db.createLastSeen(page(2, 1, 1, 1));
        db.createLastSeen(page(2, 1, 0, 1));
        db.createLastSeen(page(2, 0, 1, 1));
        // Same place (2,1,1) as the first write, so page 0 replaces page 1.
        db.createLastSeen(page(2, 1, 1, 0));
        assertEquals(0, db.getLastSeenPosition(2, 1, 1));
        assertEquals(1, db.getLastSeenPosition(2, 1, 0));
        assertEquals(1, db.getLastSeenPosition(2, 0, 1));
        // Two rows remain for sub-topic 1, (2,1,1) and (2,0,1); the replaced page is not counted
        // twice.
        assertEquals(2, db.getAllLastSeenBySubTopicIndex(1).size());
    }
}
