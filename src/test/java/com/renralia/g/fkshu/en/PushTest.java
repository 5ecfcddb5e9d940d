package com.renralia.g.fkshu.en;

import static com.renralia.g.fkshu.en.SystemSteps.await;
import static com.renralia.g.fkshu.en.SystemSteps.runNextStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPushOpenResult;
import com.renralia.debug.DebugChangeActualTest;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 25: push registration, a pushed message, its notification and the report of its open. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void registrationIdReachesPushTokenOnNextLaunch() throws Exception {
		Robolectric.buildActivity(AppKoiGame.class).create();
		assertEquals("", ApiGameData.push_token);
		runNextStartedService(GCMIntentService.class);
		await(() -> !GCMRegistrar.getRegistrationId(app).isEmpty());

		Robolectric.buildActivity(AppKoiGame.class).create();
		assertEquals(GCMRegistrar.getRegistrationId(app), ApiGameData.push_token);
		// registered once: the launch that found the id asks for none
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pushedMessageIsNotifiedAndItsOpenReported() throws Exception {
		GameServer server = GameServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			Robolectric.buildActivity(AppKoiGame.class).create();
			DebugChangeActualTest.setConnectUrl();
			runNextStartedService(GCMIntentService.class);
			ApiPushOpenResult.setRunningFlag(app, false);

			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
			push.setPackage(app.getPackageName());
			push.addCategory(app.getPackageName());
			push.putExtra("message", "A new chapter is out");
			push.putExtra("reserve_id", "77");
			app.sendBroadcast(push);
			runNextStartedService(GCMIntentService.class);
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			await(() -> shadowOf(notifications).getNotification(R.string.app_name) != null);

			runNextStartedService(GCMNotificationService.class);
			assertEquals("A new chapter is out", ShadowToast.getTextOfLatestToast());
			assertEquals("77", ApiPushOpenResult.loadPushReserveId(app));

			// back in front: the open is sent, and the server's answer clears it
			ApiPushOpenResult.setRunningFlag(app, true);
			await(() -> "".equals(ApiPushOpenResult.loadPushReserveId(app)));
		} finally {
			server.stop();
		}
	}
}
