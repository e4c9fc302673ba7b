/*
 * Runs both admin broadcast flows end to end under Robolectric: news typed into CreateNewsFragment
 * inside HomeActivity, and the page shown in DetailsActivity. provide registers MTKProvider and
 * inserts one component row pointing at a local PushServer, whose URL, topic and key the app then
 * posts with. AsyncTask work runs inline on execute, so once confirm returns the request has
 * reached the server and lastSent can read it. Each test first checks the screen as the provider
 * row leaves it, then drives the flow, checks the JSON sent and the success toast, stops the
 * server and checks the failure toast.
 */
package com.cytavel.munthakhab;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cytavel.AppTest;
import com.cytavel.stub.PushServer;
import com.ifelsetech.munthakhabahadees.R;
import com.ifeletech.munthakhabpatch.provider.MTKProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The admin broadcasts, against the stand-ins of the companion app's provider and of
 * the push service. The provider gives url, topic and key alone, never the access codes, so each
 * test first checks that the gated row or item stays hidden and then starts behind that check.
 */
public class AdminBroadcastTest extends AppTest {

    /**
     * Used both to register the provider and to build the content URI that the row is inserted
     * through.
     */
    private static final String AUTHORITY = "com.ifeletech.munthakhabpatch.provider.MTKProvider";

    private PushServer server;

    @Before
    public void startPushService() throws Exception {
        // A new server per test, so getReceived holds only this test's requests.
        server = new PushServer();
        // Runs doInBackground in execute(), so the HTTP round trip is over when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopPushService() {
        server.stop();
    }

    @Test
    public void createNewsPostsBothLanguagesToTheTopic() throws Exception {
        provide("CreateNews", "/topics/news");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.nav_drawer);
        // Twelve rows ending in Send Feedback is the drawer as it stands with only this provider
        // row present.
        assertEquals(12, drawer.getAdapter().getCount());
        assertEquals("Send Feedback", drawer.getAdapter().getItem(11));

        // The news screen is put in place directly, not from the drawer; idle runs the commit so
        // its views can be found.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new CreateNewsFragment()).commit();
        idle();
        EditText title = (EditText) home.findViewById(R.id.edit_text_title);
        EditText details = (EditText) home.findViewById(R.id.edit_text_desc);
        EditText author = (EditText) home.findViewById(R.id.edit_text_author);
        EditText picture = (EditText) home.findViewById(R.id.edit_text_img_url);
        // Tamil texts and a picture URL are filled, but the English fields stay empty.
        fill(home, R.id.radio_btn_tamil, title, details, author, "தலைப்பு", "விவரம்", "ஆசிரியர்");
        picture.setText("http://img.example/news.png");
        home.findViewById(R.id.btn_broadcast_news).performClick();
        // With one language still blank the broadcast is refused with a toast.
        assertEquals("Missing News Information", ShadowToast.getTextOfLatestToast());

        // fill checks that the English fields start blank, so each language keeps its own texts.
        fill(home, R.id.radio_btn_english, title, details, author, "Title", "Details", "Author");
        // Switching back brings back the Tamil texts typed earlier.
        home.findViewById(R.id.radio_btn_tamil).performClick();
        assertEquals("தலைப்பு", title.getText().toString());
        assertEquals("ஆசிரியர்", author.getText().toString());
        confirm(home.findViewById(R.id.btn_broadcast_news));
        assertEquals("News Successfully Broadcasted", ShadowToast.getTextOfLatestToast());
        // A successful broadcast clears all four fields.
        assertEquals("", title.getText().toString() + details.getText() + author.getText() + picture.getText());

        JSONObject sent = lastSent("/topics/news");
        JSONObject data = sent.getJSONObject("data");
        // Eight keys: the seven strings checked below plus dateTime.
        assertEquals(8, data.length());
        assertEquals("Title|தலைப்பு|Details|விவரம்|Author|ஆசிரியர்|http://img.example/news.png",
                data.getString("englishTitle") + "|" + data.getString("tamilTitle") + "|" + data.getString("englishDescription")
                        + "|" + data.getString("tamilDescription") + "|" + data.getString("englishAuthor") + "|"
                        + data.getString("tamilAuthor") + "|" + data.getString("pictureUrl"));
        // The dateTime is parsed with the same pattern and default locale; two minutes of slack
        // covers a minute turning over between the send and the check.
        assertTrue(Math.abs(new SimpleDateFormat("MMMM dd, yyyy hh:mm a", Locale.getDefault()).parse(data.getString("dateTime")).getTime()
                - System.currentTimeMillis()) < TimeUnit.MINUTES.toMillis(2));

