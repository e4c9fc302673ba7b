/*
 * Handles incoming GCM push messages, choosing what to do from the last path segment of the sender
 * string. An ahadees message carries four index strings and a date; these are parsed, stored
 * through DatabaseHelper, and shown as a notification that opens DetailsActivity at that entry. A
 * news message must carry eight fields; it is stored whole and shown as a notification that opens
 * HomeActivity with a News extra. On API 16 and up, that notification gets an expanded view with a
 * picture downloaded over HTTP before posting. A message on the message topic is accepted but does
 * nothing.
 */
package com.cytavel.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.model.News;
import com.cytavel.munthakhab.DetailsActivity;
import com.cytavel.munthakhab.HomeActivity;
import com.ifelsetech.munthakhabahadees.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
    	
        // Takes the text after the last slash, so "/topics/news" gives "news". With no slash,
        // lastIndexOf gives -1 and the whole string is kept.
        String topic = from.substring(from.lastIndexOf("/") + 1);
        Log.d(TAG, "From: " + from);
        
    	// Any topic other than the three constants matches no case and is dropped.
    	switch (topic) {
    	
			case Constants.TOPIC_AHADEES :
				int chapterIndex = 0;
				int topicIndex = 0;
				int subTopicIndex = 0;
				int detailIndex = 0;
				String date = "";
				try {
					// Integer.parseInt also throws NumberFormatException for a missing key,
					// because getString then returns null, so an absent index lands in the catch.
					// A missing date does not throw and is passed on as null.
					chapterIndex = Integer.parseInt(data.getString("chapterIndex"));
					topicIndex = Integer.parseInt(data.getString("topicIndex"));
					subTopicIndex = Integer.parseInt(data.getString("subTopicIndex"));
					detailIndex = Integer.parseInt(data.getString("detailIndex"));
					date = data.getString("date");
				} catch(NumberFormatException nfe) {
					Log.d(TAG, "Unknown Index or Number Format Exception");
					// This break leaves the switch, so no row is stored and no notification is
					// shown for a bad index.
					break;
				}
				
				sendNotification(date, chapterIndex, topicIndex, subTopicIndex, detailIndex);
							
				break;	
		
			case Constants.TOPIC_MESSAGE :    		
	        
				break;
				
			case Constants.TOPIC_NEWS :
				// All eight keys must be present, or the message is dropped without being stored
				// or shown. containsKey only checks presence, so a key mapped to null still
				// passes.
				if(data.containsKey("englishTitle") && data.containsKey("tamilTitle") && 
				   data.containsKey("englishDescription") && data.containsKey("tamilDescription") 
				   && data.containsKey("pictureUrl") && data.containsKey("dateTime") &&
				   data.containsKey("englishAuthor") && data.containsKey("tamilAuthor")) {
				
					// The whole bundle is stored before the notification is built, so the news row
					// exists even if the picture download fails later.
					DatabaseHelper.getInstance(this).createNews(data);	
					customNotification(data.getString("englishTitle"), data.getString("tamilTitle"), 
							data.getString("englishDescription"), data.getString("tamilDescription"),
							data.getString("englishAuthor"), data.getString("tamilAuthor"),
							data.getString("pictureUrl"), data.getString("dateTime"));
				}
								
	            break;
    	}
    }

    /**
     * Stores the entry with its date, then posts a notification that opens DetailsActivity with
     * the same extras AlarmReceiver uses, so the activity receives identical keys from both paths.
     */
    private void sendNotification(String date, int chapterIndex, int topicIndex, int subTopicIndex, int detailIndex) {
    	
    	DatabaseHelper.getInstance(this).createNofication(date, chapterIndex, topicIndex, subTopicIndex, detailIndex);
    	
    	Intent mIntent = new Intent(this, DetailsActivity.class);
		mIntent.putExtra("chapterIndex", chapterIndex);
		mIntent.putExtra("topicIndex", topicIndex);
		mIntent.putExtra("subTopicIndex", subTopicIndex);
		mIntent.putExtra("moveTo", true);
		mIntent.putExtra("detailIndex", detailIndex);
		mIntent.putExtra("startHomeView", true);
		PendingIntent pIntent = PendingIntent.getActivity(this,AhadeesHelper.getInstance().getID(),mIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    // Title and text follow the language preference. detailIndex must lie within the list from
	    // getDetailPageArray, or get throws and nothing is posted, even though the row was already
	    // stored.
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setTicker(Constants.APP_NAME)
					.setContentTitle(AhadeesHelper.getInstance().getPreferedLanguage(this)?AhadeesHelper.getInstance().getEnglishTopicName(getResources(), chapterIndex, topicIndex):AhadeesHelper.getInstance().getTopicName(getResources(), chapterIndex, topicIndex))
					.setContentText(AhadeesHelper.getInstance().getPreferedLanguage(this)==true?AhadeesHelper.getInstance().getDetailPageArray(getResources(), R.array.ahadees_english_description,chapterIndex, topicIndex, subTopicIndex).get(detailIndex):AhadeesHelper.getInstance().getDetailPageArray(getResources(),  R.array.ahadees_tamil_description,chapterIndex, topicIndex, subTopicIndex).get(detailIndex))
					.addAction(R.drawable.ic_action_arrow_left, "Read More",
							pIntent)
							.setContentIntent(pIntent)
							.setSound(alarmSound)
							.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})   // set the vibration pattern to use.
							.setAutoCancel(true);
		NotificationManager notificationmanager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// AlarmReceiver builds its ID by summing the four indices; here the ID comes from getID
		// instead.
		notificationmanager.notify(AhadeesHelper.getInstance().getID(), builder.build());
        
    }
    
    /**
     * Builds a plain notification, then on API 16 and up attaches an expanded custom layout with
     * the title, time and picture, and posts it.
     */
    private void customNotification(String engTitle,String tamilTitle,String engDescription, String tamilDescription,
    		String engAuthor, String tamilAuthor, String pictureUrl, String dateTime) {
    	
    	Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    	Intent intent = new Intent(this,
    			HomeActivity.class);
    	// The News extra carries every text field with a null bitmap, so no image data travels in
    	// the intent.
    	News news = new News();
		news.setEnglishTitle(engTitle);
		news.setTamilTitle(tamilTitle);
		news.setEnglishDescription(engDescription);
		news.setTamilDescription(tamilDescription);
		news.setEnglishAuthor(engAuthor);
		news.setTamilAuthor(tamilAuthor);
		news.setPictureUrl(pictureUrl);
		news.setDateTime(dateTime);
		news.setBitmap(null);
		intent.putExtra("newsObject", news);
    	PendingIntent notiIntent = PendingIntent.getActivity(this,AhadeesHelper.getInstance().getID(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(
    			this)
    			.setSmallIcon(R.drawable.ic_launcher)
    			.setTicker(Constants.APP_NAME)
    			.setContentTitle(Constants.APP_NAME)
    			.setSound(alarmSound)
    			.setContentIntent(notiIntent)
    			.setAutoCancel(true);
    	if(AhadeesHelper.getInstance().getPreferedLanguage(getApplicationContext())){
    		builder.setContentText(engTitle);
    	} else {
    		builder.setContentText(tamilTitle);
    	}
    	Notification notification = builder.build();
    	//generate custom notification
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			// bigContentView exists only from Jelly Bean (API 16) onward, which is why this block
			// sits behind the version check.
			RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_item);
			// The network download blocks before the notification is posted. If the download
			// fails, the image view is left unset and the notification still goes out.
			savePictureFromUrl(remoteViews,R.id.img_view_news,pictureUrl);
			if(AhadeesHelper.getInstance().getPreferedLanguage(getApplicationContext())){
				remoteViews.setTextViewText(R.id.txt_news_title_name, engTitle);
			} else {
				remoteViews.setTextViewText(R.id.txt_news_title_name, tamilTitle);
			}
			// Tapping the image area fires the same PendingIntent as the notification body.
			remoteViews.setOnClickPendingIntent(R.id.linear_img_container, notiIntent);
			remoteViews.setTextViewText(R.id.txt_news_title_time,dateTime);
			notification.bigContentView = remoteViews;
    	}
		// Assigning flags replaces whatever the builder set. FLAG_INSISTENT makes the sound repeat
		// until the notification is cancelled or the notification window is opened.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
    	NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationmanager.notify(AhadeesHelper.getInstance().getID(), notification);
    }
    
    /**
     * Fetches pictureUrl with GET and puts the image into the given RemoteViews only on HTTP 200.
     * pictureUrl must be an http or https URL, because the connection is cast to
     * HttpURLConnection.
     */
    private void savePictureFromUrl(RemoteViews remoteViews, int imgViewId, String pictureUrl) {
    	try {
			URL url = new URL(pictureUrl);
			URLConnection ucon = url.openConnection();
			HttpURLConnection httpConn = (HttpURLConnection) ucon;
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) { 
				InputStream inputStream = httpConn.getInputStream();
				
				boolean havePermission = false;
				
				// Write access to external storage decides whether the image is first saved to a
				// file or decoded straight from the stream.
				int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					havePermission = true;
				}
				
				//if permission has been granted Create folder and save new news images
				//Otherwise the image is decoded directly from the stream
				if(havePermission) {
					File sdCardPath = new File(Environment.getExternalStorageDirectory(), "/Munthakhab");
					if(!sdCardPath.exists()) {
						sdCardPath.mkdirs();
					}
		
					// The file name is the last path segment of the URL, so a URL ending in
					// /img/a.jpg is saved as a.jpg in the folder.
					String name = url.toString().substring(url.toString().lastIndexOf("/") + 1);
					
					if(null != name) {
						File file = new File(sdCardPath,name);
						// FileOutputStream overwrites a file of the same name, so a repeated
						// picture URL replaces the earlier copy.
						OutputStream output = new FileOutputStream(file);
						// getContentLength returns -1 when the server sends no length; the value
						// only feeds the progress log.
						int totalSize = httpConn.getContentLength();
						int downloadedSize = 0;
						byte[] buffer = new byte[1024];
						int bufferLength = 0;
				
						// Copies in 1024-byte chunks until read returns -1 at the end of the
						// stream.
						while  ( (bufferLength = inputStream.read(buffer)) > 0 ) {
							output.write(buffer, 0, bufferLength);
							downloadedSize += bufferLength;
							Log.i("Progress:","downloadedSize:"+downloadedSize+"totalSize:"+totalSize) ;
						}
						inputStream.close();
						output.close();
						// decodeFile returns null if the saved bytes are not an image, which
						// leaves the view without a bitmap.
						remoteViews.setImageViewBitmap(R.id.img_view_news,BitmapFactory.decodeFile(file.getAbsolutePath()));
						return;
					}
				} else {
					// Without the permission nothing is written to disk; the image is decoded
					// directly from the HTTP stream.
					remoteViews.setImageViewBitmap(R.id.img_view_news,BitmapFactory.decodeStream(inputStream));
				}
			}
    	} catch(MalformedURLException e) {
    		// Failures are only logged, so the notification is posted without a picture.
    		e.printStackTrace();
    	} catch(IOException e) {
    		e.printStackTrace();
    	}
    }

}
