/*
 * Checks push registration and the notification service. The first test launches the app, runs the
 * service that launch started, and waits for a registration id. A second launch must copy that id
 * into push_token and start no service. The second test starts the notification service with a
 * push that has no text.
 */
package com.renralia.g.fkshu.en;

import static com.renralia.g.fkshu.en.SystemSteps.await;
import static com.renralia.g.fkshu.en.SystemSteps.runNextStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
		// A fresh launch has no registration id yet, so the token starts empty.
		assertEquals("", ApiGameData.push_token);
		// This runs the registration service the launch started; the id arrives asynchronously, so
		// the test waits for it.
		runNextStartedService(GCMIntentService.class);
		await(() -> !GCMRegistrar.getRegistrationId(app).isEmpty());

		Robolectric.buildActivity(AppKoiGame.class).create();
		// The launch after registration copies the stored id into push_token.
		assertEquals(GCMRegistrar.getRegistrationId(app), ApiGameData.push_token);
		// registered once: the launch that found the id asks for none
		shadowOf(Looper.getMainLooper()).idle();
		// With the looper idle, any service this launch asked for would be queued; null shows that
		// no registration was started again.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** A push with no text shows nothing, and its service ends. */
	@Test
	public void pushWithoutTextEndsItsService() {
		// The intent carries only reserve_id and no text; startCommand passes flags 0 and start id
		// 1.
		GCMNotificationService service = Robolectric.buildService(GCMNotificationService.class,
				new Intent().putExtra("reserve_id", "78")).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
