/*
 * Covers the Tencent, Twitter and Facebook share screens. Each static shareItem call makes the
 * game start that screen's activity. screen() takes the intent from the game and builds the
 * activity with it, and the tests then press its send button. Posts are read back from static
 * lists kept by the SDK classes (WeiboAPI.sent, TwitterApp.updates, AsyncFacebookRunner.params and
 * paths). Those lists persist between tests, so asserts read the last entry or compare against a
 * size taken first. toast() idles the main looper before comparing the latest toast.
 */
package org.cocos2dx.ShareKit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.facebook.android.AsyncFacebookRunner;
import com.tencent.weibo.sdk.android.api.WeiboAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.FishingJoy2.FishingJoy2;
import org.cocos2dx.FishingJoy2.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareComposeTest {
	private FishingJoy2 game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(FishingJoy2.class).setup().get();
	}

	/**
	 * Fails if the next activity the game started is not cls, then starts cls with that same
	 * intent so its extras reach the screen.
	 */
	private <T extends Activity> T screen(Class<T> cls) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Hashtable refuses null values, so a missing image is left out rather than stored as null.
	 */
	private static Hashtable<String, String> item(String title, String image) {
		Hashtable<String, String> item = new Hashtable<String, String>();
		item.put("title", title);
		if (image != null)
			item.put("image", image);
		return item;
	}

	/**
	 * A 64 by 48 PNG in a temp file; the Tencent test expects a quarter of each side.
	 */
	private static String picture() throws Exception {
		File f = File.createTempFile("share", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private void toast(int id) {
		ShadowLooper.idleMainLooper();
		assertEquals(game.getString(id), ShadowToast.getTextOfLatestToast());
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	@Test
	public void tencentSendPostsTheTypedTextWithTheQuarterPicture() throws Exception {
		TencentShare.shareItem(item("title", picture()));
		ShareTencentActivity s = screen(ShareTencentActivity.class);
		s.editText.setText("typed");
		s.sendButton.performClick();
		WeiboAPI post = last(WeiboAPI.sent);
		assertEquals("typed", post.content);
		// 64 by 48 divided by four on each side gives 16 by 12.
		assertEquals(16, post.pic.getWidth());
		assertEquals(12, post.pic.getHeight());
		assertNotNull(post.account.accessToken);
		toast(R.string.strShareWeiboSuccess);
		assertTrue(s.isFinishing());
	}

	@Test
	public void tencentFailedResultSaysFailed() {
		TencentShare.shareItem(item("text", null));
		ShareTencentActivity s = screen(ShareTencentActivity.class);
		WeiboAPI.failNext();
		s.sendButton.performClick();
		// A share item without an image produces a post with no picture.
		assertNull(last(WeiboAPI.sent).pic);
		toast(R.string.strShareWeiboFailed);
	}

	@Test
	public void screenCountsClearsAndRemovesAfterConfirmation() throws Exception {
		TencentShare.shareItem(item("hello", picture()));
		ShareTencentActivity s = screen(ShareTencentActivity.class);
		// The limit of 140 minus the 5 characters of "hello" leaves 135.
		assertEquals("135", s.counterView.getText().toString());
		// 141 characters is one over the limit, so the counter shows -1 and sending is disabled.
		s.editText.setText(new String(new char[141]).replace('\0', 'x'));
		assertEquals("-1", s.counterView.getText().toString());
		assertFalse(s.sendButton.isEnabled());
		// Tapping the counter asks before clearing the text; confirm() presses the dialog's
		// positive button.
		s.findViewById(R.id.tencentsdk_ll_text_limit_unit).performClick();
		confirm();
		assertEquals("", s.editText.getText().toString());
		assertEquals("140", s.counterView.getText().toString());
		assertTrue(s.sendButton.isEnabled());
		// Removing the picture also asks first, then hides the image container, so the next post
		// carries no picture.
		s.findViewById(R.id.tencentsdk_ivDelPic).performClick();
		confirm();
		assertEquals(View.GONE, s.imageContainer.getVisibility());
		s.editText.setText("text only");
		s.sendButton.performClick();
		assertEquals("text only", last(WeiboAPI.sent).content);
		assertNull(last(WeiboAPI.sent).pic);
	}

	@Test
	public void twitterPostsOnlyOnceItsAppIsSetUp() throws Exception {
		String pic = picture();
		int before = TwitterApp.updates.size();
		// Clears the static twitterApp through reflection, so shareItem runs as it would before
		// initialized() was called.
		java.lang.reflect.Field app = TwitterShare.class.getDeclaredField("twitterApp");
		app.setAccessible(true);
		app.set(null, null);
		TwitterShare.shareItem(item("no app", pic));
		ShareTwitterActivity s = screen(ShareTwitterActivity.class);
		// With no app, the send button only closes the screen and records no update.
		s.sendButton.performClick();
		assertTrue(s.isFinishing());
		assertEquals(before, TwitterApp.updates.size());

		TwitterShare.initialized(game);
		TwitterShare.shareItem(item("tweet", pic));
		screen(ShareTwitterActivity.class).sendButton.performClick();
		// The result arrives asynchronously. Polling up to 500 times at 10 ms waits at most about
		// five seconds for its toast.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// Each update is recorded as the text followed by the picture path.
		assertArrayEquals(new String[] {"tweet", pic}, last(TwitterApp.updates));
		toast(R.string.strShareWeiboSuccess);
	}

	@Test
	public void facebookSignsInKeepsTheTokenAndUploadsThePicture() throws Exception {
		String pic = picture();
		FacebookSharer.shareItem(item("fb", pic));
		ShareFacebookActivity s = screen(ShareFacebookActivity.class);
		// Opening the screen signs in and stores the token and an expiry later than now in the
		// screen's preferences.
		assertEquals(s.facebook.getAccessToken(), s.prefs.getString("access_token", null));
		assertTrue(s.prefs.getLong("access_expires", 0) > System.currentTimeMillis());
		s.sendButton.performClick();
		Bundle params = last(AsyncFacebookRunner.params);
		// A picture is uploaded with a null path and method photos.upload, and the picture
		// parameter holds every byte of the file.
		assertNull(last(AsyncFacebookRunner.paths));
		assertEquals("photos.upload", params.getString("method"));
		assertEquals("fb", params.getString("caption"));
		assertEquals(new File(pic).length(), params.getByteArray("picture").length);
		toast(R.string.strShareWeiboSuccess);
	}

	@Test
	public void facebookStoredSessionUnreadablePictureAndFailedPost() {
		// The session is written before the screen opens, so the screen uses the stored token
		// instead of signing in.
		SharedPreferences prefs = game.getSharedPreferences("org.cocos2dx.FishingJoy2.facebook-session", 0);
		prefs.edit().putString("access_token", "stored")
				.putLong("access_expires", System.currentTimeMillis() + 60000).commit();
		FacebookSharer.shareItem(item("feed", "/missing/picture.png"));
		int sent = AsyncFacebookRunner.params.size();
		screen(ShareFacebookActivity.class).sendButton.performClick();
		// An unreadable picture fails before any request: the failure toast has fixed English text
		// and no params are recorded.
		assertEquals("Send to Facebook failed!", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, AsyncFacebookRunner.params.size());

		FacebookSharer.shareItem(item("feed", null));
		// failNext makes the next request fail. With no image, the post goes to me/feed carrying
		// the stored token and the title as its message.
		AsyncFacebookRunner.failNext();
		screen(ShareFacebookActivity.class).sendButton.performClick();
		assertEquals("me/feed", last(AsyncFacebookRunner.paths));
		assertEquals("stored", last(AsyncFacebookRunner.params).getString("access_token"));
		assertEquals("feed", last(AsyncFacebookRunner.params).getString("message"));
		toast(R.string.strShareWeiboFailed);
	}
}
