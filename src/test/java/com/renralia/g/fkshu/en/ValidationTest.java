/*
 * Each test picks a form by setting MainView's menu mode, opens its layout with the matching
 * define.LANGUAGE init call, then has submit type into that layout slot, tap its button and run
 * the main looper. The outcome is read from three places: the latest alert dialog's message (null
 * means nothing was refused), MainView's menu and game modes, and what ApiPreferences loads back.
 * Refused input must leave the mode unchanged and the stored value empty.
 */
package com.renralia.g.fkshu.en;

import static com.renralia.g.fkshu.en.SystemSteps.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.define.define;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules of the sign-up name, change-name and mail-address forms: refused input and its dialog, accepted input saved. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

	@Before
	public void launch() {
		// Only create runs, which leaves the static FrameLayoutMain slots in place for submit to
		// reach.
		Robolectric.buildActivity(AppKoiGame.class).create();
		DebugChangeActualTest.setConnectUrl();
	}

	/** Types into the screen in layout slot `slot` (opened as MainView's frame opens it) and taps its button. */
	private static void submit(int slot, int button, String... fields) {
		// Runs the main-looper work that the init call queued, so the slot's views are in place
		// before typing.
		idle();
		// With two values, the first goes to the last name and the second to the first name; a
		// single value goes to the mail field instead.
		int[] ids = {R.id.editTextLastName, R.id.editTextFirstName};
		for (int i = 0; i < fields.length; i++) {
			((TextView) AppKoiGame.FrameLayoutMain[slot].findViewById(fields.length == 1 ? R.id.mailAddressEditText : ids[i])).setText(fields[i]);
		}
		AppKoiGame.FrameLayoutMain[slot].findViewById(button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Null when no alert dialog has appeared, which is how the accepted cases show that nothing
	 * was refused.
	 */
	private static String dialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void signUpNameOverTenBytesIsRefused() {
		MainView.setMenuMode(31);
		define.LANGUAGE.initSignUpName(null);
		// ten letters, twelve bytes
		submit(15, R.id.buttonChangePlayName, "Abe", "Zoë-Amélie");
		assertEquals(define.NAME_CHARACTER_ERROR, dialog());
		// The refused name keeps the form's menu mode; the accepted case below moves on to menu
		// mode 0 and game mode 4.
		assertEquals(31, MainView.menuMode);
		ApiPreferences.loadPlayName();
		assertEquals("", ApiGameData.first_name);
	}

	@Test
	public void signUpNameOfTenBytesIsSavedAndTitleFollows() {
		MainView.setMenuMode(31);
		define.LANGUAGE.initSignUpName(null);
		// Maximilian is ten ASCII letters, so ten bytes, right at the limit that the twelve-byte
		// name above exceeds.
		submit(15, R.id.buttonChangePlayName, "A", "Maximilian");
		assertNull(dialog());
		assertEquals(0, MainView.menuMode);
		assertEquals(4, MainView.gameMode);
		// Cleared first so that the check proves the name was read back from storage, not left in
		// memory by the form.
		ApiGameData.first_name = "";
		ApiPreferences.loadPlayName();
		assertEquals("A", ApiGameData.last_name);
		assertEquals("Maximilian", ApiGameData.first_name);
	}

	@Test
	public void changedNameOverFiveLettersIsRefused() {
		MainView.setMenuMode(32);
		define.LANGUAGE.initChangePlayName(null);
		submit(16, R.id.buttonChangePlayName, "Li", "Mariah");
		assertEquals(define.INCORRECT_NAME_MSG, dialog());
		// Dismisses the refusal before checking that nothing was stored.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ApiPreferences.loadPlayName();
		assertEquals("", ApiGameData.last_name);
	}

	@Test
	public void changedNameLosesItsSpacesIsSavedAndShown() {
		MainView.setMenuMode(32);
		define.LANGUAGE.initChangePlayName(null);
		// Ma ria is six characters but Maria only five, so the spaces must be removed before the
		// five-letter limit is checked.
		submit(16, R.id.buttonChangePlayName, " Li ", "Ma ria");
		assertNull(dialog());
		ApiPreferences.loadPlayName();
		assertEquals("Li", ApiGameData.last_name);
		assertEquals("Maria", ApiGameData.first_name);
		// the next frame opens the third step: the saved names, and Top back to the title
		define.LANGUAGE.initChangePlayName(null);
		idle();
		assertEquals("Maria", ((TextView) AppKoiGame.FrameLayoutMain[18].findViewById(R.id.textViewFirstName)).getText().toString());
		AppKoiGame.FrameLayoutMain[18].findViewById(R.id.buttonToMenuTop).performClick();
		idle();
		assertEquals(0, MainView.menuMode);
	}

	@Test
	public void mailAddressWithWideLettersIsRefused() {
		MainView.setMenuMode(16);
		define.LANGUAGE.initMailInfo(null);
		// The at sign here is the full-width form, not the ASCII one.
		submit(5, R.id.mailRegist, "taro＠example.com");
		assertEquals(define.INCORRECT_MAIL_MSG, dialog());
		// the field turns red
		assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.input_error_color),
				((ColorDrawable) AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailAddressEditText).getBackground()).getColor());
		assertEquals(16, MainView.menuMode);
		assertEquals("", ApiPreferences.loadMailAddress());
	}

	@Test
	public void mailAddressIsRegisteredSavedAndChapterPlays() throws Exception {
		GameServer server = startServer();
		try {
			MainView.setMenuMode(15);
			define.LANGUAGE.initMailInfoOnce(null);
			idle();
			// One tap toggles the box; the saved flag is expected to be false afterwards.
			AppKoiGame.FrameLayoutMain[4].findViewById(R.id.mailMagagineCheckBox).performClick();
			submit(4, R.id.mailRegist, "taro@example.com");
		} finally {
			server.stop();
			System.clearProperty("http.proxyHost");
		}
		assertNull(dialog());
		assertEquals("taro@example.com", ApiPreferences.loadMailAddress());
		assertFalse(ApiPreferences.loadMailMagagineFlag());
		assertEquals(6, MainView.gameMode);
	}
}
