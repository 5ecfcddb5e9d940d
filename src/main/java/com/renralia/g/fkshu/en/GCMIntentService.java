/*
 * Handles push messages from Google Cloud Messaging for the sender id given to the base class. For
 * a received message it starts GCMNotificationService with the message text and reserve id. It
 * then posts a status bar notification whose tap opens the AppKoiGame launcher activity with a
 * "notification" extra set to true. Registration only writes a log line, and errors and
 * unregistration are ignored.
 */
package com.renralia.g.fkshu.en;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.renralia.define.define;

/**
 * グーグル通知
 */
public class GCMIntentService extends GCMBaseIntentService {
	
	public GCMIntentService() {
		super(define.SENDER_ID);
	}
	/**
	 * 登録された場合
	 */
	protected void onRegistered(Context context, String registrationId) {
		Log.d("registration id:", "registered");
	}
	/**
	 * メッセージを受け取った場合
	 * 
	 * @param context
	 * @param intent
	 */
	protected void onMessage(Context context, Intent intent) {

		// Only the GCM receive action is handled; an intent with any other action does nothing.
		if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")){
			String notificationContents = intent.getStringExtra("message");
			String reserve_id = intent.getStringExtra("reserve_id");
			// トースト表示用サービスを起動
			Intent toastIntent = new Intent(
					getApplicationContext(), GCMNotificationService.class);
			toastIntent.putExtra( "message", notificationContents );
			toastIntent.putExtra( "reserve_id", reserve_id);
			startService( toastIntent );
			// ステータスバーに何か書く
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);	
			// This first Notification is only used to supply the when timestamp for the builder
			// below.
			Notification notification = new Notification(R.drawable.icon_96, define.NOTIFICATION_MESSAGE , System.currentTimeMillis());
	    	Intent intentMain = new Intent();
			intentMain.setClassName(getApplication(), "com.renralia.g.fkshu.en.AppKoiGame");
			intentMain.setAction(Intent.ACTION_MAIN);
			intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
			intentMain.putExtra("notification", true);
			PendingIntent contentIntent = PendingIntent.getActivity(this , 0 , intentMain, 0);

			notification = new Notification.Builder(getApplication()).setSmallIcon(R.drawable.icon_96).setTicker(define.NOTIFICATION_MESSAGE).setWhen(notification.when).setContentTitle(context.getString(R.string.app_name)).setContentText(notificationContents).setContentIntent(contentIntent).getNotification();
			// The notification id is the app name string resource id, so each new message replaces
			// the previous notification instead of adding another.
			notificationManager.notify(R.string.app_name, notification);  
		}
	}
	/**
	 * なにかしらのエラーが起きた時
	 * 
	 * @param context
	 * @param errorId
	 */
	protected void onError(Context context, String errorId) {	
	}
	/**
	 * 登録解除された情報を受け取った場合
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// 登録解除されたことを受け取っても
		// 何もしない
	}
	
} // end of GCMIntentService.java
