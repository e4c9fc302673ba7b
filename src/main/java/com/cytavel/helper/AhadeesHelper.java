package com.cytavel.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.cytavel.utils.AlarmReceiver;
import com.cytavel.utils.Typefaces;
import com.ifelsetech.munthakhabahadees.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AhadeesHelper class is singleton
 */
public class AhadeesHelper {

    /**
     * Starts at 0, so the first getID() call returns 1.
     */
    private final AtomicInteger idCounter = new AtomicInteger(0);
    private final String[] tamilTabTitles = new String[]{"குர்ஆன் வசனங்கள்",
            "அஹாதீஸ்கள்"};
    private final String[] englishTabTitles = new String[]{"Quran Verses",
            "Ahadees"};
    private final String KEY_COMPONENTS_NAME = "components_name";
    private final String KEY_ACCESS_CODE = "access_code";
    private final String KEY_TOPIC_NAME = "topic_name";
    private final String KEY_AUTHORIZATION_KEY = "authorization_key";
    private final String KEY_URL = "url";
    private Intent alarmIntent;
    private PendingIntent recurringDownload;
    private AlarmManager alarms;
    private Calendar updateTime;
    private static AhadeesHelper ahadeesHelper;
    private SharedPreferences sharedPreferences;
    private ArrayList<ArrayList<String>> tamilTitle;
    private ArrayList<ArrayList<String>> englishTitle;
    private ArrayList<String> tamilChapter;
    private ArrayList<String> englishChapter;
    private TypedArray typedArray;
    private ArrayList<String> tamilSixQualities;
    private ArrayList<String> englishSixQualities;
    /**
     * Both are read once on first use and then kept for the life of the singleton, so a later
     * locale change is not picked up.
     */
    private String countryName = null, deviceMan = null;
    private int requiredID;

    private AhadeesHelper() {
    }

    /**
     * Method for crate an only one instance for AhadeesHelper.
     *
     * @return
     */
    public static AhadeesHelper getInstance() {
        // Created on the first call and the same instance is returned after that, so every cached
        // list and field below is shared by all callers.
        if (ahadeesHelper == null) {
            ahadeesHelper = new AhadeesHelper();
        }
        return ahadeesHelper;
    }

