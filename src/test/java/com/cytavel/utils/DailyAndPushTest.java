/*
 * Robolectric tests for the daily page notification, push registration and push messages, and for
 * the stored schedule and the unread rules behind them. The public static helpers support these
 * tests: picturesServer serves a real PNG over local HTTP, await idles the main looper while
 * background threads work, page flattens a page-opening intent to one string, and newsData builds
 * a news message bundle. Tests send broadcasts, alarms and service starts, then check the posted
 * notifications, the database through DatabaseHelper and the intents saved in pending intents.
 */
package com.cytavel.utils;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.cytavel.AppTest;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.munthakhab.AhadeesFragment;
import com.cytavel.munthakhab.HomeActivity;
import com.cytavel.munthakhab.NewsDetailsFragment;
import com.ifelsetech.munthakhabahadees.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Daily page, push registration, push messages; the schedule and unread rules. */
public class DailyAndPushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A localhost server answering every path with ic_launcher.png once gate opens; counts requests. */
    public static HttpServer picturesServer(AtomicInteger requests, CountDownLatch gate) throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        // Port 0 lets the system pick a free port, which callers read back from getAddress; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            try {
                // The counter is bumped before the wait, so it also counts requests that are still
                // held; each request blocks until the latch opens or 5 s pass, and a latch of 0
                // answers at once.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Idles the main looper until done holds, waiting on the app's background threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep, about 5 s, each running queued main-looper work so
        // callbacks posted from background threads arrive; the final assert fails the test if done
        // never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    public static String page(Intent i) {
        // Missing int extras print as -1 and a missing moveTo prints as false; chapter 2, topic 1,
        // sub-topic 1, detail 0 with moveTo gives "com.cytavel.munthakhab.DetailsActivity 2 1 1 0
        // true".
        return i.getComponent().getClassName() + " " + i.getIntExtra("chapterIndex", -1) + " " + i.getIntExtra("topicIndex", -1) + " "
                + i.getIntExtra("subTopicIndex", -1) + " " + i.getIntExtra("detailIndex", -1) + " " + i.getBooleanExtra("moveTo", false);
    }

    /** The eight fields of a news message, each "title key", with its picture URL. */
    public static Bundle newsData(String title, String url) {
        Bundle data = new Bundle();
        // The seven text keys each get "title key", so title N gives "N englishTitle"; pictureUrl
        // is the eighth field.
        for (String key : new String[]{"englishTitle", "tamilTitle", "englishDescription", "tamilDescription", "dateTime", "englishAuthor", "tamilAuthor"})
            data.putString(key, title + " " + key);
        data.putString("pictureUrl", url);
        return data;
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String opens(Notification notification) {
        return page(shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void bootSchedulesAlarmThatPostsTodaysPageOnce() throws Exception {
        // Today's date in the form the notification table stores, read before any row is changed.
        String today = DatabaseHelper.getInstance(app).getDateForNotification();
        // Boot completion alone schedules a daily repeating alarm at the asserted local time;
        // firing it while no schedule row carries today's date posts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals("06:00", new SimpleDateFormat("HH:mm").format(new Date(alarm.getTriggerAtMs())));
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertTrue(posted().isEmpty());

        // Moves one schedule row onto today so that the alarm finds a page to post.
        DatabaseHelper.getInstance(app).getWritableDatabase().execSQL(
                "UPDATE notification SET notification_date = ? WHERE notification_date = ?", new Object[]{today, "2016-05-11"});
        // Firing twice still posts one notification, for the moved row's page, and stores it as
        // unread with today's date.
        alarm.operation.send();
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(1, posted().size());
        assertEquals("Sample topic 1.2", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("com.cytavel.munthakhab.DetailsActivity 0 1 1 0 true", opens(posted().get(0)));
        assertEquals(today, DatabaseHelper.getInstance(app).getAllUnreadNotifications().get(0).getCreatedDate());
    }

    @Test
    public void homeShowsPlayServicesDialogAndServiceRegistersTopics() throws Exception {
        // With languageDialog false, home skips the language dialog, so the alert now showing is
        // the Play Services one, and no service is started.
        AhadeesHelper.getInstance().getSharedPreferences(app).edit().putBoolean("languageDialog", false).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());

        // A one-element array lets the anonymous receiver set a flag that the await lambda reads.
        boolean[] complete = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete[0] = true;
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
        Robolectric.buildService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class)).create().startCommand(0, 1);
        await(() -> complete[0]);
        assertTrue(AhadeesHelper.getInstance().getSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        // Takes the first value in the gcm_stub_iid preferences as the token and expects
        // gcm_stub_pubsub to hold exactly the three topics under it.
        Object token = app.getSharedPreferences("gcm_stub_iid", Context.MODE_PRIVATE).getAll().values().iterator().next();
        assertEquals(new HashSet<>(Arrays.asList("/topics/ahadees", "/topics/message", "/topics/news")),
                app.getSharedPreferences("gcm_stub_pubsub", Context.MODE_PRIVATE).getStringSet((String) token, null));
    }

    private static void deliver(Intent message) {
        // Each delivery builds a fresh listener service and runs one start command with the
        // message intent.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void ahadeesMessageStoresUnreadPageAndNotifies() {
        // A non-numeric chapterIndex makes the message post nothing; the same message with a
        // numeric chapter posts that page and stores it unread under the message's date.
        Intent bad = new Intent().putExtra("from", "/topics/ahadees").putExtra("chapterIndex", "x").putExtra("topicIndex", "1")
                .putExtra("subTopicIndex", "1").putExtra("detailIndex", "0").putExtra("date", "2026-01-02");
        deliver(bad);
        assertTrue(posted().isEmpty());
        deliver(new Intent(bad).putExtra("chapterIndex", "2"));
        assertEquals("com.cytavel.munthakhab.DetailsActivity 2 1 1 0 true", opens(posted().get(0)));
        assertEquals("2026-01-02", DatabaseHelper.getInstance(app).getAllUnreadNotifications().get(0).getCreatedDate());
    }

    @Test
    public void newsMessageStoresNewsPostsPictureAndOpensHome() throws Exception {
        // The open latch makes the server answer at once, and the server stops as soon as deliver
        // returns, so the file check below depends on the picture being saved during delivery.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HttpServer server = picturesServer(new AtomicInteger(), new CountDownLatch(0));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/n1.png";
        try {
            deliver(new Intent().putExtra("from", "/topics/news").putExtras(newsData("N", url)));
        } finally {
            server.stop(0);
        }
        assertEquals("N englishTitle", DatabaseHelper.getInstance(app).getAllNews().get(0).getEnglishTitle());
        Notification notification = posted().get(0);
        assertNotNull(notification.bigContentView);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Munthakhab/n1.png").exists());

        // The notification's intent opens home on NewsDetailsFragment; back then returns to the
        // chapters, and opening and closing the drawer without animation must keep
        // AhadeesFragment.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        Fragment details = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(details instanceof NewsDetailsFragment);
        assertEquals("N englishTitle", ((TextView) details.getView().findViewById(R.id.txt_news_title)).getText().toString());
        home.onBackPressed();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.my_drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        assertTrue("closing the drawer keeps home", home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AhadeesFragment);
    }

    /** Each Ahadees page of the book gets one day, in book order, from 2016-05-09 on, all before 2020-05-09. */
    @Test
    public void scheduleGivesEachPageOneDay() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        day.setTime(format.parse("2016-05-09"));
        // Rows in id order are compared with a walk over chapters 0 to 6, topics 0 to TOPICS_COUNT
        // inclusive, sub-topic 1 and each page of that topic, with the day advanced after every
        // page.
        try (Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT notification_date, chapter_index, topic_index, sub_topic_index, detail_index FROM notification ORDER BY id", null)) {
            for (int chapter = 0; chapter < 7; chapter++) {
                // The <= bound covers TOPICS_COUNT[chapter] + 1 topics, so a count of 3 walks
                // topics 0 to 3.
                for (int topic = 0; topic <= Constants.TOPICS_COUNT[chapter]; topic++) {
                    int pages = AhadeesHelper.getInstance().getPageNumbers(app.getResources(), chapter, topic, 1).size();
                    for (int page = 0; page < pages; page++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                        assertTrue(c.moveToNext());
                        assertEquals(format.format(day.getTime()) + " " + chapter + " " + topic + " 1 " + page,
                                c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4));
                    }
                }
            }
            // No rows may remain after the walk, and the day after the last page must match the
            // end date, which fixes the total page count.
            assertFalse(c.moveToNext());
        }
        assertEquals("2016-07-08", format.format(day.getTime()));
    }

    /** An unread page is stored once however often it comes. */
    @Test
    public void unreadPageIsStoredOnce() {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // An unstored page checks true; two creates of the same page plus one of another leave two
        // rows, and the first page then checks false.
        assertTrue(db.checkUnreadNotification(1, 2, 1, 3));
        db.createUnreadNotification(1, 2, 1, 3);
        db.createUnreadNotification(1, 2, 1, 3);
        db.createUnreadNotification(1, 2, 1, 4);
        assertFalse(db.checkUnreadNotification(1, 2, 1, 3));
        assertEquals(2, db.getAllUnreadNotifications().size());
    }
}