        // Stopping the server makes the next post fail.
        server.stop();
        // The fields must be filled again because the success above cleared them, and fill checks
        // that they are empty.
        fill(home, R.id.radio_btn_tamil, title, details, author, "தலைப்பு", "விவரம்", "ஆசிரியர்");
        fill(home, R.id.radio_btn_english, title, details, author, "Title", "Details", "Author");
        picture.setText("http://img.example/news.png");
        confirm(home.findViewById(R.id.btn_broadcast_news));
        assertEquals("Broadcast Failure", ShadowToast.getTextOfLatestToast());
        // On failure the typed texts and the picture URL stay for another try.
        assertEquals("Title", title.getText().toString());
        assertEquals("http://img.example/news.png", picture.getText().toString());
    }

    @Test
    public void broadcastPostsTheShownPageToTheTopic() throws Exception {
        provide("BroadCast", "/topics/ahadees");
        // Chapter 1, topic 2, sub-topic 1; the page comes from the pager, not from the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("chapterIndex", 1).putExtra("topicIndex", 2).putExtra("subTopicIndex", 1);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        idle();
        // The toolbar's own menu has share but no broadcast item, so the item is reached by
        // inflating detail_menu into a separate RoboMenu.
        assertNotNull(details.detailToolbar.getMenu().findItem(R.id.share));
        assertNull(details.detailToolbar.getMenu().findItem(R.id.app_broadcast));

        // Moving to the next page makes detailIndex 1 the value the broadcast must carry.
        details.findViewById(R.id.next_btn).performClick();
        Menu menu = new RoboMenu(details);
        details.getMenuInflater().inflate(R.menu.detail_menu, menu);
        details.onOptionsItemSelected(menu.findItem(R.id.app_broadcast));
        // The menu item opens the confirm dialog itself, so there is no button to click first.
        confirm(null);
        assertEquals("Ahadees Successfully Broadcasted.", ShadowToast.getTextOfLatestToast());
        JSONObject data = lastSent("/topics/ahadees").getJSONObject("data");
        assertEquals(1, data.getInt("chapterIndex"));
        assertEquals(2, data.getInt("topicIndex"));
        assertEquals(1, data.getInt("subTopicIndex"));
        assertEquals(1, data.getInt("detailIndex"));
        // The date is today's in yyyy-MM-dd and the default locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), data.getString("date"));

        server.stop();
        // The same menu item, with the server now stopped, must end in the failure toast.
        details.onOptionsItemSelected(menu.findItem(R.id.app_broadcast));
        confirm(null);
        assertEquals("Broadcast Failure", ShadowToast.getTextOfLatestToast());
    }

    /** Registers the companion app's provider with one component row: url, topic and key alone. */
    private void provide(String component, String topic) {
        Robolectric.setupContentProvider(MTKProvider.class, AUTHORITY);
        ContentValues values = new ContentValues();
        values.put("components_name", component);
        values.put("topic_name", topic);
        // The app sends this value verbatim as the Authorization header, as lastSent checks.
        values.put("authorization_key", "key=admin-key");
        values.put("url", server.getUrl());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://" + AUTHORITY + "/components"), values);
    }

    private static void fill(HomeActivity home, int language, EditText title, EditText details, EditText author,
                             String... texts) {
        // After switching language, the three fields must be blank before the new texts are typed.
        home.findViewById(language).performClick();
        assertEquals("", title.getText().toString() + details.getText() + author.getText());
        title.setText(texts[0]);
        details.setText(texts[1]);
        author.setText(texts[2]);
    }

    /** Clicks the button (if any), then Yes in the confirm dialog, and lets the task finish. */
    private static void confirm(View button) {
        if (button != null) button.performClick();
        // Takes the most recent dialog, so the button or menu item must have opened it just
        // before.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Runs the queued toast and field updates that follow the finished task.
        idle();
    }

    /** The last request the push service took, checked for its key and topic. */
    private JSONObject lastSent(String topic) throws Exception {
        // The list grows over the test, so the newest request is its last element.
        PushServer.Request request = server.getReceived().get(server.getReceived().size() - 1);
        assertEquals("POST key=admin-key", request.method + " " + request.authorization);
        JSONObject body = new JSONObject(request.body);
        assertEquals(topic, body.getString("to"));
        return body;
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms, which covers work the screens post.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
