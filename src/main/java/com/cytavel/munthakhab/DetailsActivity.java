/*
 * Shows the entries of one chapter, topic and sub-topic in a swipeable pager, with page-number
 * tabs, previous and next buttons, and a toolbar titled by the language preference. The three
 * indices come from intent extras or, for a view intent, from the data path parsed in onNewIntent.
 * They are settled before the pager adapter is built from them. The menu toggles a bookmark on the
 * current page, flips night mode, shares the page text, opens a settings dialog and, when an
 * access code matches, posts the page position as JSON to a remote endpoint. Leaving by back
 * stores the current page as last seen, so the next visit to the same sub-topic resumes there.
 */
package com.cytavel.munthakhab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.adapter.AhadeesDetailsPagerAdapter;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.CommonAsyncTask;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.helper.OnCommonAsyncTaskListener;
import com.cytavel.helper.RequestType;
import com.cytavel.model.PageDetail;
import com.cytavel.utils.Typefaces;
import com.cytavel.view.CustomViewPager;
import com.cytavel.view.DetailSettingsDialog;
import com.cytavel.view.MunthakhabDialog;
import com.cytavel.view.SlidingTabLayout;
import com.ifelsetech.munthakhabahadees.R;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener, CustomViewPager.OnSwipeOutListener, DetailSettingsDialog.onDialogClickListener {

    public Toolbar detailToolbar;

    private Context context;
    private Resources res;
    private Typeface tamilTypefaceBold;
    private Intent getIntent;
    /**
     * Set in onCreate from extras and possibly replaced by onNewIntent. Database calls, bookmarks,
     * share text and the broadcast payload are keyed by the first three. detailIndex is only the
     * target page for a link-opened view. shareOption holds the saved share preference, 2 when
     * unset.
     */
    private int chapterIndex, topicIndex, subTopicIndex, detailIndex, shareOption;
    private DatabaseHelper databaseHelper;
    private SharedPreferences sharedPreferences;
    private PageDetail pageDetail;
    private CustomViewPager viewPager;
    private ImageButton prevImgBtn, nextImgBtn;
    /**
     * Scratch copy of the pager position, read again from the pager before each use rather than
     * tracked by a page listener.
     */
    private int viewPagerCurrentItemPosition = 0;
    private SlidingTabLayout mSlidingTabLayout;
    private Handler handler;
    private AhadeesDetailsPagerAdapter ahadeesDetailsPagerAdapter;
    private MunthakhabDialog munthakhabDialog;
    private DetailSettingsDialog detailSettingsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        makeActionOverflowMenuShown();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;
        getIntent = getIntent();

        res = getResources();
        sharedPreferences = AhadeesHelper.getInstance().getSharedPreferences(this);
        tamilTypefaceBold = AhadeesHelper.getInstance().getTamilBoldTypeFace(context);
        databaseHelper = DatabaseHelper.getInstance(context);

        // Each index defaults to 0 when the extra is absent, so a bare launch opens the first
        // chapter, topic and sub-topic.
        chapterIndex = getIntent.getIntExtra("chapterIndex", 0);
        topicIndex = getIntent.getIntExtra("topicIndex", 0);
        subTopicIndex = getIntent.getIntExtra("subTopicIndex", 0);
        detailIndex = getIntent.getIntExtra("detailIndex", 0);

        // Must run before the adapter is created below, because a view intent overwrites the
        // indices here. It also writes moveTo and startHomeView into this same intent, which the
        // delayed runnable and onBackPressed read later.
        onNewIntent(getIntent);

        shareOption = sharedPreferences.getInt("ahadeesShareOption", 2);

        detailToolbar = (Toolbar) findViewById(R.id.home_toolbar);
        viewPager = (CustomViewPager) findViewById(R.id.details_viewpager);
        prevImgBtn = (ImageButton) findViewById(R.id.prev_btn);
        nextImgBtn = (ImageButton) findViewById(R.id.next_btn);

        // The indices are passed as int values, so changing the fields after this line does not
        // change which entries the adapter shows.
        ahadeesDetailsPagerAdapter = new AhadeesDetailsPagerAdapter(res, getLayoutInflater(), chapterIndex, topicIndex, subTopicIndex, databaseHelper);
        viewPager.setAdapter(ahadeesDetailsPagerAdapter);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.page_number_tab);

        mSlidingTabLayout.setTypeface(Typefaces.get(context, "androidicons.ttf"));
        mSlidingTabLayout.setCustomTabView(R.layout.page_number_tab, R.id.customText);
        mSlidingTabLayout.setViewPager(viewPager);

        mSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#4caf50"));
        mSlidingTabLayout.setDividerColors(Color.parseColor("#e0e0e0"));

        if (detailToolbar != null) {
            // displayLanguage defaults to true, which gives the English chapter and topic names;
            // false uses the other name lookups.
            if (sharedPreferences.getBoolean("displayLanguage", true)) {
                detailToolbar.setTitle(AhadeesHelper.getInstance().getEnglishChapterName(res, chapterIndex));
                detailToolbar.setSubtitle(AhadeesHelper.getInstance().getEnglishTopicName(res, chapterIndex, topicIndex));
            } else {
                detailToolbar.setTitle(AhadeesHelper.getInstance().getChapterName(res, chapterIndex));
                detailToolbar.setSubtitle(AhadeesHelper.getInstance().getTopicName(res, chapterIndex, topicIndex));
            }
            // Titles are set first so the toolbar already holds its title and subtitle views when
            // the marquee helpers fetch them by reflection.
            setSupportActionBar(detailToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            marqueeActionBarTextView();
            marqueeActionBarSubTextView();
        }

        prevImgBtn.setOnClickListener(this);
        nextImgBtn.setOnClickListener(this);
        viewPager.setOnSwipeOutListener(this);

        handler = new Handler();

        // The opening position is posted and runs 10 ms later on the main thread. A link-opened
        // view jumps to detailIndex. Otherwise the stored last-seen page for this sub-topic is
        // restored; -1 means none was stored, so the pager stays on page 0.
        Runnable r = new Runnable() {
            public void run() {
                if (getIntent.getBooleanExtra("moveTo", false)) {
                    viewPager.setCurrentItem(detailIndex, true);
                } else {
                    if (databaseHelper.getLastSeenPosition(chapterIndex, topicIndex, subTopicIndex) != -1)
                        viewPager.setCurrentItem(databaseHelper.getLastSeenPosition(chapterIndex, topicIndex, subTopicIndex), true);
                }
            }
        };

        handler.postDelayed(r, 10);
    }

    /**
     * Reaches the toolbar's private title TextView by reflection and makes it a single-line
     * marquee in the bold typeface with a shadow; the later repeat limit of -1 replaces the
     * earlier 1. setSelected lets the marquee scroll without holding focus. If the field is absent
     * or unreadable, the exception is swallowed and the title keeps its default look.
     */
    private void marqueeActionBarTextView() {
        TextView titleTextView = null;
        try {
            Field f = detailToolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(detailToolbar);
            titleTextView.setTypeface(tamilTypefaceBold);
            titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleTextView.setMarqueeRepeatLimit(1);
            titleTextView.setFocusable(true);
            titleTextView.setFocusableInTouchMode(true);
            titleTextView.requestFocus();
            titleTextView.setSingleLine(true);
            titleTextView.setSelected(true);
            titleTextView.setMarqueeRepeatLimit(-1);
            titleTextView.setShadowLayer(3, 1, 1, Color.parseColor("#424242"));
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Same reflective marquee treatment for the subtitle view, without the shadow.
     */
    private void marqueeActionBarSubTextView() {
        TextView subTitleTextView = null;
        try {
            Field f = detailToolbar.getClass().getDeclaredField("mSubtitleTextView");
            f.setAccessible(true);
            subTitleTextView = (TextView) f.get(detailToolbar);
            subTitleTextView.setTypeface(tamilTypefaceBold);
            subTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subTitleTextView.setFocusable(true);
            subTitleTextView.setFocusableInTouchMode(true);
            subTitleTextView.requestFocus();
            subTitleTextView.setSingleLine(true);
            subTitleTextView.setSelected(true);
            subTitleTextView.setMarqueeRepeatLimit(-1);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only sets the check; when night mode is off, the item keeps the checked state it already
        // had.
        if (AhadeesHelper.getInstance().isNightMode(context)) {
            menu.findItem(R.id.app_night_mode).setChecked(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_menu, menu);

        // The title of the last inflated item serves as the lookup key for an access code. Unless
        // the returned code equals the fixed expected string, the broadcast item is removed, so
        // its handler is reachable only when the lookup returns that value.
        String accessCode = AhadeesHelper.getInstance().getComponentAccessCode(getContentResolver(), menu.getItem(menu.size() - 1).getTitle().toString());
        if (TextUtils.isEmpty(accessCode) || !accessCode.equals("$aBroadCast0")) {
            menu.removeItem(R.id.app_broadcast);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                // There is no bounds check here. ViewPager clamps a target below 0 or past the
                // last page, so prev on the first page and next on the last page leave the pager
                // in place.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.next_btn:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.bookmark:
                // The position is read at click time so the bookmark targets the page on screen.
                // The toolbar texts are stored as the chapter and topic names, so they follow the
                // displayLanguage choice.
                viewPagerCurrentItemPosition = viewPager.getCurrentItem();
                pageDetail = new PageDetail();
                pageDetail.setChapterName(detailToolbar.getTitle().toString());
                pageDetail.setTopicName(detailToolbar.getSubtitle().toString());
                pageDetail.setChapterIndex(chapterIndex);
                pageDetail.setTopicIndex(topicIndex);
                pageDetail.setSubTopicIndex(subTopicIndex);
                pageDetail.setDetailIndex(viewPagerCurrentItemPosition);
                pageDetail.setPageNumber(ahadeesDetailsPagerAdapter.getPageNumber(viewPagerCurrentItemPosition));

                // Acts as a toggle: when createBookmark returns false, the bookmark for the same
                // page is deleted instead. Either way the adapter is notified and the tab strip is
                // bound again, so the tabs are rebuilt from the refreshed adapter.
                if (databaseHelper.createBookmark(pageDetail)) {
                    ahadeesDetailsPagerAdapter.notifyDataSetChanged();
                    mSlidingTabLayout.setViewPager(viewPager);
                    // A getPreferedLanguage result of true picks the English message; false picks
                    // the other one.
                    Toast.makeText(context, ahadeesDetailsPagerAdapter.getPageNumber(viewPager.getCurrentItem())
                            + ". " + detailToolbar.getSubtitle().toString() + (AhadeesHelper.getInstance().getPreferedLanguage(context) ? " Bookmark Added" : " புத்தகக்குறி சேர்க்கப்பட்டது"), Toast.LENGTH_LONG).show();
                } else {
                    databaseHelper.deleteBookmark(chapterIndex, topicIndex, subTopicIndex, viewPagerCurrentItemPosition);
                    ahadeesDetailsPagerAdapter.notifyDataSetChanged();
                    mSlidingTabLayout.setViewPager(viewPager);
                    Toast.makeText(context, ahadeesDetailsPagerAdapter.getPageNumber(viewPager.getCurrentItem())
                            + ". " + detailToolbar.getSubtitle().toString() + (AhadeesHelper.getInstance().getPreferedLanguage(context) ? " Bookmark Removed" : " புத்தகக்குறி அகற்றப்பட்டது "), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.app_night_mode:
                // Flips the stored nightMode flag and commits synchronously, so the isNightMode
                // read just after sees the new value when it checks the item and tells the
                // adapter.
                SharedPreferences.Editor editor = AhadeesHelper.getInstance().getSharedPreferences(context).edit();
                if (!AhadeesHelper.getInstance().isNightMode(context)) {
                    editor.putBoolean("nightMode", true);
                } else {
                    editor.putBoolean("nightMode", false);
                }
                editor.commit();
                item.setChecked(AhadeesHelper.getInstance().isNightMode(context));
                ahadeesDetailsPagerAdapter.notifyNightModeChanged();
                break;
            case R.id.share:
                viewPagerCurrentItemPosition = viewPager.getCurrentItem();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                // The text is the toolbar title and subtitle, then Arabic and Tamil blocks chosen
                // by shareOption, then a footer whose link carries the four indices. Option 0
                // gives Arabic only and 2 gives both. Option 1 gives Tamil, preceded by the Arabic
                // block unless subTopicIndex is 1. For example, option 1 with subTopicIndex 1
                // yields the title, the Tamil description and reference, then the footer. The
                // Tamil detail is appended only when getTamilDetailArrayStatus returns false.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        detailToolbar.getTitle().toString() + " - " + detailToolbar.getSubtitle().toString() + "\n\n"
                                + (shareOption == 0 || shareOption == 2 ? ahadeesDetailsPagerAdapter.getItemArabicDescription(viewPagerCurrentItemPosition)
                                        + "\n\n" + ahadeesDetailsPagerAdapter.getItemArabicReference(viewPagerCurrentItemPosition) + "\n\n\n"
                                : (subTopicIndex == 1 ? "" :
                                        ahadeesDetailsPagerAdapter.getItemArabicDescription(viewPagerCurrentItemPosition)
                                                + "\n\n" + ahadeesDetailsPagerAdapter.getItemArabicReference(viewPagerCurrentItemPosition) + "\n\n\n"))
                                + (shareOption == 1 || shareOption == 2 ? ahadeesDetailsPagerAdapter.getItemTamilDescription(viewPagerCurrentItemPosition)
                                + "\n\n" + ahadeesDetailsPagerAdapter.getItemTamilReference(viewPagerCurrentItemPosition)
                                + (ahadeesDetailsPagerAdapter.getTamilDetailArrayStatus() ? "" : "\n\n"
                                + ahadeesDetailsPagerAdapter.getItemTamilDetail(viewPagerCurrentItemPosition)) : "")
                                + "\n--\nVia Munthakhab Ahadees.\n"
                                + "Get it on,\n"
                                + "http://www.sample-app.example/open/" + chapterIndex + "/" + topicIndex + "/" + subTopicIndex + "/" + viewPagerCurrentItemPosition
                );
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Choose to Share"));
                break;
            case R.id.app_settings:
                // A new dialog is built on each selection; onSave and onCancel dismiss the one
                // shown last.
                detailSettingsDialog = new DetailSettingsDialog(context, this);
                detailSettingsDialog.show();
                break;
            case R.id.app_broadcast:
                // The dialog is created once and reused, but its texts and listener are set again
                // on every selection.
                if (munthakhabDialog == null)
                    munthakhabDialog = new MunthakhabDialog(context);

                munthakhabDialog.setTitle("Broadcast", "Broadcast");
                munthakhabDialog.setDescription("Do you Want to Broadcast Quran / Ahadees ?", "Do you Want to Broadcast Quran / Ahadees ?");
                munthakhabDialog.setNegativeButtonText("No", "No");
                munthakhabDialog.setPositiveButtonText("Yes", "Yes");
                munthakhabDialog.setOnAlertDialogListener(new MunthakhabDialog.OnAlertDialogListener() {
                    @Override
                    public void setOnPositiveClick() {
                        munthakhabDialog.dismiss();
                        viewPagerCurrentItemPosition = viewPager.getCurrentItem();
                        // The payload is {data: {chapterIndex, topicIndex, subTopicIndex,
                        // detailIndex, date}, to: topic}. The target topic, URL and authorization
                        // key are each looked up with the menu item's title as the key.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.putOpt("chapterIndex", chapterIndex);
                            jsonObject.putOpt("topicIndex", topicIndex);
                            jsonObject.putOpt("subTopicIndex", subTopicIndex);
                            jsonObject.putOpt("detailIndex", viewPagerCurrentItemPosition);
                            jsonObject.putOpt("date", DatabaseHelper.getInstance(context).getDateForNotification());
                            JSONObject dataObject = new JSONObject();
                            dataObject.putOpt("data", jsonObject);
                            dataObject.putOpt("to", AhadeesHelper.getInstance().getComponentTopicName(getContentResolver(), item.getTitle().toString()));

                            new CommonAsyncTask(context,
                                    AhadeesHelper.getInstance().getComponentUrl(getContentResolver(), item.getTitle().toString()),
                                    AhadeesHelper.getInstance().getComponentAuthorizationKey(getContentResolver(), item.getTitle().toString()),
                                    dataObject,
                                    RequestType.POST, new OnCommonAsyncTaskListener() {
                                @Override
                                public void onTaskCompleted(JSONObject jsonObject) {
                                    // Success is judged only by a non-null response that contains
                                    // message_id. A subTopicIndex of 0 is reported as Quran
                                    // verses, any other value as Ahadees.
                                    if (jsonObject != null && jsonObject.has("message_id")) {
                                        Toast.makeText(context, (subTopicIndex == 0 ? "Quran Verses " : "Ahadees ") + "Successfully Broadcasted.", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context, "Broadcast Failure", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }).execute();
                        } catch (JSONException e) {
                            // A JSON error stops the send with only a stack trace, since the
                            // dialog is already dismissed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void setOnNegativeClick() {
                        munthakhabDialog.dismiss();
                    }
                });
                munthakhabDialog.show();
                munthakhabDialog.checkAndChangeDataSet();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The current position is saved as last seen for this sub-topic, which the delayed
        // runnable in onCreate restores next time. The database is then closed.
        viewPagerCurrentItemPosition = viewPager.getCurrentItem();
        pageDetail = new PageDetail();
        pageDetail.setChapterName(detailToolbar.getTitle().toString());
        pageDetail.setTopicName(detailToolbar.getSubtitle().toString());
        pageDetail.setChapterIndex(chapterIndex);
        pageDetail.setTopicIndex(topicIndex);
        pageDetail.setSubTopicIndex(subTopicIndex);
        pageDetail.setDetailIndex(viewPagerCurrentItemPosition);
        pageDetail.setPageNumber(ahadeesDetailsPagerAdapter.getPageNumber(viewPagerCurrentItemPosition));
        databaseHelper.createLastSeen(pageDetail);
        databaseHelper.closeDB();
        // Only link-opened views carry startHomeView, so only they start the home screen as a new
        // task that clears the existing one.
        if (getIntent.getBooleanExtra("startHomeView", false)) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSwipeOutAtStart() {
        // Swipes past either end of the pager are only logged; they do not navigate.
        Log.d("Swipe left", "Out");
    }

    @Override
    public void onSwipeOutAtEnd() {
        Log.d("Swipe right", "Out");
    }

    // This method used to Show 3 dots in action bar
    private void makeActionOverflowMenuShown() {
        // Forces the overflow button even on devices with a hardware menu key
        try {
            // Sets the private static sHasPermanentMenuKey of ViewConfiguration to false by
            // reflection. Any failure, including a missing field, is swallowed and the default
            // menu-key handling stays.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    @Override
    public void onSave() {
        // Re-reads the share option so the next share uses the saved setting, and refreshes the
        // adapter so new font sizes reach the pages.
        detailSettingsDialog.dismiss();
        Toast.makeText(context, "Settings Successfully Saved", Toast.LENGTH_LONG).show();
        ahadeesDetailsPagerAdapter.changefontSizeFromSettings();
        ahadeesDetailsPagerAdapter.notifyDataSetChanged();
        shareOption = sharedPreferences.getInt("ahadeesShareOption", 2);
    }

    @Override
    public void onCancel() {
        detailSettingsDialog.dismiss();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            try {
                String[] splitPath = data.split("/");
                chapterIndex = Integer.parseInt(splitPath[4]);
                topicIndex = Integer.parseInt(splitPath[5]);
                subTopicIndex = Integer.parseInt(splitPath[6]);
                detailIndex = Integer.parseInt(splitPath[7]);
                // The extras are written back into the received intent so that onCreate's runnable
                // and onBackPressed see them through getIntent.
                intent.putExtra("moveTo", true);
                intent.putExtra("startHomeView", true);
            } catch (Exception e) {
                // A short path or a non-numeric part lands here: the activity finishes and the
                // welcome screen opens instead.
                Intent intent1 = new Intent(this, WelcomeActivity.class);
                finish();
                startActivity(intent1);
            }
        }
    }

}
