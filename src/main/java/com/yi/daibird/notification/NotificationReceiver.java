/*
 * Whenever a broadcast reaches this receiver, it posts a status-bar notification that names the
 * app and invites the user to claim a reward; tapping it opens Main and clears it.
 */
package com.yi.daibird.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrovo.daibird.R;
import com.yi.daibird.Main;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action and extras are ignored, so every delivered broadcast posts the
		// notification again.
		popNotification(context);
	}

	private void popNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app name, wrapped in 【】 brackets, is the title and also begins the ticker text.
		CharSequence from = "【"+context.getResources().getString(com.yi.sdkdataeye.R.string.app_name)+"】";
		CharSequence message = "领取奖励，点击进入>>";
		CharSequence tickerStr = "【"+context.getResources().getString(com.yi.sdkdataeye.R.string.app_name)+"】喊你来领好礼了";
		
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = tickerStr;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		// A fixed id of 0 makes each new post replace the earlier one rather than stack.
		int notifyId = 0;
		Intent openintent = new Intent(context,Main.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it on
		// each post.
		PendingIntent intent = PendingIntent
				.getActivity(context, 0, openintent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, from, message, intent);
		notificationManager.notify(notifyId, notification);
	}

}
