/*
 * Drives HomeActivity through its navigation drawer under Robolectric to check three things: the
 * notifications list, the news list with its picture download, and that a News object keeps its
 * fields through a Parcel. Each screen test builds the activity and then calls openDrawerRow,
 * which swaps the fragment in R.id.container and returns it so the test can read that fragment's
 * views. Rows are stored through DatabaseHelper first and the screen is opened or reopened
 * afterwards, so the list is built from the stored rows. The news test serves pictures from a
 * local HTTP server made by DailyAndPushTest, sharing a request counter and a latch with it.
 */
package com.cytavel.munthakhab;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.AppTest;
import com.cytavel.adapter.NewsAdapter;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.model.News;
import com.cytavel.utils.DailyAndPushTest;
import com.ifelsetech.munthakhabahadees.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Notifications screen, news screen and News parcelling. */
public class NotificationsAndNewsTest extends AppTest {

    /**
     * The Robolectric application, used as the context for DatabaseHelper and for granting
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the drawer, clicks a row, and ends the drawer's closing at once (Robolectric runs no animation frames). */
    static Fragment openDrawerRow(HomeActivity home, int row) {
        DrawerLayout layout = (DrawerLayout) home.findViewById(R.id.my_drawer_layout);
        // Opening without animation makes the drawer's list usable at once, and the click goes
        // through performItemClick with a row view built by the adapter, so the item listener
        // receives a real row.
        layout.openDrawer(GravityCompat.START, false);
        ListView drawer = (ListView) home.findViewById(R.id.nav_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        layout.closeDrawer(GravityCompat.START, false);
        // Idling the main looper runs work the click posted, so findFragmentById below sees the
        // screen the row chose rather than the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever fragment now fills the container; callers type-check it before use.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the
        // view is absent, which fails the test at that point.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsListOpenDeleteAndEmpty() throws Exception {
        // Two notifications are stored before Home is built; the assertion below expects the
        // second one stored to appear as row 0.
        DatabaseHelper.getInstance(app).createNofication("2026-01-01", 2, 0, 1, 1);
        DatabaseHelper.getInstance(app).createNofication("2026-01-02", 0, 1, 1, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drawer row 5 leads to the notifications screen.
        Fragment screen = openDrawerRow(home, 5);
        assertTrue(screen instanceof NotificationFragment);
        ListView list = screen.getView().findViewById(R.id.notification_list_view);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Topic, description and date are joined with | so a single assertion reports all three on
        // failure.
        assertEquals("Sample topic 1.2|Topic 1.2, Ahadees, page 1: sample text on patience.|2026-01-02", text(row, R.id.notification_topic_name_tv)
                + "|" + text(row, R.id.notification_description_tv) + "|" + text(row, R.id.notification_date_tv));

        // Clicking row 0 must start DetailsActivity; DailyAndPushTest.page turns the started
        // intent into one comparable string.
        list.performItemClick(row, 0, 0);
        assertEquals("com.cytavel.munthakhab.DetailsActivity 0 1 1 0 true", DailyAndPushTest.page(shadowOf(home).getNextStartedActivity()));

        // Checking rows starts the list's multi-choice action mode, which AbsListView keeps in its
        // private mChoiceActionMode field; it is read by reflection so the delete item can be
        // fired from that mode's menu.
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        Field mode = android.widget.AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        // performIdentifierAction returns true only when the delete item was handled.
        assertTrue(((ActionMode) mode.get(list)).getMenu().performIdentifierAction(R.id.delete, 0));
        assertTrue(DatabaseHelper.getInstance(app).getAllUnreadNotifications().isEmpty());
        // With every notification deleted, the fragment hides the list and shows the empty
        // placeholder in its place.
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.linear_content_container).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("No Notifications", text(screen.getView(), R.id.txt_content_text));
    }

    @Test
    public void newsEmptyThenListedWithPicturesAndDetails() throws Exception {
        // Write permission is granted because the downloaded pictures are expected under external
        // storage, checked further down.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drawer row 6 is the news screen; with no news stored it shows the "No News" placeholder.
        Fragment screen = openDrawerRow(home, 6);
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.linear_content_container_news).getVisibility());
        assertEquals("No News", text(screen.getView(), R.id.txt_content_text_news));

        // requests and gate are handed to the server; the test releases gate before waiting for
        // pictures and checks requests afterwards.
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer server = DailyAndPushTest.picturesServer(requests, gate);
        try {
            // The server's port is read back from its bound address, so the URLs point at whatever
            // port it was given.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/";
            DatabaseHelper.getInstance(app).createNews(DailyAndPushTest.newsData("A", base + "a.png"));
            DatabaseHelper.getInstance(app).createNews(DailyAndPushTest.newsData("B", base + "b.png"));
            // Reopening the news screen makes it read the two rows just stored.
            screen = openDrawerRow(home, 6);
            ListView list = screen.getView().findViewById(R.id.news_list_view);
            NewsAdapter adapter = (NewsAdapter) list.getAdapter();
            View row = adapter.getView(0, null, list);
            // Row 0 shows B, the later of the two stored rows.
            assertEquals("B englishTitle", text(row, R.id.txt_news_title_name));
            // Before gate is released no picture has arrived, so the image view still shows the
            // holder_grid placeholder.
            assertEquals(R.drawable.holder_grid, shadowOf(((ImageView) row.findViewById(R.id.img_view_news)).getDrawable()).getCreatedFromResId());

            gate.countDown();
            // Waits until both adapter items hold a bitmap, i.e. both downloads finished.
            DailyAndPushTest.await(() -> adapter.getItem(0).getBitmap() != null && adapter.getItem(1).getBitmap() != null);
            assertTrue(new File(Environment.getExternalStorageDirectory(), "Munthakhab/a.png").exists());
            screen = openDrawerRow(home, 6);
            // The rebuilt screen already has a bitmap for the second item while the counter stays
            // at 2, so reopening made no further request.
            assertNotNull(((NewsAdapter) ((ListView) screen.getView().findViewById(R.id.news_list_view)).getAdapter()).getItem(1).getBitmap());
            assertEquals(2, requests.get());

            list = screen.getView().findViewById(R.id.news_list_view);
            // Clicking a news row replaces the container with NewsDetailsFragment once the looper
            // has run.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment details = home.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue(details instanceof NewsDetailsFragment);
            assertEquals("B englishTitle", text(details.getView(), R.id.txt_news_title));
            assertNotNull(((ImageView) details.getView().findViewById(R.id.img_view_news)).getDrawable());
        } finally {
            // Stopped in finally with no delay so a failed assertion does not leave the server
            // running.
            server.stop(0);
        }
    }

    @Test
    public void newsParcelsWithoutPicture() {
        // Only the two titles, the picture URL and the Tamil author are set; date and bitmap are
        // left unset.
        News news = new News();
        news.setEnglishTitle("E");
        news.setTamilTitle("T");
        news.setPictureUrl("http://127.0.0.1/p.png");
        news.setTamilAuthor("TA");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(news, 0);
        // Rewinds the parcel so reading starts at the object just written.
        parcel.setDataPosition(0);
        News back = parcel.readParcelable(News.class.getClassLoader());
        // The four set strings come back unchanged and the unset date and bitmap come back as
        // null.
        assertEquals("E T null http://127.0.0.1/p.png TA null", back.getEnglishTitle() + " " + back.getTamilTitle() + " "
                + back.getDateTime() + " " + back.getPictureUrl() + " " + back.getTamilAuthor() + " " + back.getBitmap());
        // Returns the parcel to its pool once the check is done.
        parcel.recycle();
    }
}