    /**
     * SharedPreferences instance.
     *
     * @return SharedPreferences
     */
    public SharedPreferences getSharedPreferences(Context context) {
        // Only the context from the first call is used; later calls return the cached preferences
        // and ignore their context.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("Munthakhab",
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Return the OpenSans-Regular.ttf font face, or the Tamil regular one
     *
     * @param context
     * @return Typeface
     */
    public Typeface getPreferedRegularTypeface(Context context) {
        // "displayLanguage" true means English (OpenSans, English titles) and false means Tamil;
        // it defaults to English when unset.
        return getSharedPreferences(context).getBoolean("displayLanguage",
                true) ? Typefaces.get(context, "OpenSans-Regular.ttf")
                : getTamilRegularTypeFace(context);
    }

    public boolean getPreferedLanguage(Context context) {
        return getSharedPreferences(context).getBoolean("displayLanguage",
                true);
    }

    public boolean isNightMode(Context context) {
        return getSharedPreferences(context).getBoolean("nightMode", false);
    }

    /**
     * Return the OpenSans-Bold.ttf font face, or the Tamil bold one
     *
     * @param context
     * @return
     */
    public Typeface getPreferedBoldTypeface(Context context) {
        return getPreferedLanguage(context) ? Typefaces.get(context,
                "OpenSans-Bold.ttf") : getTamilBoldTypeFace(context);
    }

    /**
     * Method getChapters() for retrieve all chapters name.
     *
     * @param res
     * @return ArrayList<String> of tamil chapters elements
     */
    public ArrayList<String> getChapters(Resources res) {
        // Built once from resources and cached; callers get the cached list itself, so changing it
        // changes what every later caller sees.
        if (tamilChapter == null) {
            tamilChapter = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.ahadees_titles)));
        }
        return tamilChapter;
    }

    /**
     * Method for retrieve the particular chapter .
     *
     * @param res
     * @param chapterPosition
     * @return java.lang.String name of the chapter
     */
    public String getChapterName(Resources res, int chapterPosition) {
        // An out-of-range chapterPosition throws IndexOutOfBoundsException.
        return getChapters(res).get(chapterPosition);
    }

    /**
     * Method getEnglishChapters() for retrieve all chapters name.
     *
     * @param res
     * @return ArrayList<String> of english chapters elements
     */
    public ArrayList<String> getEnglishChapters(Resources res) {
        if (englishChapter == null) {
            englishChapter = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.english_ahadees_titles)));
        }
        return englishChapter;
    }

    /**
     * Method for retrieve the particular chapter .
     *
     * @param res
     * @param chapterPosition
     * @return java.lang.String name of the chapter
     */
    public String getEnglishChapterName(Resources res, int chapterPosition) {
        return getEnglishChapters(res).get(chapterPosition);
    }

    /**
     * Reuse-able private method to retrive all topics take chapterPosition
     * have stored in this ArrayList<String> and then apply inside
     * ArrayList<ArrayList<String>> listTopics
     *
     * @param position
     * @param res
     * @return ArrayList<String> of tamil topic elements
     */

    private ArrayList<String> getAllTopics(int position, Resources res) {
        // Our android xml's resources
        // we can get the array resource by this below calling.
        TypedArray sringarray = res.obtainTypedArray(R.array.all_topics);
        // The nested lists are built only on the first call, but the typed array is still obtained
        // and recycled on every call. Entries that are not array resources (id 0) are skipped, so
        // if any are skipped, list positions no longer line up with all_topics positions.
        if (tamilTitle == null) {
            // Here we declare our ArrayList<Object> for global use.
            tamilTitle = new ArrayList<ArrayList<String>>();
            int n = sringarray.length();
            for (int i = 0; i < n; i++) {
                int id = sringarray.getResourceId(i, 0);
                if (id > 0) {

                    ArrayList<String> temp_name = new ArrayList<String>(

                            Arrays.asList(res.getStringArray(id)));
                    tamilTitle.add(temp_name);
                }
            }
        }
        // recycle your typed array.
        sringarray.recycle();
        // Throws IndexOutOfBoundsException when position is past the number of loaded topic
        // arrays.
        return tamilTitle.get(position);
    }

    /**
     * Method getTopic(int,Resources) for retrive the topic list for ListView.
     *
     * @param position
     * @param res
     * @return
     */
    public ArrayList<String> getTopic(int position, Resources res) {
        return getAllTopics(position, res);
    }

    /**
     * Method getTopicName(Resources,int,int) for retrive the actual topic from the
     * topic list.
     *
     * @param res
     * @param chapterPosition
     * @param topicPosition
     * @return 
     */
    public String getTopicName(Resources res, int chapterPosition,
                               int topicPosition) {
        return getTopic(chapterPosition, res).get(topicPosition);
    }

    /**
     * Reuse-able private method to retrive all topics take chapterPosition
     * have stored in this ArrayList<String> and then apply inside
     * ArrayList<ArrayList<String>> listTopics
     *
     * @param position
     * @param res
     * @return ArrayList<String> of english topic elements
     */

    private ArrayList<String> getEnglishTopics(int position, Resources res) {
        // Our android xml's resources
        // we can get the array resource by this below calling.
        TypedArray sringarray = res.obtainTypedArray(R.array.english_all_topics);
        // Same rules as the Tamil list: built once, non-resource entries skipped, and the cached
        // list is returned.
        if (englishTitle == null) {
            // Here we declare our ArrayList<Object> for global use.
            englishTitle = new ArrayList<ArrayList<String>>();
            int n = sringarray.length();
            for (int i = 0; i < n; i++) {
                int id = sringarray.getResourceId(i, 0);
                if (id > 0) {

                    ArrayList<String> temp_name = new ArrayList<String>(

                            Arrays.asList(res.getStringArray(id)));
                    englishTitle.add(temp_name);
                }
            }
        }
        // recycle your typed array.
        sringarray.recycle();
        return englishTitle.get(position);
    }

    /**
     * Method getEnglishTopic(int,Resources) for retrive the topic list for ListView.
     *
     * @param position
     * @param res
     * @return
     */
    public ArrayList<String> getEnglishTopic(int position, Resources res) {
        return getEnglishTopics(position, res);
    }

    /**
     * Method getEnglishTopicName(Resources,int,int) for retrive the actual topic from the
     * english topic list.
     *
     * @param res
     * @param chapterPosition
     * @param topicPosition
     * @return 
     */
    public String getEnglishTopicName(Resources res, int chapterPosition,
                                      int topicPosition) {
        return getEnglishTopic(chapterPosition, res).get(topicPosition);
    }

    /**
     * Getting the detail page content
     *
     * @param res
     * @param parentArrayID
     * @param chapterIndex
     * @param topicIndex
     * @param subTopicIndex
     * @return ArrayList<String>
     */
    public ArrayList<String> getDetailPageArray(Resources res,
                                                int parentArrayID, int chapterIndex, int topicIndex,
                                                int subTopicIndex) {
        // Walks three levels of nested array resources: parentArrayID gives chapter arrays, then
        // topic arrays, then the sub-topic string array. An index out of range or an entry that is
        // not a resource at any level yields an empty list, never null.
        typedArray = res.obtainTypedArray(parentArrayID);
        requiredID = 0;
        try {
            requiredID = typedArray.getResourceId(chapterIndex, 0);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("Exception", e.getStackTrace().toString());
        }
        Log.d("ChapterID", requiredID + "");
        ArrayList<String> list;
        if (requiredID > 0) {
            typedArray = res.obtainTypedArray(requiredID);
            // Reset before each level so that a failed lookup reads as missing instead of reusing
            // the previous level's id.
            requiredID = 0;
            try {
                requiredID = typedArray.getResourceId(topicIndex, 0);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            Log.d("TopicID", requiredID + "");
            if (requiredID > 0) {
                typedArray = res.obtainTypedArray(requiredID);
                requiredID = 0;
                try {
                    requiredID = typedArray.getResourceId(subTopicIndex, 0);
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                Log.d("SubTopicID", requiredID + "");
                if (requiredID > 0) {
                    list = new ArrayList<String>(Arrays.asList(res
                            .getStringArray(requiredID)));
                } else {
                    list = new ArrayList<String>();
                }
            } else {
                list = new ArrayList<String>();
            }

        } else {
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * Returning the page number of the selected list items in arraylist
     *
     * @param res
     * @param chapterIndex
     * @param topicIndex
     * @param subTopicIndex
     * @return ArrayList<String>
     */
    public ArrayList<String> getPageNumbers(Resources res,
                                            int chapterIndex, int topicIndex,
                                            int subTopicIndex) {

        // The second level is indexed by subTopicIndex and the third by topicIndex, which is the
        // reverse of getDetailPageArray's order, so callers pass the same arguments in the same
        // places but the arrays must be laid out to match.
        TypedArray chapterArray = res.obtainTypedArray(R.array.ahadees_numbers);
        int requiredChapterID = 0;
        try {
            requiredChapterID = chapterArray.getResourceId(chapterIndex, 0);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("Exception", e.getStackTrace().toString());
        }
        Log.d("ChapterID", requiredChapterID + "");
        ArrayList<String> list;
        // Any missing level gives an empty list rather than null.
        if (requiredChapterID > 0) {
            TypedArray subTopicArray = res.obtainTypedArray(requiredChapterID);
            int requiredSubTopicID = 0;
            try {
                requiredSubTopicID = subTopicArray.getResourceId(subTopicIndex, 0);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            Log.d("TopicID", requiredSubTopicID + "");
            if (requiredSubTopicID > 0) {
                TypedArray topicArray = res.obtainTypedArray(requiredSubTopicID);
                int requiredTopicID = 0;
                try {
                    requiredTopicID = topicArray.getResourceId(topicIndex, 0);
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                Log.d("SubTopicID", requiredTopicID + "");
                if (requiredTopicID > 0) {

                    list = new ArrayList<String>(Arrays.asList(res
                            .getStringArray(requiredTopicID)));
                } else {

                    list = new ArrayList<String>();
                }
            } else {
                list = new ArrayList<String>();
            }

        } else {
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * Getting the Six qualities values
     *
     * @param context
     * @return ArrayList<String>
     */
    public ArrayList<String> getSixQualities(Context context) {
        // Picks the cached English or Tamil list according to the displayLanguage preference.
        return getPreferedLanguage(context) ? getEnglishSixQualities(context.getResources()) : getTamilSixQualities(context.getResources());
    }

    /**
     * Getting the Tamil six qualities values
     *
     * @param res
     * @return
     */
    public ArrayList<String> getTamilSixQualities(Resources res) {
        if (tamilSixQualities == null) {
            tamilSixQualities = new ArrayList<String>(
                    Arrays.asList(res.getStringArray(R.array.six_qualities)));
        }
        return tamilSixQualities;
    }

    /**
     * Getting the English six qualities values
     *
     * @param res
     * @return
     */
    public ArrayList<String> getEnglishSixQualities(Resources res) {
        if (englishSixQualities == null) {
            englishSixQualities = new ArrayList<String>(
                    Arrays.asList(res.getStringArray(R.array.english_six_qualities)));
        }
        return englishSixQualities;
    }

    /**
     * Start Android Alarm Service
     *
     * @param context
     */
    public void startAlaramManager(Context context) {
        // initiating calender instand
        updateTime = Calendar.getInstance();
        // Targets 06:00:00 today. Milliseconds are left at their current value. If 06:00 has
        // already passed, the first trigger time is in the past and AlarmManager fires it right
        // away.
        updateTime.set(Calendar.HOUR_OF_DAY, 6);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);
        // Getting intent and initializing pendingintent
        alarmIntent = new Intent(context, AlarmReceiver.class);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for
        // AlarmReceiver, so calling this again does not stack alarms.
        recurringDownload = PendingIntent.getBroadcast(context, 0, alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Getting alarm manager service
        alarms = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Clears the earlier schedule before setting the new one.
        alarms.cancel(recurringDownload);
        // Set the alarm to fire daily at approximately 6.00 a.m.
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                recurringDownload);
    }

    public String getDeviceCountryName(Context context) {
        if (countryName == null) {
            countryName = context.getResources().getConfiguration().locale
                    .getDisplayCountry();
        }
        return countryName;
    }

    /**
     * Checking device manufacture for indira.ttf font.
     * return boolean if device manufacture name is "Lenovo" || "Micromax" || "Lava"
     *
     * @return
     */
    public boolean checkManufacturer() {
        if (deviceMan == null) {
            deviceMan = Build.MANUFACTURER;
        }
        Log.d("Manufacture Name", deviceMan);
        // The comparison ignores case. On these manufacturers both the regular and the bold Tamil
        // typeface come from indira.ttf.
        return deviceMan.equalsIgnoreCase("Lenovo")
                || deviceMan.equalsIgnoreCase("Micromax")
                || deviceMan.equalsIgnoreCase("Lava");
    }

    /**
     * Getting the tamil regular typeface
     *
     * @param context
     * @return
     */
    public Typeface getTamilRegularTypeFace(Context context) {
        return checkManufacturer() ? Typefaces.get(context,
                "indira.ttf") : Typefaces.get(context, "DroidSansTamil-Regular.ttf");
    }

    /**
     * Getting the tamil bold typeface
     *
     * @param context
     * @return
     */
    public Typeface getTamilBoldTypeFace(Context context) {
        // indira.ttf is returned for bold too, so there is no separate bold weight on those
        // devices.
        return checkManufacturer() ? Typefaces.get(context,
                "indira.ttf") : Typefaces.get(context, "DroidSansTamil-Bold.ttf");
    }

    /**
     * Get the tab titles
     *
     * @param context
     * @return
     */
    public String[] getTabTitles(Context context) {
        // Returns the internal array, so changes made by a caller affect every later call.
        return getPreferedLanguage(context) ? englishTabTitles
                : tamilTabTitles;
    }

    /**
     * Returns the next value of an incrementing ID counter.
     *
     * @return int
     */
    public int getID() {
        return idCounter.incrementAndGet();
    }

    /**
     * Getting the access code of the component
     *
     * @param contentResolver
     * @param value
     * @return String
     */
    public String getComponentAccessCode(ContentResolver contentResolver, String value) {

        Cursor c;
        // Looks up rows in the components provider whose components_name equals value. If several
        // rows match, the last row's access_code wins. Returns null when the cursor is null or has
        // no rows.
        String URL = "content://com.ifeletech.munthakhabpatch.provider.MTKProvider/components";
        Uri componentsURI = Uri.parse(URL);
        c = contentResolver.query(componentsURI, null, KEY_COMPONENTS_NAME + "=?", new String[]{value}, null);

        String accessCode = null;
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        accessCode = c.getString(c.getColumnIndex(KEY_ACCESS_CODE));
                    } while (c.moveToNext());
                    c.close();
                }
            }
        }
        return accessCode;
    }

    /**
     * Returns the topic_name of the component named by value. It follows the same rules as
     * getComponentAccessCode: the last matching row wins, and null is returned when nothing
     * matches.
     */
    public String getComponentTopicName(ContentResolver contentResolver, String value) {

        Cursor c;
        String URL = "content://com.ifeletech.munthakhabpatch.provider.MTKProvider/components";
        Uri componentsURI = Uri.parse(URL);
        c = contentResolver.query(componentsURI, null, KEY_COMPONENTS_NAME + "=?", new String[]{value}, null);

        String accessCode = null;
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        accessCode = c.getString(c.getColumnIndex(KEY_TOPIC_NAME));
                    } while (c.moveToNext());
                    c.close();
                }
            }
        }
        return accessCode;
    }

    /**
     * Getting the authorization key of the component
     *
     * @param contentResolver
     * @param value
     * @return String
     */
    public String getComponentAuthorizationKey(ContentResolver contentResolver, String value) {

        // Same lookup, returning the authorization_key column of the last matching row, or null if
        // none.
        Cursor c;
        String URL = "content://com.ifeletech.munthakhabpatch.provider.MTKProvider/components";
        Uri componentsURI = Uri.parse(URL);
        c = contentResolver.query(componentsURI, null, KEY_COMPONENTS_NAME + "=?", new String[]{value}, null);

        String accessCode = null;
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        accessCode = c.getString(c.getColumnIndex(KEY_AUTHORIZATION_KEY));
                    } while (c.moveToNext());
                    c.close();
                }
            }
        }
        return accessCode;
    }

    /**
     * Getting the URL with in component
     *
     * @param contentResolver
     * @param value
     * @return String
     */
    public String getComponentUrl(ContentResolver contentResolver, String value) {

        // Same lookup, returning the url column of the last matching row, or null if none.
        Cursor c;
        String URL = "content://com.ifeletech.munthakhabpatch.provider.MTKProvider/components";
        Uri componentsURI = Uri.parse(URL);
        c = contentResolver.query(componentsURI, null, KEY_COMPONENTS_NAME + "=?", new String[]{value}, null);

        String accessCode = null;
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        accessCode = c.getString(c.getColumnIndex(KEY_URL));
                    } while (c.moveToNext());
                    c.close();
                }
            }
        }
        return accessCode;
    }
}
