/*
 * Posts a scheduled reminder for one stored entry when a broadcast arrives. It asks DatabaseHelper
 * for the entry saved under the date from getDateForNotification and checks that the entry is not
 * yet recorded as read. If so, it records the entry and posts a notification whose tap and action
 * open DetailsActivity at that chapter, topic, subtopic and detail. The title and text come from
 * AhadeesHelper, in English or Tamil depending on the stored language preference.
 */
package com.cytavel.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.cytavel.helper.AhadeesHelper;
import com.cytavel.helper.DatabaseHelper;
import com.cytavel.model.PageDetail;
import com.cytavel.munthakhab.DetailsActivity;
import com.ifelsetech.munthakhabahadees.R;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Both fields are reassigned at the start of every onReceive, so nothing carries over from one
	 * broadcast to the next.
	 */
	private DatabaseHelper databaseHelper;
	private PageDetail pageDetail = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		databaseHelper = DatabaseHelper.getInstance(context);
		pageDetail = databaseHelper.getNotification(databaseHelper.getDateForNotification());
		databaseHelper.close();
		
		if(null != pageDetail) {
			
			// The helper was closed right after the lookup, so it is fetched again before the
			// unread check and the insert.
			databaseHelper = DatabaseHelper.getInstance(context);
			
			boolean isNotRead = databaseHelper.checkUnreadNotification(pageDetail.getChapterIndex(), pageDetail.getTopicIndex(), pageDetail.getSubTopicIndex(), pageDetail.getDetailIndex());
			if(isNotRead) {
				// The entry is recorded before the notification is built, so the record stands
				// even if building or posting throws later.
				databaseHelper.createUnreadNotification(pageDetail.getChapterIndex(), pageDetail.getTopicIndex(), pageDetail.getSubTopicIndex(), pageDetail.getDetailIndex());
				Intent mIntent = new Intent(context, DetailsActivity.class);
				mIntent.putExtra("chapterIndex", pageDetail.getChapterIndex());
				mIntent.putExtra("topicIndex", pageDetail.getTopicIndex());
				mIntent.putExtra("subTopicIndex", pageDetail.getSubTopicIndex());
				mIntent.putExtra("moveTo", true);
				mIntent.putExtra("detailIndex", pageDetail.getDetailIndex());
				mIntent.putExtra("startHomeView", true);
				// FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take these new
				// extras instead of keeping the old ones.
				PendingIntent pIntent = PendingIntent.getActivity(context,AhadeesHelper.getInstance().getID(),mIntent,PendingIntent.FLAG_UPDATE_CURRENT);

				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			    // detailIndex must lie inside the list from getDetailPageArray, or get throws. The
			    // vibration pattern alternates wait and buzz in milliseconds: wait 1 s, buzz 1 s,
			    // wait 1 s, buzz 1 s, wait 1 s.
			    NotificationCompat.Builder builder = new NotificationCompat.Builder(
							context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setTicker(Constants.APP_NAME)
							.setContentTitle(AhadeesHelper.getInstance().getPreferedLanguage(context)?AhadeesHelper.getInstance().getEnglishTopicName(context.getResources(), pageDetail.getChapterIndex(), pageDetail.getTopicIndex()):AhadeesHelper.getInstance().getTopicName(context.getResources(), pageDetail.getChapterIndex(), pageDetail.getTopicIndex()))
							.setContentText(AhadeesHelper.getInstance().getPreferedLanguage(context)==true?AhadeesHelper.getInstance().getDetailPageArray(context.getResources(), R.array.ahadees_english_description,pageDetail.getChapterIndex(), pageDetail.getTopicIndex(), pageDetail.getSubTopicIndex()).get(pageDetail.getDetailIndex()):AhadeesHelper.getInstance().getDetailPageArray(context.getResources(), R.array.ahadees_tamil_description,pageDetail.getChapterIndex(), pageDetail.getTopicIndex(), pageDetail.getSubTopicIndex()).get(pageDetail.getDetailIndex()))
							.addAction(R.drawable.ic_action_arrow_left, "Read More",
									pIntent)
									.setContentIntent(pIntent)
									.setSound(alarmSound)
									.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})   // set the vibration pattern to use.
									.setAutoCancel(true);
					NotificationManager notificationmanager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The ID is the sum of the four indices, so chapter 1, topic 2, subtopic 0,
					// detail 3 gives 6, and so does 0, 3, 0, 3. A post whose ID is already showing
					// replaces that notification.
					notificationmanager.notify(pageDetail.getChapterIndex()+pageDetail.getTopicIndex()+pageDetail.getSubTopicIndex()+pageDetail.getDetailIndex(), builder.build());
			}
		}
		
		// Runs on both paths, whether or not an entry was found.
		databaseHelper.close();
	}

}
