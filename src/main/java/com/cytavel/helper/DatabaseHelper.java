/*
 * Keeps the app's local SQLite store of bookmarks, last-seen pages, a precomputed daily
 * notification schedule, unread notifications, search history and news items, all behind one
 * shared helper obtained from getInstance. Pages are addressed by four integers (chapter, topic,
 * subtopic, detail), and most methods match rows on three or four of them. Creating or upgrading
 * the database builds the tables and fills the notification table with one page per day, reading
 * page counts through the context that getInstance stored. Most methods keep their database
 * handle, cursor and content values in shared instance fields, reassigning them at the start of
 * each call.
 */
package com.cytavel.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.cytavel.model.News;
import com.cytavel.model.PageDetail;
import com.cytavel.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Singleton SQLiteOpenHelper: the constructor is private, so instances come only from getInstance.
 * SQLiteOpenHelper calls onCreate or onUpgrade lazily, the first time a readable or writable
 * database is requested.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// Logcat tag
	private static final String LOG = "DatabaseHelper";
	// Database Version
	private static final int DATABASE_VERSION = 3;
	// Database Name
	private static final String DATABASE_NAME = "MunthakhabDB";

	/**
	 * The single shared instance, created on the first getInstance call and never replaced.
	 */
	private static DatabaseHelper databaseHelper;
	private ContentValues values;
	private SQLiteDatabase db;
	private Cursor c;
	/**
	 * Result lists are allocated anew on every call that fills them, so a list returned earlier is
	 * not changed by later calls.
	 */
	private ArrayList<PageDetail> pageDetailsArray;
	private ArrayList<String> searchedWords;
	private ArrayList<Integer> detailIndexs;
	/**
	 * Result flag of the two check methods; true means no matching row exists.
	 */
	private boolean isAbsent = false;
	/**
	 * Context captured by the first getInstance call. The schedule built in onCreate and onUpgrade
	 * reads page resources through it, which works because those callbacks run only after
	 * getInstance has stored it.
	 */
	private static Context mContext;

	// Table Names
	private final String TABLE_BOOKMARKS = "bookmarks";
	private final String TABLE_LAST_SEEN = "lastseen";
	private final String TABLE_NOTIFICATION = "notification";
	private final String TABLE_SEARCH_HISTORY = "search_history";
	private final String TABLE_UNREAD_NOTIFICATION = "unread_notification";
	private final String TABLE_NEWS = "news";

	// Common column names
	private static final String KEY_ID = "id";
	private final String KEY_CHAPTER_NAME = "chapter_name";
	private final String KEY_TOPIC_NAME = "topic_name";
	private final String KEY_CHAPTER_INDEX = "chapter_index";
	private final String KEY_TOPIC_INDEX = "topic_index";
	private final String KEY_SUB_TOPIC_INDEX = "sub_topic_index";
	private final String KEY_DETAIL_INDEX = "detail_index";
	private final String KEY_PAGE_NUMBER = "page_number";
	private final static String KEY_NOTIFICATION_DATE = "notification_date";
	private static final String KEY_CREATED_AT = "created_at";
	private final String KEY_SEARCHED_WORD = "searched_word";
	
	//News table columns
	private final String KEY_ENGLISH_TITLE = "english_title";
	private final String KEY_TAMIL_TITLE = "tamil_title";
	private final String KEY_ENGLISH_DESCRIPTION = "english_description";
	private final String KEY_TAMIL_DESCRIPTION = "tamil_description";
	private final String KEY_PICTURE_URL = "picture_url";
	private final String KEY_DATE_TIME = "date_time";
	private final String KEY_ENGLISH_AUTHOR_NAME = "english_author_name";
	private final String KEY_TAMIL_AUTHOR_NAME = "tamil_author_name";

	// News table create statement
	private final String CREATE_TABLE_NEWS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NEWS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ KEY_ENGLISH_TITLE + " TEXT,"
			+ KEY_TAMIL_TITLE + " TEXT,"
			+ KEY_ENGLISH_DESCRIPTION + " TEXT,"
			+ KEY_TAMIL_DESCRIPTION + " TEXT,"
			+ KEY_PICTURE_URL + " TEXT,"
			+ KEY_DATE_TIME + " TEXT,"
			+ KEY_ENGLISH_AUTHOR_NAME + " TEXT,"
			+ KEY_TAMIL_AUTHOR_NAME + " TEXT,"
			+ KEY_CREATED_AT + " DATETIME" + ")";
	
	// Bookmarks table create statement
	private final String CREATE_TABLE_BOOMARKS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_BOOKMARKS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ KEY_CHAPTER_NAME + " TEXT," + KEY_TOPIC_NAME + " TEXT,"
			+ KEY_TOPIC_INDEX + " INTEGER," + KEY_CHAPTER_INDEX + " INTEGER,"
			+ KEY_SUB_TOPIC_INDEX + " INTEGER," + KEY_DETAIL_INDEX
			+ " INTEGER," + KEY_PAGE_NUMBER + " INTEGER," + KEY_CREATED_AT
			+ " DATETIME" + ")";

	// LastSeen table create statement
	private final String CREATE_TABLE_LAST_SEEN = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_LAST_SEEN + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ KEY_CHAPTER_NAME + " TEXT," + KEY_TOPIC_NAME + " TEXT,"
			+ KEY_TOPIC_INDEX + " INTEGER," + KEY_CHAPTER_INDEX + " INTEGER,"
			+ KEY_SUB_TOPIC_INDEX + " INTEGER," + KEY_DETAIL_INDEX
			+ " INTEGER," + KEY_PAGE_NUMBER + " INTEGER," + KEY_CREATED_AT
			+ " DATETIME" + ")";

	// Notification table create statement
	private final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NOTIFICATION + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ KEY_NOTIFICATION_DATE + " TEXT," + KEY_CHAPTER_INDEX
			+ " INTEGER," + KEY_TOPIC_INDEX + " INTEGER," + KEY_SUB_TOPIC_INDEX
			+ " INTEGER," + KEY_DETAIL_INDEX + " INTEGER," + KEY_CREATED_AT
			+ " DATETIME" + ")";
	
	// Search history table create statement
	private final String CREATE_TABLE_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SEARCH_HISTORY + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ KEY_SEARCHED_WORD + " TEXT," + KEY_CREATED_AT + " DATETIME" + ")";

	// Unread Notification table create statement
	private final String CREATE_TABLE_UNREAD_NOTIFICATION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_UNREAD_NOTIFICATION + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ KEY_NOTIFICATION_DATE + " TEXT," + KEY_CHAPTER_INDEX
			+ " INTEGER," + KEY_TOPIC_INDEX + " INTEGER," + KEY_SUB_TOPIC_INDEX
			+ " INTEGER," + KEY_DETAIL_INDEX + " INTEGER," + KEY_CREATED_AT
			+ " DATETIME" + ")";

	/**
	 * Private so that getInstance stays the only way to construct the helper.
	 */
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Synchronized so that two threads calling at the same time cannot both see null and create
	 * two helpers. Later calls ignore their context argument and return the existing instance.
	 */
	public static synchronized DatabaseHelper getInstance(Context context){
		if(databaseHelper == null){
			databaseHelper = new DatabaseHelper(context);
			mContext = context;
		}
		return databaseHelper;
	}

	/**
	 * Runs when the database file does not yet exist: it creates all six tables and then fills the
	 * notification table with the daily schedule.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// creating required tables
		db.execSQL(CREATE_TABLE_BOOMARKS);
		db.execSQL(CREATE_TABLE_LAST_SEEN);
		db.execSQL(CREATE_TABLE_NOTIFICATION);
		db.execSQL(CREATE_TABLE_SEARCH_HISTORY);
		db.execSQL(CREATE_TABLE_UNREAD_NOTIFICATION);
		db.execSQL(CREATE_TABLE_NEWS);

		 // schedule one page per day as daily notification
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		 // Walks every chapter i from 0 to TOTAL_CHAPTERS and every topic j from 0 to
		 // TOPICS_COUNT[i], both inclusive, and then every detail page k of subtopic 1, giving one
		 // calendar day to each page in that order. Example: if chapter 0 topic 0 has three pages,
		 // the first three days map to detail indices 0, 1 and 2 of (0, 0, 1), and the fourth day
		 // moves on to topic 1.
		 try {
			 Date startDate = formatter.parse("2016-05-09");
			 Date endDate = formatter.parse("2020-05-09");
			 Calendar start = Calendar.getInstance();
			 start.setTime(startDate);
			 Calendar end = Calendar.getInstance();
			 end.setTime(endDate);
			 for (int i = 0; i <= Constants.TOTAL_CHAPTERS; ++i) {
				 for (int j = 0; j <= Constants.TOPICS_COUNT[i]; ++j) {
					 // getPageNumbers is called again for each k to bound the loop, with the
					 // subtopic fixed at 1, which is also the subtopic stored in every row.
					 for (int k = 0; k < AhadeesHelper.getInstance().getPageNumbers(mContext.getResources(), i, j, 1).size(); ++k) {
						 // Once the date reaches the end date no more rows are inserted, but the
						 // loops still run to completion.
						 if (start.before(end)) {
							 ContentValues values = new ContentValues();
							 values.put(KEY_NOTIFICATION_DATE, formatter.format(start.getTime()));
							 values.put(KEY_CHAPTER_INDEX, i);
							 values.put(KEY_TOPIC_INDEX, j);
							 values.put(KEY_SUB_TOPIC_INDEX, 1);
							 values.put(KEY_DETAIL_INDEX, k);
							 values.put(KEY_CREATED_AT, getDateTime());
							 db.insert(TABLE_NOTIFICATION, null, values);
							 // The date advances only after an insert, which keeps the dates
							 // consecutive with exactly one row per day.
							 start.add(Calendar.DAY_OF_MONTH, 1);
						 }
					 }
				 }
			 }
		 } catch (Exception e) {
			 // Any exception, such as a parse failure or a resource lookup error, ends scheduling
			 // here. Rows already inserted stay, and the tables created above remain.
			 e.printStackTrace();
		 }
	}

	/**
	 * Each block adds the tables introduced after the stored version, so an upgrade from version 1
	 * runs both blocks and an upgrade from version 2 runs only the second. IF NOT EXISTS makes a
	 * repeated create harmless.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if(oldVersion < 2) {
			db.execSQL(CREATE_TABLE_SEARCH_HISTORY);
			db.execSQL(CREATE_TABLE_UNREAD_NOTIFICATION);
		}

		if(oldVersion < 3) {
			db.execSQL(CREATE_TABLE_NEWS);
		}

		// rebuild the daily notification schedule
		db.delete(TABLE_NOTIFICATION, null, null);
		// The schedule was emptied just above and is regenerated here by the same walk as in
		// onCreate. Every upgrade therefore resets it to one page per day, whatever it held
		// before.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date startDate = formatter.parse("2016-05-09");
			Date endDate = formatter.parse("2020-05-09");
			Calendar start = Calendar.getInstance();
			start.setTime(startDate);
			Calendar end = Calendar.getInstance();
			end.setTime(endDate);
			for (int i = 0; i <= Constants.TOTAL_CHAPTERS; ++i) {
				for (int j = 0; j <= Constants.TOPICS_COUNT[i]; ++j) {
					for (int k = 0; k < AhadeesHelper.getInstance().getPageNumbers(mContext.getResources(), i, j, 1).size(); ++k) {
						if (start.before(end)) {
							ContentValues values = new ContentValues();
							values.put(KEY_NOTIFICATION_DATE, formatter.format(start.getTime()));
							values.put(KEY_CHAPTER_INDEX, i);
							values.put(KEY_TOPIC_INDEX, j);
							values.put(KEY_SUB_TOPIC_INDEX, 1);
							values.put(KEY_DETAIL_INDEX, k);
							values.put(KEY_CREATED_AT, getDateTime());
							db.insert(TABLE_NOTIFICATION, null, values);
							start.add(Calendar.DAY_OF_MONTH, 1);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Create bookmark
	 */
	public Boolean createBookmark(PageDetail pageDetail) {
		db = this.getWritableDatabase();

		// Looks for an existing bookmark with the same chapter, topic, subtopic and detail index.
		// If one exists, nothing is inserted and false is returned, so these four indices act as a
		// uniqueness key without any database constraint.
		c = db.query(TABLE_BOOKMARKS, new String[] { KEY_ID }, KEY_CHAPTER_INDEX + "=? AND " + KEY_TOPIC_INDEX
				+ "=? AND " + KEY_SUB_TOPIC_INDEX + "=? AND " + KEY_DETAIL_INDEX + "=?", new String[] { String.valueOf(pageDetail.getChapterIndex()),
						String.valueOf(pageDetail.getTopicIndex()), String.valueOf(pageDetail.getSubTopicIndex()), String.valueOf(pageDetail.getDetailIndex()) }, null, null, null);

		if (c.getCount() > 0) {
			c.close();
			return false;
		} else {
			c.close();
			values = new ContentValues();
			values.put(KEY_CHAPTER_NAME, pageDetail.getChapterName());
			values.put(KEY_TOPIC_NAME, pageDetail.getTopicName());
			values.put(KEY_CHAPTER_INDEX, pageDetail.getChapterIndex());
			values.put(KEY_TOPIC_INDEX, pageDetail.getTopicIndex());
			values.put(KEY_SUB_TOPIC_INDEX, pageDetail.getSubTopicIndex());
			values.put(KEY_DETAIL_INDEX, pageDetail.getDetailIndex());
			values.put(KEY_PAGE_NUMBER, pageDetail.getPageNumber());
			// created_at uses yyyy-MM-dd HH:mm:ss, whose text order matches time order, and the
			// ORDER BY created_at DESC queries rely on that.
			values.put(KEY_CREATED_AT, getDateTime());

			db.insert(TABLE_BOOKMARKS, null, values);
			return true;
		}
	}

	/**
	 * Get Bookmarks for a subtopic
	 */
	public ArrayList<PageDetail> getAllBookmarksBySubTopicIndex(int subtopicIndex) {
		// Filters by subtopic index alone, so bookmarks from every chapter and topic that share
		// that subtopic are returned, newest first. The integer is concatenated into the SQL text
		// rather than bound.
		pageDetailsArray = new ArrayList<PageDetail>();
		db = this.getReadableDatabase();
		String selectQurey = " SELECT * FROM " + TABLE_BOOKMARKS
				+ " WHERE " + KEY_SUB_TOPIC_INDEX + " = " + subtopicIndex
				+ " ORDER BY " + KEY_CREATED_AT + " DESC ";

		c = db.rawQuery(selectQurey, null);
		// moveToFirst returns false on an empty cursor, so the do-while body runs only when at
		// least one row exists, and no match yields an empty list rather than null.
		if (c != null && c.moveToFirst()) {
			do {
				PageDetail pageDetail = new PageDetail();
				pageDetail.setChapterName(c.getString(c
						.getColumnIndex(KEY_CHAPTER_NAME)));
				pageDetail.setTopicName(c.getString(c
						.getColumnIndex(KEY_TOPIC_NAME)));
				pageDetail.setChapterIndex(c.getInt(c
						.getColumnIndex(KEY_CHAPTER_INDEX)));
				pageDetail.setTopicIndex(c.getInt(c
						.getColumnIndex(KEY_TOPIC_INDEX)));
				pageDetail.setSubTopicIndex(c.getInt(c
						.getColumnIndex(KEY_SUB_TOPIC_INDEX)));
				pageDetail.setDetailIndex(c.getInt(c
						.getColumnIndex(KEY_DETAIL_INDEX)));
				pageDetail.setPageNumber(c.getInt(c
						.getColumnIndex(KEY_PAGE_NUMBER)));
				pageDetailsArray.add(pageDetail);
			} while (c.moveToNext());
		}
		c.close();
		return pageDetailsArray;
	}

	/**
	 * Create lastseen
	 */
	public void createLastSeen(PageDetail pageDetail) {

		// Removes any earlier entry for the same chapter, topic and subtopic before inserting.
		// This method therefore keeps at most one last-seen row per triple, holding the most
		// recently recorded detail index.
		db = this.getWritableDatabase();

		db.delete(
				TABLE_LAST_SEEN,
				KEY_CHAPTER_INDEX + "=? AND " + KEY_TOPIC_INDEX
						+ "=? AND " + KEY_SUB_TOPIC_INDEX + "=?",
				new String[] { String.valueOf(pageDetail.getChapterIndex()),
						String.valueOf(pageDetail.getTopicIndex()),
						String.valueOf(pageDetail.getSubTopicIndex()) });

		values = new ContentValues();
		values.put(KEY_CHAPTER_NAME, pageDetail.getChapterName());
		values.put(KEY_TOPIC_NAME, pageDetail.getTopicName());
		values.put(KEY_CHAPTER_INDEX, pageDetail.getChapterIndex());
		values.put(KEY_TOPIC_INDEX, pageDetail.getTopicIndex());
		values.put(KEY_SUB_TOPIC_INDEX, pageDetail.getSubTopicIndex());
		values.put(KEY_DETAIL_INDEX, pageDetail.getDetailIndex());
		values.put(KEY_PAGE_NUMBER, pageDetail.getPageNumber());
		values.put(KEY_CREATED_AT, getDateTime());

		Log.d(LOG, "" + pageDetail.getDetailIndex());

		db.insert(TABLE_LAST_SEEN, null, values);
	}

	/*
	 * Get lastseen of by subtopic index
	 */
	public ArrayList<PageDetail> getAllLastSeenBySubTopicIndex(int subtopicIndex) {
		// Same shape as the bookmark listing: subtopic filter only, newest created_at first, and
		// an empty list when nothing matches.
		pageDetailsArray = new ArrayList<PageDetail>();
		db = this.getReadableDatabase();
		String selectQurey = " SELECT * FROM " + TABLE_LAST_SEEN
				+ " WHERE " + KEY_SUB_TOPIC_INDEX + " = " + subtopicIndex
				+ " ORDER BY " + KEY_CREATED_AT + " DESC ";

		c = db.rawQuery(selectQurey, null);
		if (c != null && c.moveToFirst()) {
			do {
				PageDetail pageDetail = new PageDetail();
				pageDetail.setChapterName(c.getString(c
						.getColumnIndex(KEY_CHAPTER_NAME)));
				pageDetail.setTopicName(c.getString(c
						.getColumnIndex(KEY_TOPIC_NAME)));
				pageDetail.setChapterIndex(c.getInt(c
						.getColumnIndex(KEY_CHAPTER_INDEX)));
				pageDetail.setTopicIndex(c.getInt(c
						.getColumnIndex(KEY_TOPIC_INDEX)));
				pageDetail.setSubTopicIndex(c.getInt(c
						.getColumnIndex(KEY_SUB_TOPIC_INDEX)));
				pageDetail.setDetailIndex(c.getInt(c
						.getColumnIndex(KEY_DETAIL_INDEX)));
				pageDetail.setPageNumber(c.getInt(c
						.getColumnIndex(KEY_PAGE_NUMBER)));
				pageDetailsArray.add(pageDetail);
			} while (c.moveToNext());
		}
		c.close();
		return pageDetailsArray;
	}

	/*
	 * Get bookmarks position
	 */
	public ArrayList<Integer> getBookmarksPosition(int chapterIndex, int topicIndex, int subtopicIndex) {
		// Collects the detail index of each bookmark within one chapter, topic and subtopic. No
		// ORDER BY is given, so the list comes in whatever order SQLite returns, and an empty list
		// means there are no bookmarks.
		detailIndexs = new ArrayList<Integer>();
		db = getReadableDatabase();
		c = db.query(TABLE_BOOKMARKS,
				new String[] { KEY_DETAIL_INDEX },
				KEY_CHAPTER_INDEX + "=? AND " + KEY_TOPIC_INDEX
						+ "=? AND " + KEY_SUB_TOPIC_INDEX + "=?",
				new String[] { String.valueOf(chapterIndex), String.valueOf(topicIndex), String.valueOf(subtopicIndex) }, null, null, null);

		if (c.moveToFirst()) {
			do {
				detailIndexs.add(c.getInt(c.getColumnIndex(KEY_DETAIL_INDEX)));
			} while (c.moveToNext());
		}

		c.close();
		return detailIndexs;
	}

	/*
	 * Get last seen
	 */
	public int getLastSeenPosition(int chapterIndex, int topicIndex, int subtopicIndex) {
		// -1 is returned when no last-seen row exists for the triple.
		int detailIndex = -1;
		db = getReadableDatabase();
		c = db.query(TABLE_LAST_SEEN,
				new String[] { KEY_DETAIL_INDEX },
				KEY_CHAPTER_INDEX + "=? AND " + KEY_TOPIC_INDEX
						+ "=? AND " + KEY_SUB_TOPIC_INDEX + "=?",
				new String[] {String.valueOf(chapterIndex), String.valueOf(topicIndex), String.valueOf(subtopicIndex) }, null, null, null);

		// If several rows match, the loop keeps the value of the last one read. createLastSeen
		// keeps a single row per triple when it is the only writer.
		if (c.moveToFirst()) {
			do {
				detailIndex = c.getInt(c.getColumnIndex(KEY_DETAIL_INDEX));
				Log.d(LOG, "" + detailIndex);
			} while (c.moveToNext());
		}
		c.close();
		return detailIndex;
	}

	/*
	 * Delete bookmark
	 */
	public void deleteBookmark(int chapterIndex, int topicIndex, int subtopicIndex, int detailIndex) {
		// Deletes by the same four-index key that createBookmark checks. Deleting a bookmark that
		// does not exist changes nothing.
		db = this.getWritableDatabase();
		db.delete(TABLE_BOOKMARKS, KEY_CHAPTER_INDEX + "=? AND " + KEY_TOPIC_INDEX
				+ "=? AND " + KEY_SUB_TOPIC_INDEX + "=? AND " + KEY_DETAIL_INDEX + "=?",
				new String[] {String.valueOf(chapterIndex), String.valueOf(topicIndex), String.valueOf(subtopicIndex),
				String.valueOf(detailIndex)});
	}

	/*
	 * Get Notification
	 */
	public PageDetail getNotification(String currentDate) {
		// Matches the scheduled date exactly as text, so currentDate must use the yyyy-MM-dd form
		// the schedule stores, as getDateForNotification produces. Only the first matching row is
		// read, and null is returned when the date falls outside the schedule. Names and page
		// number are not stored in this table and stay unset.
		db = getReadableDatabase();
		c = db.query(TABLE_NOTIFICATION,
				new String[] { KEY_NOTIFICATION_DATE, KEY_CHAPTER_INDEX,
						KEY_TOPIC_INDEX, KEY_SUB_TOPIC_INDEX, KEY_DETAIL_INDEX },
						KEY_NOTIFICATION_DATE + " = ?",
						new String[] { currentDate }, null, null, null);

		PageDetail pageDetail = null;
		if (c.getCount() > 0) {
			c.moveToFirst();
			pageDetail = new PageDetail();
			Log.d("NotificationDate",
					c.getString(c.getColumnIndex(KEY_NOTIFICATION_DATE)));
			pageDetail.setChapterIndex(c.getInt(c
					.getColumnIndex(KEY_CHAPTER_INDEX)));
			pageDetail.setTopicIndex(c.getInt(c
					.getColumnIndex(KEY_TOPIC_INDEX)));
			pageDetail.setSubTopicIndex(c.getInt(c
					.getColumnIndex(KEY_SUB_TOPIC_INDEX)));
			pageDetail.setDetailIndex(c.getInt(c
					.getColumnIndex(KEY_DETAIL_INDEX)));
		}
		c.close();
		return pageDetail;
	}
	
	/**
	 * Returns true if the searched word is not yet in search history.
	 */
	private boolean checkSearchedWord(String searchedWord) {
		// Exact text comparison under SQLite's default binary collation, so words differing only
		// in case count as different. A local cursor is used here instead of the shared field.
		isAbsent = false;
		db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_SEARCH_HISTORY, new String[] { KEY_SEARCHED_WORD },
				KEY_SEARCHED_WORD + " = ?",	new String[] { searchedWord }, null, null, null);

		if (c.getCount() > 0) {
			isAbsent = false;
		} else {
			isAbsent = true;
		}
		c.close();
		return isAbsent;
	}
	
	/*
	 * Create search history
	 */
	public void createSearchHistory(String searchedWord) {
		// Each distinct word is stored once. Repeating a search does not update its created_at, so
		// getAllSearchedWords orders words by when they were first searched.
		if(checkSearchedWord(searchedWord)) {
			db = this.getWritableDatabase();
			values = new ContentValues();
			values.put(KEY_SEARCHED_WORD, searchedWord);
			values.put(KEY_CREATED_AT, getDateTime());
			db.insert(TABLE_SEARCH_HISTORY, null, values);
		}
	}

	/*
	 * Get all searched words
	 */
	public ArrayList<String> getAllSearchedWords() {
		// Newest first by created_at, and an empty list when there is no history.
		searchedWords = new ArrayList<String>();
		db = this.getReadableDatabase();
		String selectQurey = " SELECT * FROM " + TABLE_SEARCH_HISTORY
				+ " ORDER BY " + KEY_CREATED_AT + " DESC ";
		
		c = db.rawQuery(selectQurey, null);
		if (c != null && c.moveToFirst()) {
			do {
				searchedWords.add(c.getString(c.getColumnIndex(KEY_SEARCHED_WORD)));
			} while (c.moveToNext());
		}
		c.close();
		
		return searchedWords;
	}
	
	/**
	 * Returns true if no unread notification is stored yet for the given index.
	 */
	public boolean checkUnreadNotification(int chapterID, int topicID, int subTopicID, int detailID) {
		// Uses the same four-index key as bookmarks. True means the row is absent and the caller
		// may insert it.
		isAbsent = false;
		db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_UNREAD_NOTIFICATION,	new String[] { KEY_CHAPTER_INDEX },
				KEY_CHAPTER_INDEX + "=? AND " + KEY_TOPIC_INDEX + "=? AND " + KEY_SUB_TOPIC_INDEX
				+ "=? AND " + KEY_DETAIL_INDEX + "=?",
				new String[] { String.valueOf(chapterID), String.valueOf(topicID), String.valueOf(subTopicID), String.valueOf(detailID) }, null, null, null);

		if (c.getCount() > 0) {
			isAbsent = false;
		} else {
			isAbsent = true;
		}
		c.close();
		return isAbsent;
	}
	
	/**
	 * Stores a new unread notification unless it is already stored
	 */
	public void createUnreadNotification(int chapterID, int topicID, int subTopicID, int detailID) {
		// Both date columns get only the day in yyyy-MM-dd form, so unread notifications created
		// on the same day tie when getAllUnreadNotifications sorts by created_at.
		if(checkUnreadNotification(chapterID, topicID, subTopicID, detailID)) {
			db = this.getWritableDatabase();
			values = new ContentValues();
			values.put(KEY_NOTIFICATION_DATE, getDateForNotification());
			values.put(KEY_CHAPTER_INDEX, chapterID);
			values.put(KEY_TOPIC_INDEX, topicID);
			values.put(KEY_SUB_TOPIC_INDEX, subTopicID);
			values.put(KEY_DETAIL_INDEX, detailID);
			values.put(KEY_CREATED_AT, getDateForNotification());
			db.insert(TABLE_UNREAD_NOTIFICATION, null, values);
		}
	}
	
	/**
	 * Deletes a notification from the unread notification table
	 */
	public void deleteUnreadNotification(int chapterIndex, int topicIndex, int subTopicIndex, int detailIndex) {
		// Uses the same four-index key as the check and create methods. A call that matches no row
		// is not an error and changes nothing.
		db = this.getWritableDatabase();
		db.delete(TABLE_UNREAD_NOTIFICATION, KEY_CHAPTER_INDEX + "=? AND " + KEY_TOPIC_INDEX + "=? AND " + KEY_SUB_TOPIC_INDEX
				+ "=? AND " + KEY_DETAIL_INDEX + "=?",
				new String[] {String.valueOf(chapterIndex), String.valueOf(topicIndex), String.valueOf(subTopicIndex),
				String.valueOf(detailIndex)});
	}
	
	/**
	 * Returns all unread notifications
	 */
	public ArrayList<PageDetail> getAllUnreadNotifications() {
		// created_at is copied into the page's created date as stored text. Rows from
		// createUnreadNotification carry a yyyy-MM-dd value, while createNofication stores
		// whatever date string its caller passed.
		pageDetailsArray = new ArrayList<PageDetail>();
		db = this.getReadableDatabase();
		String selectQurey = " SELECT * FROM " + TABLE_UNREAD_NOTIFICATION
				+ " ORDER BY " + KEY_CREATED_AT + " DESC ";

		c = db.rawQuery(selectQurey, null);
		if (c != null && c.moveToFirst()) {
			do {
				PageDetail pageDetail = new PageDetail();
				pageDetail.setChapterIndex(c.getInt(c.getColumnIndex(KEY_CHAPTER_INDEX)));
				pageDetail.setTopicIndex(c.getInt(c.getColumnIndex(KEY_TOPIC_INDEX)));
				pageDetail.setSubTopicIndex(c.getInt(c.getColumnIndex(KEY_SUB_TOPIC_INDEX)));
				pageDetail.setDetailIndex(c.getInt(c.getColumnIndex(KEY_DETAIL_INDEX)));
				pageDetail.setCreatedDate(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
				pageDetailsArray.add(pageDetail);
			} while (c.moveToNext());
		}
		c.close();
		return pageDetailsArray;
	}
	
	/*
	 * Close the database connection
	 */
	public void closeDB() {
		// getReadableDatabase opens the database if it is not already open, so this call may open
		// it only to close it. A later get call on the helper opens it again.
		db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	/*
	 * get datetime
	 */
	private String getDateTime() {
		// Fixed-width, year-first timestamp, so text comparison sorts rows chronologically.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}
	
	
	/*
	 * get date alone for notification table
	 */
	public String getDateForNotification() {
		// Produces the same yyyy-MM-dd form as the schedule rows, which makes it the key that
		// getNotification can match.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	/*
	 * Get date for notification
	 */
	public String getDateTimeForNotification() {
		// Display form with the month name, day, year and 12-hour time plus AM/PM marker,
		// following the default locale. Nothing in this helper stores it.
		SimpleDateFormat timeFormat = new SimpleDateFormat(
				"MMMM dd, yyyy hh:mm a", Locale.getDefault());
		Date date = new Date();
		return timeFormat.format(date);
	}

	/**
	 * Inserts into the unread notification table without the duplicate check that
	 * createUnreadNotification performs. Here notification_date gets the full current timestamp,
	 * and created_at gets the caller's date, which drives the sort order in
	 * getAllUnreadNotifications.
	 */
	public void createNofication(String date, int chapterIndex, int topicIndex,
			int subTopicIndex, int detailIndex) {
		db = this.getWritableDatabase();

		values = new ContentValues();
		values.put(KEY_NOTIFICATION_DATE, getDateTime());
		values.put(KEY_CHAPTER_INDEX, chapterIndex);
		values.put(KEY_TOPIC_INDEX, topicIndex);
		values.put(KEY_SUB_TOPIC_INDEX, subTopicIndex);
		values.put(KEY_DETAIL_INDEX, detailIndex);
		values.put(KEY_CREATED_AT, date);

		db.insert(TABLE_UNREAD_NOTIFICATION, null, values);
	}

	/**
	 * Copies eight string fields from the bundle by key; a missing key gives null, and that column
	 * is stored as NULL. created_at is left unset. Returns the new row id, or -1 if the insert
	 * failed.
	 */
	public long createNews(Bundle data) {
		db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put(KEY_ENGLISH_TITLE, data.getString("englishTitle"));
		cv.put(KEY_TAMIL_TITLE, data.getString("tamilTitle"));
		cv.put(KEY_ENGLISH_DESCRIPTION, data.getString("englishDescription"));
		cv.put(KEY_TAMIL_DESCRIPTION, data.getString("tamilDescription"));
		cv.put(KEY_PICTURE_URL, data.getString("pictureUrl"));
		cv.put(KEY_DATE_TIME, data.getString("dateTime"));
		cv.put(KEY_ENGLISH_AUTHOR_NAME, data.getString("englishAuthor"));
		cv.put(KEY_TAMIL_AUTHOR_NAME, data.getString("tamilAuthor"));

		return db.insert(TABLE_NEWS, null, cv);
	}

	/**
	 * Highest id first. Returns null rather than an empty list when the table has no rows, so
	 * callers must check for null.
	 */
	public List<News> getAllNews() {
		db = this.getReadableDatabase();
		List<News> news = null;
		Cursor cursor = db.query(TABLE_NEWS, null, null, null, null, null, KEY_ID + " DESC");

		if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			news = new ArrayList<News>();
			do {
				News newsObj = new News();
				newsObj.setEnglishTitle(cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_TITLE)));
				newsObj.setTamilTitle(cursor.getString(cursor.getColumnIndex(KEY_TAMIL_TITLE)));
				newsObj.setEnglishDescription(cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_DESCRIPTION)));
				newsObj.setTamilDescription(cursor.getString(cursor.getColumnIndex(KEY_TAMIL_DESCRIPTION)));
				newsObj.setPictureUrl(cursor.getString(cursor.getColumnIndex(KEY_PICTURE_URL)));
				newsObj.setDateTime(cursor.getString(cursor.getColumnIndex(KEY_DATE_TIME)));
				newsObj.setEnglishAuthor(cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_AUTHOR_NAME)));
				newsObj.setTamilAuthor(cursor.getString(cursor.getColumnIndex(KEY_TAMIL_AUTHOR_NAME)));
				news.add(newsObj);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return news;
	}

	/**
	 * Fetches all rows only to test whether their count is above zero.
	 */
	public boolean isNewsPresent() {
		db = this.getReadableDatabase();
		boolean isPresent = false;
		Cursor cursor = db.query(TABLE_NEWS, null, null, null, null, null, null);

		if(cursor != null && cursor.getCount() > 0) {
			isPresent = true;
		}
		cursor.close();
		return isPresent;
	}
}
