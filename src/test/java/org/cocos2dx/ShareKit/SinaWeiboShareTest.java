/*
 * Tests the Sina Weibo share path. SinaWeiboShare.shareItem opens ShareWeiboActivity, whose send
 * button posts through StatusesAPI and reports to the game through NativeWrapper. The token lives
 * in the static accessToken and is mirrored in AccessTokenStore, so signedIn() sets it directly
 * and the login test checks both places. startGame writes a small PNG to the files dir and clears
 * the recorded native calls. StatusesAPI.posts() keeps every post, so only the last one is
 * inspected.
 */
package org.cocos2dx.ShareKit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.FishingJoy2.FishingJoy2;
import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.NativeWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboShareTest {
	private FishingJoy2 game;
	private String picture;

	@Before
	public void startGame() throws Exception {
		game = Robolectric.buildActivity(FishingJoy2.class).setup().get();
		picture = new File(game.getFilesDir(), "shot.png").getPath();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		NativeWrapper.calls().clear();
	}

	private static void signedIn() {
		// The expiry one minute ahead keeps the token valid during the test; "t" is the token the
		// send test expects in the intent extra.
		SinaWeiboShare.accessToken = new Oauth2AccessToken("t", System.currentTimeMillis() + 60000, "7");
	}

	/** The engine's share; the compose screen it opens, or null. */
	private ShareWeiboActivity share(String image) {
		Hashtable<String, String> item = new Hashtable<String, String>();
		item.put("title", "捕到大鱼");
		item.put("image", image);
		SinaWeiboShare.shareItem(item);
		// Idling runs the work shareItem posted, so the activity start is recorded before it is
		// read.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(game).getNextStartedActivity();
		// No started intent means shareItem dropped the item, as it does without a network.
		return started == null ? null : Robolectric.buildActivity(ShareWeiboActivity.class, started).setup().get();
	}

	private static String[] lastPost() {
		List<String[]> posts = StatusesAPI.posts();
		return posts.get(posts.size() - 1);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void sendPostsTheTypedTextAndPictureAndTellsTheGame() {
		signedIn();
		ShareWeiboActivity screen = share(picture);
		// The token string reaches the screen as an intent extra, and the item's title fills the
		// text box.
		assertEquals("t", screen.getIntent().getStringExtra(ShareWeiboActivity.EXTRA_ACCESS_TOKEN));
		assertEquals("捕到大鱼", screen.editText.getText().toString());
		screen.editText.setText("看我的鱼");
		screen.sendButton.performClick();
		ShadowLooper.idleMainLooper();
		assertArrayEquals(new String[] { "看我的鱼", picture }, lastPost());
		// A successful send makes exactly one native call, nativeDidShareSuccess.
		assertEquals(Arrays.asList("nativeDidShareSuccess()"), NativeWrapper.calls());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutATokenLoginKeepsOneThenSharesAndLogOutForgetsIt() {
		assertFalse(SinaWeiboShare.isAuthValid());
		// With no valid token, sharing logs in first, and the resulting token is saved in
		// AccessTokenStore.
		assertNotNull(share(picture));
		assertTrue(SinaWeiboShare.isAuthValid());
		assertEquals(SinaWeiboShare.accessToken.getToken(), AccessTokenStore.readAccessToken(game).getToken());
		SinaWeiboShare.requestMyUserInfo();
		SinaWeiboShare.requestFriendsInfo();
		ShadowLooper.idleMainLooper();
		// User info reports the uid as JSON, and friends info gives an empty users list here.
		assertEquals(Arrays.asList("nativeMultiModeDidGetMyUserInfo({\"id\":" + SinaWeiboShare.mUid + "})",
				"nativeMultiModeDidGetFriendsInfo({\"users\":[]})"), NativeWrapper.calls());
		SinaWeiboShare.logOut();
		assertFalse(SinaWeiboShare.isAuthValid());
		assertEquals("", AccessTokenStore.readAccessToken(game).getToken());
		// Once logged out, requestFriendsInfo adds no native call, so the third recorded call is
		// the login cancel.
		SinaWeiboShare.requestFriendsInfo();
		ShadowLooper.idleMainLooper();
		SinaWeiboShare.loginCancel();
		assertEquals("nativeMultiModeDidLoginCancel()", NativeWrapper.calls().get(2));
		assertEquals(3, NativeWrapper.calls().size());
	}

	@Test
	public void noNetworkDropsTheItemAndANullTokenStillOpensTheScreen() {
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, shareItem starts nothing and leaves the current share item as it
		// was.
		shadowOf(cm).setActiveNetworkInfo(null);
		Hashtable before = SinaWeiboShare.getShareItem();
		assertNull(share(picture));
		assertSame(before, SinaWeiboShare.getShareItem());
		shadowOf(cm).setActiveNetworkInfo(network);
		// A token object whose fields are null still lets the screen open.
		SinaWeiboShare.accessToken = new Oauth2AccessToken(null, 0, null);
		assertNotNull(share(picture));
	}

	@Test
	public void composeScreenCountsAndClearsAndRemovesThePictureOnConfirmation() {
		signedIn();
		ShareWeiboActivity screen = share(picture);
		// 140 minus the four characters of the title leaves 136.
		assertEquals("136", screen.counterView.getText().toString());
		// 141 characters is one over the limit, so the counter shows -1 and sending is disabled.
		screen.editText.setText(new String(new char[141]).replace('\0', '鱼'));
		assertEquals("-1", screen.counterView.getText().toString());
		assertFalse(screen.sendButton.isEnabled());
		screen.findViewById(R.id.weibosdk_ll_text_limit_unit).performClick();
		confirm();
		assertEquals("140", screen.counterView.getText().toString());
		assertTrue(screen.sendButton.isEnabled());
		screen.findViewById(R.id.weibosdk_ivDelPic).performClick();
		confirm();
		assertEquals(View.GONE, screen.imageContainer.getVisibility());
		screen.editText.setText("只有文字");
		screen.sendButton.performClick();
		assertArrayEquals(new String[] { "只有文字", null }, lastPost());
	}

	@Test
	public void aPictureThatCannotBeReadOrAPostTheServiceRefusesFailsTheShare() {
		signedIn();
		// A missing picture file fails the send with the failure toast, as does a post refused
		// through failNext; neither failure calls the game.
		share(new File(game.getFilesDir(), "gone.png").getPath()).sendButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		StatusesAPI.failNext();
		share(picture).sendButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertTrue(NativeWrapper.calls().isEmpty());
	}

	@Test
	public void inviteKeepsTheMentionsBeforeABadEntry() {
		// The second entry lacks username and phoneid. Only u1 is invited, so the bad entry stops
		// the list and the third entry is never used.
		SinaWeiboShare.requestInviteFriends("[{\"username\":\"鱼友\",\"userid\":\"u1\",\"phoneid\":\"p1\"},"
				+ "{\"userid\":\"u2\"},{\"username\":\"c\",\"userid\":\"u3\",\"phoneid\":\"p3\"}]", "来玩", "吧");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("nativeMultiModeInviteSuccess(u1, p1)"), NativeWrapper.calls());
		// The post text is the prefix, then @ and the username, then the suffix.
		assertEquals("来玩@鱼友吧", lastPost()[0]);
		// The picture is one of twelve numbered images, 000 to 011.
		assertTrue(lastPost()[1].matches("http://cdn\\.example/weibo/pic_weibo_0(0\\d|1[01])\\.jpg"));
	}
}
