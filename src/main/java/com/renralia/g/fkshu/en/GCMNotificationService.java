/*
 * Shows a pushed message as a long toast and reports its reserve id through ApiPushOpenResult,
 * then stops itself. It offers no binding.
 */
package com.renralia.g.fkshu.en;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.renralia.api.ApiPushOpenResult;

public class GCMNotificationService extends Service{
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The system may restart the service with a null intent. Stopping with startId ends only
		// this request.
		if ( intent == null ) {
			stopSelf(startId);
			return super.onStartCommand(intent, flags, startId);
		}
		
		// propertyの取得
		String message = intent.getStringExtra("message");
		String reserve_id = intent.getStringExtra("reserve_id");

		// A missing or empty message is neither shown nor reported.
		if (	message == null
			||	"".equals(message) ) {
			stopSelf(startId);
			return super.onStartCommand(intent, flags, startId);
		}
		
		// 簡単なメッセージ表示
		Toast.makeText( getApplicationContext(), message, Toast.LENGTH_LONG ).show();

		// 到達報告
		ApiPushOpenResult.pushOpenResult(getApplicationContext(), reserve_id);
		
		// 終了
		stopSelf(startId);
		return super.onStartCommand(intent, flags, startId);
		
	}
} // end of GCMNotificationService.java
