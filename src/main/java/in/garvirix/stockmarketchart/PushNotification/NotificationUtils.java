/*
 * Posts a high-priority notification with a given title and message that opens the admin-messages
 * screen when tapped. showNotificationMessage builds the notification, creates the channel on
 * Android O and later, and posts it under a random id. It relies on the Context passed to the
 * constructor.
 */
package in.garvirix.stockmarketchart.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import in.garvirix.stockmarketchart.Activity.AdminMessagesActivity;
import in.garvirix.stockmarketchart.R;

import java.util.Random;

public class NotificationUtils {

	private String TAG = NotificationUtils.class.getSimpleName();
	private Context mContext;
	private String CHANNEL_ID = "RGTS_NOTIFICATION";

	public NotificationUtils() {
	}

	public NotificationUtils(Context mContext) {
		this.mContext = mContext;
	}

	public void showNotificationMessage( String title, String message,
			Intent intent) {


		// An empty or null message posts nothing.
		if (TextUtils.isEmpty(message))
			return;

		Random random= new Random();
		// Ids fall in 0–9999, so two posts that draw the same id replace each other rather than
		// stacking.
		final int notificationId = random.nextInt(10000);

		// Created but not attached to the notification
		PendingIntent.getActivity(
				mContext,
				0,
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT
		);

		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(mContext.getApplicationContext(),CHANNEL_ID);



		// The tap target is always this fixed screen, whatever intent the caller passed.
		Intent adminMessagesIntent = new Intent(mContext.getApplicationContext(), AdminMessagesActivity.class);
		PendingIntent contentIntent =
				PendingIntent.getActivity(mContext, 0, adminMessagesIntent, 0);

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();


		notificationBuilder.setContentIntent(contentIntent);
		notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(message);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		notificationBuilder.setStyle(inboxStyle);

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android O onward. Creating the same channel id on every call
		// leaves the existing channel in place rather than adding another.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "RGTS Notification", NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
			notificationBuilder.setChannelId(CHANNEL_ID);

		}
		notificationManager.notify(notificationId, notificationBuilder.build());
	}
}
