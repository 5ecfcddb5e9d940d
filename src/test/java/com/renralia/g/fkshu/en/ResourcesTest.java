/*
 * Checks the res tree against what the screen classes need. It inflates every screen layout,
 * checks the view types that screen classes cast to, and checks the story-choice tags. It also
 * checks the progress bar drawable, the policy popup views, the strings define.init reads, the
 * images looked up by name, and the opening video's fixed id. screen(i) inflates the same way the
 * app does, so a bad root or view type fails here as a ClassCastException or a false instanceof.
 */
package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBitmapByte;
import com.renralia.define.define;
import com.renralia.effect.TwinklingView;
import com.renralia.view.SelectableButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The res/ tree against what the screen classes expect of it: layouts, strings, by-name images and
 * the opening video's fixed id.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Resources res = context.getResources();

	/** Inflates screen i the way AppKoiGame.setInflater does, root cast included. */
	private FrameLayout screen(int i) {
		// getLayoutRfile maps a screen index to its layout id; the cast needs every screen's root
		// to be a FrameLayout.
		return (FrameLayout) LayoutInflater.from(context).inflate(res.getLayout(define.LANGUAGE.getLayoutRfile(i)), null);
	}

	private View view(int layout, int id) {
		View view = LayoutInflater.from(context).inflate(layout, null).findViewById(id);
		// A missing id fails here with a clear message, not as a null later that instanceof would
		// read as false.
		assertNotNull(view);
		return view;
	}

	@Test
	public void everyScreenInflatesWithTheViewTypesItsClassCasts() {
		int[] layouts = define.LANGUAGE.getLayoutRfiles();
		for (int i = 0; i < layouts.length; i++) {
			// A 0 entry means that index has no layout, so it is skipped.
			if (layouts[i] != 0) {
				screen(i);
			}
		}
		assertTrue(screen(0).findViewById(R.id.button_top_story) instanceof SelectableButton);
		assertTrue(screen(0).findViewById(R.id.effect_front) instanceof TwinklingView);
		assertTrue(screen(30).findViewById(R.id.tuto_button_top_story) instanceof SelectableButton);
		assertTrue(screen(19).findViewById(R.id.button_free_01) instanceof SelectableButton);
		assertTrue(screen(27).findViewById(R.id.showSceneButton) instanceof SelectableButton);
		assertTrue(screen(3).findViewById(R.id.AlphaSlider) instanceof SeekBar);
		assertTrue(screen(4).findViewById(R.id.personalInfoWebView) instanceof WebView);
		assertTrue(screen(10).findViewById(R.id.titlevideoView1) instanceof VideoView);
		// Only the parent's type is checked, because the code for that screen casts the parent and
		// not the text view.
		assertTrue(screen(24).findViewById(R.id.text_explanation).getParent() instanceof LinearLayout);
		// ViewDlMailInfoOnceEn and ViewDlCharaChoice cast these buttons' images to BitmapDrawable.
		assertTrue(((ImageButton) screen(4).findViewById(R.id.notMailRegist)).getDrawable() instanceof BitmapDrawable);
		assertTrue(((ImageButton) screen(14).findViewById(R.id.button_select_story)).getDrawable() instanceof BitmapDrawable);

		// Story choice: row r holds the four tabs, each tagged with the category it opens; the
		// other buttons share the listener, so their tags parse too and open no tab.
		FrameLayout storyChoice = screen(13);
		String[] tabs = {"season1", "season2", "season3", "substory"};
		for (int row = 1; row <= 4; row++) {
			for (int tab = 1; tab <= 4; tab++) {
				// Ids are built from tab and row, e.g. row 3, tab 2 gives "season2_s3", whose tag
				// must parse to 2.
				int id = res.getIdentifier(tabs[tab - 1] + "_s" + row, "id", context.getPackageName());
				assertEquals(tab, Integer.parseInt(storyChoice.findViewById(id).getTag().toString()));
			}
		}
		// A tag of 0 parses like the others but opens no tab.
		assertEquals(0, Integer.parseInt(storyChoice.findViewById(R.id.button_select_relation).getTag().toString()));
		assertTrue(storyChoice.findViewById(R.id.tuto_button_cate_prologue) instanceof SelectableButton);

		// ViewDlGetDownloadList reads R.layout.progressbar as the bar's drawable.
		ProgressBar bar = (ProgressBar) screen(28).findViewById(R.id.progressBar1);
		// A layout id is loaded as a drawable; it must build a LayerDrawable for the bar to use.
		bar.setProgressDrawable(res.getDrawable(R.layout.progressbar));
		assertTrue(bar.getProgressDrawable() instanceof LayerDrawable);

		// ApiAppliPolicyDialog's casts.
		assertTrue(view(R.layout.view_dl_popup_policy_check, R.id.imgButton_termsCheckBox) instanceof ImageButton);
		assertTrue(view(R.layout.view_dl_popup_policy_check, R.id.imgButton_agreeButton) instanceof ImageView);
		assertTrue(view(R.layout.view_dl_popup_policy_license, R.id.webView_policy) instanceof WebView);
		assertTrue(view(R.layout.view_dl_popup_policy_disagreement, R.id.textView_disagreement) instanceof TextView);
	}

	@Test
	public void defineInitFillsTheMessagesAndTheHostPartsAreBareLabels() {
		// define.init fills the static message strings from the context, so they are empty-checked
		// only after this call.
		define.init(context);
		for (String message : new String[] {define.COMMON_YES, define.COMMON_NO, define.CONNECT_RETRY,
				define.PROGRESS_DLLIST_MSG, define.FREE_LIMIT_SCENARIO_MSG, define.TEXT_KCAFE_LINK}) {
			assertTrue(message.length() > 0);
		}
		// Each host part must be a single label of lowercase letters, digits and hyphens, with no
		// dots, scheme or slash.
		assertTrue(context.getString(R.string.contents_sub_domain).matches("[a-z0-9-]+"));
		assertTrue(context.getString(R.string.contents_domain).matches("[a-z0-9-]+"));
	}

	@Test
	public void imagesLookedUpByNameExistAsBitmaps() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// The name lookups go through ApiActivityMgr, so an activity and context are set first.
		ApiActivityMgr.setActivity(activity);
		ApiActivityMgr.setContext(activity);
		for (String name : new String[] {"attention", "button_close", "bar_menu_log", "bg_menu", "button_left",
				"button_choice", "button_arrow_up", "button_arrow_down", "speed", "bg_common", "bar_select_s3",
				"object_select_name05"}) {
			// Each name is resolved to an id and then decoded, so both a missing resource and one
			// that is not a bitmap fail, with the name as the message.
			int id = ApiBitmapByte.getDrawableIdFromActivity(name);
			assertNotEquals(name, 0, id);
			assertNotNull(name, ApiBitmapByte.getBitmap(id));
		}
		// The music the prologue plays must exist as a raw resource.
		assertNotEquals(0, ApiBitmapByte.getRawIdFromActivity("bgm01"));
	}

	@Test
	public void openingVideoKeepsTheIdViewDlVideoViewPlays() {
		// getResourceName gives "package:type/name", so the part after ':' must be "raw/opening"
		// for this fixed id.
		assertEquals("raw/opening", res.getResourceName(2131034128).split(":")[1]);
		// A VideoView opens android.resource URIs by file descriptor, so the file is stored whole.
		assertTrue(res.openRawResourceFd(2131034128).getLength() > 0);
	}
}
