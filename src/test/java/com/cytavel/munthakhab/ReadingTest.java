/*
 * Walks from Home's chapter list to a topic list and into DetailsActivity, then checks page text,
 * paging by buttons, tabs and drags, the chapter info dialog and its shared text, and page links.
 * A topic row has a Quran and an Ahadees button; the started intents carry chapterIndex,
 * topicIndex and subTopicIndex, with 0 for the Quran button and 1 for Ahadees. Shared page text
 * ends with LINK followed by chapter, topic, sub-topic and page index. Opening such a link starts
 * DetailsActivity on that page, while a link with only two parts finishes it and starts
 * WelcomeActivity.
 */
package com.cytavel.munthakhab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.AppTest;
import com.cytavel.view.ChapterInfoDialog;
import com.ifelsetech.munthakhabahadees.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a chapter's pages, the chapter info dialog, and sharing and opening
 * page links.
 */
public class ReadingTest extends AppTest {

    /**
     * Base of page links; the segments that follow are matched against the indexes of the page
     * shared.
     */
    private static final String LINK = "http://www.sample-app.example/open/";

    @Test
    public void chapterTopicsAndPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Chapter 4 lists three topics, and its row 1 has no Quran button.
        ListView topics = openChapter(home, 4);
        assertEquals(3, topics.getCount());
        assertEquals(View.GONE, row(topics, 1).findViewById(R.id.btn_item_quran).getVisibility());
        // Back returns to the chapter list so another chapter can be opened from it.
        home.onBackPressed();
        topics = openChapter(home, 1);
        assertEquals("Sample topic 2.4", text(row(topics, 3), R.id.topic_name));
        assertEquals(View.GONE, row(topics, 3).findViewById(R.id.btn_item_quran).getVisibility());
        assertEquals(View.VISIBLE, row(topics, 2).findViewById(R.id.btn_item_quran).getVisibility());
        // The Quran button starts details with subTopicIndex 0.
        row(topics, 2).findViewById(R.id.btn_item_quran).performClick();
        assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("subTopicIndex", -1));
        // The Ahadees button on row 3 starts details with subTopicIndex 1 and the row's chapter
        // and topic indexes.
        row(topics, 3).findViewById(R.id.btn_item_ahadees).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("chapterIndex", -1));
        assertEquals(3, open.getIntExtra("topicIndex", -1));
        assertEquals(1, open.getIntExtra("subTopicIndex", -1));

        DetailsActivity details = details(open);
        // The toolbar title is the chapter name and the subtitle the topic name.
        assertEquals("Sample Chapter 2", details.detailToolbar.getTitle().toString());
        assertEquals("Sample topic 2.4", details.detailToolbar.getSubtitle().toString());
        View page = page(details);
        assertEquals("الموضوع 2.4، الأحاديث، الصفحة 1: نص تجريبي عن الصلاة", text(page, R.id.arabic_description));
        assertEquals("مصدر تجريبي شمال، رقم 29", text(page, R.id.arabic_reference));
        assertEquals("Topic 2.4, Ahadees, page 1: sample text on prayer.", text(page, R.id.tamil_description));
        assertEquals("Sample source North, no. 29", text(page, R.id.tamil_reference));
        assertEquals("Sample note, page 1: kindness.", text(page, R.id.tamil_detail));
        // The first child of page_number_tab holds one tab per page, here two pages labelled 29
        // and 30.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) details.findViewById(R.id.page_number_tab)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("29", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("30", ((TextView) tabs.getChildAt(1)).getText().toString());

        ViewGroup pager = (ViewGroup) details.findViewById(R.id.details_viewpager);
        // A rightward drag from x 100 to 300 is logged under the tag "Swipe left", exactly once.
        drag(pager, 100, 300);
        assertEquals(1, ShadowLog.getLogsForTag("Swipe left").size());
        details.findViewById(R.id.next_btn).performClick();
        // Idling lets the pager settle on page 2 before its text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Topic 2.4, Ahadees, page 2: sample text on charity.", text(page(details), R.id.tamil_description));
        // A leftward drag is logged under "Swipe right".
        drag(pager, 300, 100);
        assertEquals(1, ShadowLog.getLogsForTag("Swipe right").size());
        details.findViewById(R.id.prev_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Sample source North, no. 29", text(page(details), R.id.tamil_reference));
        // Clicking the second tab jumps straight to page 2.
        tabs.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Sample note, page 2: honesty.", text(page(details), R.id.tamil_detail));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chapterInfoSharesAsText() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView chapters = (ListView) home.findViewById(R.id.ahadees_list);
        // Row 6's info icon is INVISIBLE, which keeps its space in the row while hiding it.
        assertEquals(View.INVISIBLE, row(chapters, 6).findViewById(R.id.txt_img_info).getVisibility());
        row(chapters, 2).findViewById(R.id.txt_img_info).performClick();
        ChapterInfoDialog dialog = (ChapterInfoDialog) ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(R.id.txt_six_qualities_title);
        assertEquals("Sample Chapter 3", title.getText().toString());
        // Idling lets layout run so getLineCount reflects the measured title.
        shadowOf(getMainLooper()).idle();
        assertEquals("title on one line", 1, title.getLineCount());
        dialog.findViewById(R.id.txt_share).performClick();
        String shared = sharedText(home);
        // The shared text begins with the title, a blank line, the summary and then a "--" line.
        assertTrue(shared, shared.startsWith("Sample Chapter 3\n\nSummary of sample chapter 3: this is a sample text.\n--\n"));
    }

    @Test
    public void shareAndOpenPageLinks() {
        Intent open = new Intent().putExtra("chapterIndex", 3).putExtra("topicIndex", 2).putExtra("subTopicIndex", 0);
        DetailsActivity details = details(open.setClass(RuntimeEnvironment.getApplication(), DetailsActivity.class));
        // Moves to page index 1 before sharing, which the link's last segment must reflect.
        details.findViewById(R.id.next_btn).performClick();
        shadowOf(details).clickMenuItem(R.id.share);
        String shared = sharedText(details);
        // Shared text starts with chapter and topic joined by " - ", then a blank line and the
        // Arabic text of page 2.
        assertTrue(shared, shared.startsWith("Sample Chapter 4 - Sample topic 4.3\n\nالموضوع 4.3، القرآن، الصفحة 2"));
        assertTrue(shared, shared.contains("Topic 4.3, Quran, page 2") && shared.contains("Sample note, page 2"));
        assertTrue(shared, shared.endsWith("\n" + LINK + "3/2/0/1"));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "3/2/0/1"));
        // The manifest must route a VIEW of this link to DetailsActivity.
        assertEquals(DetailsActivity.class.getName(), details.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        DetailsActivity linked = details(view);
        assertEquals("Sample topic 4.3", linked.detailToolbar.getSubtitle().toString());
        assertEquals("Topic 4.3, Quran, page 2: sample text on charity.", text(page(linked), R.id.tamil_description));
        // Back from a details screen opened by link starts HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        linked.onBackPressed();
        Intent back = shadowOf(linked).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A link with only chapter and topic makes DetailsActivity finish and start
        // WelcomeActivity.
        DetailsActivity broken = details(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "3/2")));
        assertTrue(broken.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(broken).getNextStartedActivity().getComponent().getClassName());
    }

    private static ListView openChapter(HomeActivity home, int chapter) {
        ListView chapters = (ListView) home.findViewById(R.id.ahadees_list);
        // The row view, position and id are passed so the list's item listener sees the chapter
        // index as both position and id.
        chapters.performItemClick(row(chapters, chapter), chapter, chapter);
        shadowOf(getMainLooper()).idle();
        // The topic list is read after idling, once the chapter click has shown it.
        return (ListView) home.findViewById(R.id.ahadees_topic_list);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static DetailsActivity details(Intent intent) {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // Runs 20 ms of main-looper time so work posted during setup has happened before the test
        // reads pages.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        return details;
    }

    /** The pager's child that shows its current item. */
    private static View page(DetailsActivity details) {
        ViewGroup pager = (ViewGroup) details.findViewById(R.id.details_viewpager);
        // Child order in a ViewPager need not match item order, so the child is matched on its
        // LayoutParams position instead.
        int current = ((android.support.v4.view.ViewPager) pager).getCurrentItem();
        try {
            // position is a non-public field of ViewPager.LayoutParams, so it is read by
            // reflection.
            Field position = android.support.v4.view.ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++)
                if (position.getInt(pager.getChildAt(i).getLayoutParams()) == current) return pager.getChildAt(i);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Reached only when no built child holds the current item.
        throw new AssertionError("no page " + current);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void drag(View view, float fromX, float toX) {
        // Down, move to the midpoint and up share one down time, are 50 ms apart and keep y at
        // 200, so only x changes.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    private static String sharedText(Activity activity) {
        // Takes the next started activity, expected to be a chooser wrapping the real ACTION_SEND
        // intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
