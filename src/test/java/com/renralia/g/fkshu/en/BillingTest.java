package com.renralia.g.fkshu.en;

import static com.renralia.g.fkshu.en.SystemSteps.await;
import static com.renralia.g.fkshu.en.SystemSteps.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.StoreBuyActivity;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiIsChargeItem;
import com.renralia.api.billing.BillingMain;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.view.ViewDlCharaProfile;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 24: buying a story from the character profile, through BillingMain, the store and the server. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private GameServer server;
	private AppKoiGame game;

	@Before
	public void reachProfile() throws Exception {
		server = startServer();
		// the store app, which the system binds for the store's bind intent
		Intent bind = new Intent(InAppBillingService.ACTION_BIND).setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()),
				Robolectric.setupService(InAppBillingService.class).onBind(bind));

		// a fresh install on the first character's profile
		game = Robolectric.buildActivity(AppKoiGame.class).create().get();
		DebugChangeActualTest.setConnectUrl();
		ApiDlGetStatus.getUserId(null, ApiGameData.account);
		ApiDlGetListScenario.getDlGenreList();
		ApiGameData.genre_id = 1;
		ApiDlGetListScenario.getCharacterDisplayFlag("1");
		ApiGameData.gstory_type_id = Integer.parseInt(ApiGameData.characterId.get("0"));
		ViewDlCharaProfile.getStoryDisplayFlag(String.valueOf(ApiGameData.gstory_type_id));
	}

	@After
	public void stop() {
		InAppBillingService.paid = false;
		server.stop();
	}

	@Test
	public void paidBuyIsGrantedAndProfileShowsStoryBought() throws Exception {
		InAppBillingService.paid = true;
		comeBack(buyFirstStory());
		assertTrue(ApiIsChargeItem.isChargeItem());
		assertEquals("1", ApiGameData.storyPurchaseStatus.get("1"));
	}

	/** Taps the first buy button and plays the system's part until BillingMain hands back; returns its intent. */
	private Intent buyFirstStory() throws Exception {
		View buyButton = new View(game);
		buyButton.setId(R.id.button_buy_first);
		ViewDlCharaProfile.buttonSelectableOnClickListener.onClick(buyButton);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, MainView.gameMode);
		game.appBilling();

		BillingMain billing = Robolectric.buildActivity(BillingMain.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// the start post came back with a purchase id when the store's buy screen opens
		await(() -> shadowOf(billing).getLastIntentSenderRequest() != null);
		ShadowActivity.IntentSenderRequest request = shadowOf(billing).getLastIntentSenderRequest();
		StoreBuyActivity store = Robolectric.buildActivity(StoreBuyActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
		shadowOf(billing).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		await(billing::isFinishing);
		return shadowOf(app).getNextStartedActivity();
	}

	/** The relaunched game's mode 0 goes back to the profile, which reads the story's state again. */
	private void comeBack(Intent relaunch) {
		assertEquals("CHARCTOR_SELECT_SKIP", relaunch.getDataString());
		Robolectric.buildActivity(AppKoiGame.class, relaunch).create();
		DebugChangeActualTest.setConnectUrl();
		assertEquals(33, MainView.menuMode);
		assertEquals(4, MainView.gameMode);
		ViewDlCharaProfile.getStoryDisplayFlag(String.valueOf(ApiGameData.gstory_type_id));
	}
}
